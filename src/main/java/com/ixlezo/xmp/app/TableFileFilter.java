package com.ixlezo.xmp.app;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * class FileFilter for XMIMetricProcessor files, and has methods that define
 * behaviors for the file output types.
 */
public abstract class TableFileFilter extends FileFilter {

   /**
    * creates and returns a table writer for this file type
    * @return a table writer for this file type
    */
   public abstract TableWriter createWriter();

   /**
    * if the matching formatters extension matches this file
    * @param name file
    * @return true if this is indeed the filter extension
    */
   public abstract boolean accepts(String name);

   /**
    * file extension handled by this filter
    * @return file extension handled by this filter
    */
   public abstract String extension();

   /**
    * true if the file is a directory or its name is accepted by this filter
    * @param file file to validate with filename 
    * @return true if directory or ends in the filter's extension
    */
   public boolean accept(File file) {
      // Directories are always accepted so the file chooser can still browse into them.
      if (file.isDirectory()) {
         return true;
      }
      // Only the file name is checked, never the contents. Each subclass decides which extension
      // matches.
      return accepts(file.getName());
   }

}

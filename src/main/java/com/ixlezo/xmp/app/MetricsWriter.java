/*
 * Writes every table of a ModelSource through a format-specific TableWriter. In "xml" format or
 * one-file mode all tables go to a single file named basename.extension. Otherwise each table gets
 * its own file, basename_element.extension. The TableWriter is driven in a fixed sequence: open,
 * start on each file, then title, header row and data rows per table, and finally endHeader, with
 * finish on each close.
 */
package com.ixlezo.xmp.app;

import com.ixlezo.xmp.core.ModelSource;
import com.ixlezo.xmp.core.XmpException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class MetricsWriter {

  public static boolean debug = false;

  private PrintWriter writer;
  private TableWriter formatWriter;
  protected boolean oneFile;  
  private String[] elementNames;
  
  protected void openFile(String path) throws FileNotFoundException {
    this.writer = openWriter(path);
    this.formatWriter.start(writer);
  }
  
  protected void closeFile() {
    this.formatWriter.finish();
    this.writer.close();
  }
  
  protected PrintWriter openWriter(String path) throws FileNotFoundException {
    return new PrintWriter(new PrintStream(
                           new BufferedOutputStream(
                           new FileOutputStream(path))));
  }
  
  /**
   * Cells whose value throws XmpException are written as empty strings, so rows keep their column
   * count.
   */
  public void writeTables(ModelSource source, String basename, TableFileFilter format, boolean oneFile, boolean sanitize) throws IOException {
    int rows, cols;
    
    this.oneFile = oneFile;
    this.elementNames = source.getNames();
   
    String extension = format.extension();
    // A basename that already carries this format's extension loses it, so "out.html" becomes
    // "out" and the file is not named "out.html.html".
    if (format.accepts(basename)) {
      int dot = basename.lastIndexOf(".");
      if (dot >= 0) {
        basename = basename.substring(0, dot);
      }
    }
    // In per-table mode a basename ending in "_" plus a table name loses that suffix, so choosing
    // "out_Class" as a name gives "out_Class.ext" and not "out_Class_Class.ext".
    if (!extension.equals("xml") && !oneFile) {
      for (int i = 0; i < elementNames.length; i++) {
        int elem = basename.lastIndexOf("_" + elementNames[i]);
        if (basename.endsWith("_" + elementNames[i])) {
          basename = basename.substring(0, elem);
          break;
        }
      }
    }
    
    formatWriter = format.createWriter();
    formatWriter.open(basename, elementNames, oneFile);
    
    if (extension.equals("xml") || oneFile) {
      openFile(basename + "." + extension);
    }
    
    for (int m = 0; m < elementNames.length; m++) {
      
      if (!extension.equals("xml") && !oneFile) {
        openFile(basename + "_" + elementNames[m] + "." + format.extension());
      }
      
      formatWriter.writeTableTitle(elementNames[m]);
      
      rows = source.getRowCount(m);
      cols = source.getColumnCount(m);
      
      formatWriter.openTable();
    
      formatWriter.openRow();
      // Sanitized output drops the name column from both the header row and the data rows.
      if (!sanitize) {
        formatWriter.writeHeaderCell("Name");
      }
      for (int i = 0; i < cols; i++) {
        formatWriter.writeHeaderCell(source.getColumnName(m, i));
      }
      formatWriter.closeRow();
      
      for (int i = 0; i < rows; i++) {
        formatWriter.openRow();
        if (!sanitize) {
          formatWriter.writeCell(source.getRowName(m, i));
        }
        for (int j = 0; j < cols; j++) {
          try {
            formatWriter.writeCell(source.getValue(m, i, j));
          } catch (XmpException e) {
            // a cell that cannot be computed is left empty, so the later cells keep their columns
            formatWriter.writeCell("");
          }
        }
        formatWriter.closeRow();
      }      
  
      formatWriter.closeTable();
      
      if (!oneFile && !extension.equals("xml")) {
        closeFile();
      }
    }
    
    // endHeader runs once, after all tables, and in single-file mode before that file is closed.
    formatWriter.endHeader();
    
    if (oneFile || extension.equals("xml")) {
      closeFile();
    }
  }
  
}

package com.ixlezo.common.ui.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one file extension, e.g. "csv".
 */
public abstract class UIFileFilter extends FileFilter
{
  /** Extension of project files. */
  protected static final String UQP_EXTENSION = "uqp";

  protected String _extension = null;

  protected String _description = null;

  /**
   * @param extension
   *          the extension without its dot, e.g. "csv"
   * @param description
   *          the text the chooser shows
   */
  protected UIFileFilter(String extension, String description)
  {
    _extension = extension;
    _description = description;
  }

  /**
   * Directories are accepted so the chooser can browse into them; files when their extension is
   * this filter's, ignoring case.
   */
  public boolean accept(File file)
  {
    if (file.isDirectory())
    {
      return true;
    }
    return _extension.equalsIgnoreCase(getExtension(file));
  }

  public String getDescription()
  {
    return _description;
  }

  /**
   * @return the extension of this filter, without its dot
   */
  public String getExtension()
  {
    return _extension;
  }

  /**
   * @return the extension of a file name in lower case, without its dot, e.g. "a.CSV" gives "csv";
   *         null when the name has none
   */
  public static String getExtension(File file)
  {
    String name = file.getName();
    int i = name.lastIndexOf('.');
    if (i > 0 && i < name.length() - 1)
    {
      return name.substring(i + 1).toLowerCase();
    }
    return null;
  }

  /**
   * @return the extension of project files, without its dot
   */
  public static String getUQPFileExtension()
  {
    return UQP_EXTENSION;
  }
}

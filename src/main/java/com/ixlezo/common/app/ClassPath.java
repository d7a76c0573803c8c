package com.ixlezo.common.app;

import java.io.File;

/**
 * Class path helpers.
 */
public class ClassPath
{
  private ClassPath()
  {
  }

  /**
   * @return the separator between class path entries on this platform (":" or ";")
   */
  public static String separator()
  {
    return File.pathSeparator;
  }
}

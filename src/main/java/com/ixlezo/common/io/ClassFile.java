package com.ixlezo.common.io;

import java.io.File;

/**
 * A file holding classes (a .class file or an archive of them), with the conversions between a
 * class name and the name of its .class entry.
 */
public class ClassFile extends File
{
  public ClassFile(String path)
  {
    super(path);
  }

  /**
   * @return the entry name of a class, e.g. a.b.C gives a/b/C.class
   */
  public static String fromClass(String className)
  {
    return className.replace('.', '/') + ".class";
  }

  /**
   * @return the class name of an entry, e.g. a/b/C.class gives a.b.C
   */
  public static String toClass(String fileName)
  {
    String name = fileName;
    if (name.endsWith(".class"))
    {
      name = name.substring(0, name.length() - ".class".length());
    }
    return name.replace('/', '.').replace('\\', '.');
  }
}

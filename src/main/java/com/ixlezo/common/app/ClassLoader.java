package com.ixlezo.common.app;

/**
 * A class loader that can be created as is: it loads through its parent, and subclasses define
 * classes from bytes with the inherited defineClass, definePackage and resolveClass.
 */
public class ClassLoader extends java.lang.ClassLoader
{
  /**
   * Uses the system class loader as parent.
   */
  public ClassLoader()
  {
    super();
  }

  public ClassLoader(java.lang.ClassLoader parent)
  {
    super(parent);
  }
}

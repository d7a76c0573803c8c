/*
 * Holds two values, left and right, each read and replaced on its own through its getter and
 * setter.
 */
package com.ixlezo.common.util;

/**
 * A pair of values, left and right.
 */
public class Tuple
{
  protected Object _left = null;

  protected Object _right = null;

  /**
   * Both values stay null until set.
   */
  public Tuple()
  {
  }

  public Tuple(Object left, Object right)
  {
    _left = left;
    _right = right;
  }

  public Object getLeftValue()
  {
    return _left;
  }

  public void setLeftValue(Object left)
  {
    _left = left;
  }

  public Object getRightValue()
  {
    return _right;
  }

  public void setRightValue(Object right)
  {
    _right = right;
  }
}

package com.ixlezo.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node named by a string, e.g. a metaview, a view, a tab or a metric of a metaview tree.
 */
public class CompositeString implements Composite
{
  protected String _name = null;

  protected List _children = new ArrayList();

  public CompositeString()
  {
  }

  public CompositeString(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void addChild(Composite child)
  {
    _children.add(child);
  }

  public void removeChild(Composite child)
  {
    _children.remove(child);
  }

  public Composite getChild(int index)
  {
    if (index < 0 || index >= _children.size())
    {
      return null;
    }
    return (Composite) _children.get(index);
  }

  public int getChildCount()
  {
    return _children.size();
  }

  public int getIndexOfChild(Object child)
  {
    return _children.indexOf(child);
  }

  /**
   * A node without children is a leaf.
   */
  public boolean isLeaf()
  {
    return _children.isEmpty();
  }

  /**
   * The name, as trees and lists show the node.
   */
  public String toString()
  {
    return _name;
  }
}

package com.ixlezo.common.util;

/**
 * A node of a tree: metaview descriptions, option nodes and the project tree's nodes.
 */
public interface Composite
{
  /**
   * Appends a child after the existing ones.
   */
  public void addChild(Composite child);

  public void removeChild(Composite child);

  /**
   * @return the child at the position, or null when the position is out of range
   */
  public Composite getChild(int index);

  public int getChildCount();

  /**
   * @return the position of the child, or -1 when it is not a child of this node
   */
  public int getIndexOfChild(Object child);

  public boolean isLeaf();
}

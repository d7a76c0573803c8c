package com.ixlezo.xmp.expr;

/* All AST nodes must implement this interface.  It provides basic
   machinery for constructing the parent and child relationships
   between nodes. */

public interface Node {

  /** This method is called after the node has been made the current
    node.  It indicates that child nodes can now be added to it. */
  public void open();

  /** This method is called after all the child nodes have been
    added. */
  public void close();

  /** This method is used to inform the node of its
    parent. */
  public void setParent(Node n);

  /** This method tells the node to add its argument to the node's
    list of children.  */
  public void setChild(Node n, int i);

}

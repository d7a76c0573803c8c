/*
 * Holds one parse-tree node: a parent link, a child array, an index given at construction, and a
 * type and value string pair; getFirstChild and getSecondChild cast children to SimpleNode.
 */
package com.ixlezo.xmp.expr;

public class SimpleNode implements Node {

  protected Node parent;
  protected Node[] children;

  protected int index;

  String type;
  String value;

  public SimpleNode(int i) {
    index = i;
  }

  public void open() {}

  public void close() {}

  public void setParent(Node n) { parent = n; }

  /**
   * Grows the array to exactly i+1 slots when needed, keeping existing children; filling from the
   * highest index first, as NodeStack.closeNodes does, allocates only once.
   */
  public void setChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node getChild(int i) { return children[i]; }

  public String toString() { return "Type: " + type + " Value: " + value; }

  public void setTypeAndValue(String t, String v) { type = t; value = v; }

  public String getType() {return type; }

  public String getValue() {return value; }

  public SimpleNode getFirstChild() { return (SimpleNode) getChild(0); }

  public SimpleNode getSecondChild() { return (SimpleNode) getChild(1); }

}

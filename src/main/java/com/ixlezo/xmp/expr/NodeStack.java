package com.ixlezo.xmp.expr;

import java.util.Stack;

/* This class implements the stack mechanism used during the
   building of the AST via tree building actions. */

class NodeStack {

  private Stack nodes = new Stack();
  private Stack marks = new Stack();
  private int size = 0;
  /**
   * mark is the stack size at the moment the innermost open node was opened. marks holds the marks
   * of the enclosing nodes, so depth() counts only the children pushed since.
   */
  private int mark = 0;

  private boolean nodeCreated;


  /** Restore the stack to its initial state. */
  void reset() {
    nodes.removeAllElements();
    marks.removeAllElements();
    size = 0;
    mark = 0;
  }


  /** Add n to the stack. */
  void push(Node n) {
    nodes.push(n);
    size++;
  }

  /** Remove the top element from the stack. */
  Node pop() {
    size--;

    // Popping below the mark leaves the open node's scope, so the enclosing node's mark is
    // restored.
    if( size < mark ) mark = ((Integer)marks.pop()).intValue();

    return (Node)nodes.pop();
  }


  /** How many nodes have been pushed onto the stack. */
  int depth() { return size - mark; }

  /** Pop off all elements down to n. */
  void unwind(Node n) {

    while( size > mark ) pop();

    mark = ((Integer)marks.pop()).intValue();
  }


  /** Open a new node. */
  void openNode(Node n) {

    marks.push(new Integer(mark));

    mark = size;

    n.open();
  }

  /** Close a node and attach the children to it. */
  void closeNodes(Node n, int num) {

    mark = ((Integer)marks.pop()).intValue();

    while( num-- > 0 ) {

      Node c = pop();

      c.setParent(n);

      // Children pop off in reverse, so counting num down gives each child its original position.
      n.setChild(c, num);
    }

    n.close();

    push(n);

    nodeCreated = true;
  }

  /** Abandon a node if it isn't needed. */
  void closeIf(Node n, boolean condition) {

    if( condition ) {

   // A conditional node takes every child pushed since it was opened.
   int num = depth();

   mark = ((Integer)marks.pop()).intValue();

      while( num-- > 0 ) {

        Node c = pop();

        c.setParent(n);

        n.setChild(c, num);
      }

      n.close();

      push(n);

      nodeCreated = true;
    }
    else {
       // When the node is abandoned, its children stay on the stack for the enclosing node.
       mark = ((Integer)marks.pop()).intValue();

       nodeCreated = false;
    }
  }
}

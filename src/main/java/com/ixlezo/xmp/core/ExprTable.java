package com.ixlezo.xmp.core;

import com.ixlezo.xmp.expr.SimpleNode;

/**
 * A named table of parsed expression trees, one for each property name.
 */
class ExprTable extends NameList {
    /**
    * Create a named table of expressions.
    */
    public ExprTable(String s) {
        super(s);
    }

    /**
    * Return the definition type of this table, e.g. "projection".
     * @return The type.
     */
    public String getType() {
        return name;
    }

    /**
    * Return a plain (non-expression) attribute of the definition.
     * @param s The name.
     * @return The attribute value, or null if not found.
     */
    public String getAttribute(String s) {
        int k = super.indexOf(s);
        if (k == -1 || !(values.get(k) instanceof String)) {
            return null;
        } else {
            return (String)values.get(k);
        }
    }

    /**
    * Return the SimpleNode for the given name in this table.
     * @param s The name.
     * @return The simple node if found, else null.
     */
    public SimpleNode getExpr(String s) {
        int k = super.indexOf(s);
        if (k == -1) {
            return null;
        } else {
            return (SimpleNode)values.get(k);
        }
    }

    /**
    * Add a property definition of a given name to a table.
     * @param s The name of the property.
     * @param n The Simple node.
     */
    public void putExpr(String s, SimpleNode n) {
        // Does not check for an existing name, so putting the same name twice adds a second entry
        // instead of replacing the first.
        names.add(s);
        values.add(n);
    }
}

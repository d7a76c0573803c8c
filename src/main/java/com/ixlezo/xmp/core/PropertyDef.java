package com.ixlezo.xmp.core;

/**
 * Definition of one property: its name, its index in the element definitions table, whether it is
 * required or repeatable, its text alternative, its expressions and its list density level.
 */
public class PropertyDef {
    private String name;

    private int index;

    private String text = null;

    private boolean isRequired;

    private boolean isRepeatable;

    /**
     * Stays null until setExpr is called, and getExpr returns it as is.
     */
    private ExprTable expressions = null;

    /**
     * Zero until setLevel is called.
     */
    private int level;

    /**
    * Create a Property Definition.
     * @param n The element name.
     * @param idx The element index.
     * @param isRep True if allowed multiple times.
     * @param isReq True if needed.
    */
    public PropertyDef(
        String n,
        int idx,
        boolean isRep,
        boolean isReq) {
        name = new String(n);
        index = idx;
        isRepeatable = isRep;
        isRequired = isReq;
    }

    /**
    * Add text to the text alternative for this property.
     * @param s The text fragment to add.
    */
    public void appendText(String s) {
        // The first fragment is kept even if it trims to empty. Later fragments are added only
        // when non-blank, joined by one space. For example, " a ", "" and "b " give "a b".
        if (text == null) {
            text = s.trim();
        } else {
            String t = s.trim();
            if (t.length() > 0) {
                text = text + " " + t;
            }
        }
    }

    /**
    * Return the text alternative.
     * @return The text alternative.
    */
    public String getText() {
        // Returns an empty string when no text was ever appended.
        if (text == null) {
            return "";
        } else {
            return text;
        }
    }

    /**
    * Set the expressions for this property.
     * @param e the expressions.
    */
    public void setExpr(ExprTable e) {
        expressions = e;
    }

    /**
    * Store the list density level identified with this property.
     * @param n The list density level.
    */
    public void setLevel(int n) {
        level = n;
    }

    /**
    * Return the index in the element definitions table.
     * @return the index.
    */
    public int getIndex() {
        return index;
    }

    /**
    * Return the list density level identified with this property.
     * @return The list density level.
    */
    public int getLevel() {
        return level;
    }

    /**
    * Return the expressions for this property.
     * @return the expressions.
    */
    public ExprTable getExpr() {
        return expressions;
    }

    /**
    * Return the name of this property.
     * @return the name.
    */
    public String getName() {
        return name;
    }

    /**
    * Return whether or not a property is required.
     * @return true if required.
    */
    public boolean isRequired() {
        return isRequired;
    }
}

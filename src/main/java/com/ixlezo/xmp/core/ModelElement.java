/*
 * Stores an element's name, position index, parent name and named attribute values; isNotDataAt is
 * true for every value except the string "data", null included.
 */
package com.ixlezo.xmp.core;

class ModelElement extends NameList {
    int index;
    String parentName;

    public ModelElement(int index, String name, String parentName) {
        super(name);
        this.index = index;
        this.parentName = parentName;
    }

    public boolean isNotDataAt(int k) {
        return (!"data".equals(values.get(k)));
    }

    public int getIndex() { return index; }

    String getParentName() { return parentName; }
}

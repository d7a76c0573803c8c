package com.ixlezo.xmp.core;

import java.util.ArrayList;

/**
 * A named list of name and value pairs, kept in two parallel lists in insertion order.
 */
class NameList {
    String name;
    protected ArrayList names = new ArrayList();
    protected ArrayList values = new ArrayList();

    public NameList(String s) {
        name = s;
    }

    /**
    * Append a pair.
     * @param s The name.
     * @param v The value.
    */
    public void add(String s, Object v) {
        names.add(s);
        values.add(v);
    }

    /**
    * Insert a pair at the given position.
     * @param pos The position.
     * @param s The name.
     * @param v The value.
    */
    public void insert(int pos, String s, Object v) {
        names.add(pos, s);
        values.add(pos, v);
    }

    /**
    * Return the position of the first pair with the given name.
     * @param s The name.
     * @return The position, or -1 if not found.
    */
    public int indexOf(String s) {
        return names.indexOf(s);
    }

    public String nameAt(int k) {
        return (String) names.get(k);
    }

    public Object valueAt(int k) {
        return values.get(k);
    }

    public int size() {
        return names.size();
    }
}

package com.ixlezo.xmp.core;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Iterates over the members of a set of nodes (or value strings).
 */
class NodeIterator implements Iterator {
    private Iterator iter;

    public NodeIterator(HashSet set) {
        iter = set.iterator();
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public Object next() {
        return iter.next();
    }
}

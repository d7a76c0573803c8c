package com.ixlezo.xmp.core;

import java.util.Comparator;

/**
 * Orders model nodes by qualified name, and nodes of equal name by their unique path.
 */
class NodeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        ModelNode n1 = (ModelNode) o1;
        ModelNode n2 = (ModelNode) o2;
        int c = n1.getLabel().compareTo(n2.getLabel());
        if (c == 0) {
            c = n1.getPath().compareTo(n2.getPath());
        }
        return c;
    }
}

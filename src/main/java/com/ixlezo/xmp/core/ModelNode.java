package com.ixlezo.xmp.core;

import java.util.HashMap;
import java.util.HashSet;

/**
 * One element of the analysed model: its metamodel type, its attribute values (data values, or
 * the raw ids of references), the resolved references, the reverse relations, and the
 * evaluator's cache of values and sets per definition level.
 */
public class ModelNode {
    private int type;
    private String[] attributes;
    private ModelNode[] children;
    private HashMap relations = new HashMap();
    private String path;
    private String label;
    boolean filtered = false;

    private String[] cachedValues = new String[0];
    private HashSet[] cachedSets = new HashSet[0];

    /**
    * Create a node.
     * @param type The metamodel type index.
     * @param attributeCount The number of attributes of that type.
    */
    public ModelNode(int type, int attributeCount) {
        this.type = type;
        attributes = new String[attributeCount];
        children = new ModelNode[attributeCount];
    }

    public int getType() {
        return type;
    }

    /**
    * Return an attribute value: the data value, or the raw id of a reference.
     * @param i The attribute index.
     * @return The value, or null if unset.
    */
    public String getAttribute(int i) {
        return attributes[i];
    }

    public void setAttribute(int i, String value) {
        attributes[i] = value;
    }

    /**
    * Return the node a reference attribute points at.
     * @param i The attribute index.
     * @return The node, or null when unresolved or i is negative.
    */
    public ModelNode getChild(int i) {
        if (i < 0) {
            return null;
        }
        return children[i];
    }

    void setChild(int i, ModelNode child) {
        children[i] = child;
    }

    /**
    * Return the nodes whose reference of the given name points at this node.
     * @param name The reference attribute name.
     * @return The set, or null when there is none.
    */
    public HashSet getRelation(String name) {
        return (HashSet) relations.get(name);
    }

    void clearRelations() {
        relations.clear();
    }

    void addRelation(String name, ModelNode node) {
        HashSet set = (HashSet) relations.get(name);
        if (set == null) {
            set = new HashSet();
            relations.put(name, set);
        }
        set.add(node);
    }

    /**
    * Return the context chain of unique node keys joined by '.', outermost first.
     * @return The path.
    */
    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    /**
    * Return the qualified name: the context chain of names joined by '.', outermost first.
     * @return The label.
    */
    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    /**
    * Clear the cache for n definition levels.
     * @param n The number of levels.
    */
    public void init(int n) {
        cachedValues = new String[n];
        cachedSets = new HashSet[n];
    }

    public String getValue(int level) {
        return cachedValues[level];
    }

    public void setValue(int level, String value) {
        cachedValues[level] = value;
    }

    public HashSet getSet(int level) {
        return cachedSets[level];
    }

    public void setSet(int level, HashSet set) {
        cachedSets[level] = set;
    }
}

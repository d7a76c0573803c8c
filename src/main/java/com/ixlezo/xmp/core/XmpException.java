package com.ixlezo.xmp.core;

/**
 * An error while evaluating a property on a model node. The node and the property (definition)
 * tell where it happened; the property may be filled in later by the evaluator.
 */
public class XmpException extends Exception {
    private ModelNode node;
    private PropertyDef def;

    public XmpException(ModelNode node, PropertyDef def, String message) {
        super(message);
        this.node = node;
        this.def = def;
    }

    /**
    * Return the node being evaluated.
     * @return The node.
    */
    public ModelNode getNode() {
        return node;
    }

    /**
    * Return the definition being evaluated, or null when not yet known.
     * @return The definition.
    */
    public PropertyDef getDef() {
        return def;
    }

    public void setDef(PropertyDef def) {
        this.def = def;
    }
}

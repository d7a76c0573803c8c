package com.ixlezo.xmp.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The analysed model: its nodes per metamodel type. After the XMI document is read,
 * crossReference resolves references, relations, paths and labels; applyFilters then chooses the
 * nodes that take part in calculation and those that appear in the tables.
 */
public class XmiModel {
    private ModelDefinitionHandler metamodel;
    private ArrayList[] nodes;
    private ArrayList[] calculated;
    private ArrayList[] output;

    public XmiModel(ModelDefinitionHandler metamodel) {
        this.metamodel = metamodel;
        nodes = new ArrayList[metamodel.size()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new ArrayList();
        }
        calculated = nodes;
        output = nodes;
    }

    public ModelDefinitionHandler getSchema() {
        return metamodel;
    }

    /**
    * Create a node of the given type and add it to the model.
     * @param type The metamodel type index.
     * @return The new node.
    */
    public ModelNode addNode(int type) {
        ModelNode node = new ModelNode(type, metamodel.attributeCount(type));
        nodes[type].add(node);
        return node;
    }

    /**
    * Return every node of a type, in document order.
    */
    public ArrayList getNodes(int type) {
        return nodes[type];
    }

    /**
    * Return the nodes of a type that take part in calculation.
    */
    public ArrayList listNodes(int type) {
        return calculated[type];
    }

    /**
    * Return the nodes of a type that appear in the tables.
    */
    public ArrayList elementsAt(int type) {
        return output[type];
    }

    /**
    * Resolve the reference ids to nodes, then build the relations, the paths and the labels.
    * References to ids not in the model stay unresolved (null children).
    */
    public void crossReference() {
        HashMap byId = new HashMap();
        for (int t = 0; t < nodes.length; t++) {
            int idIndex = metamodel.attributeIndex(t, "id");
            if (idIndex < 0) {
                continue;
            }
            for (int n = 0; n < nodes[t].size(); n++) {
                ModelNode node = (ModelNode) nodes[t].get(n);
                String id = node.getAttribute(idIndex);
                if (id != null) {
                    byId.put(id, node);
                }
            }
        }

        for (int t = 0; t < nodes.length; t++) {
            for (int n = 0; n < nodes[t].size(); n++) {
                ModelNode node = (ModelNode) nodes[t].get(n);
                for (int a = 0; a < metamodel.attributeCount(t); a++) {
                    if (metamodel.attributeIsNotData(t, a) && node.getAttribute(a) != null) {
                        node.setChild(a, (ModelNode) byId.get(node.getAttribute(a)));
                    }
                }
            }
        }

        // Each node gets a unique key (its position in the model), so paths never depend on names.
        HashMap keys = new HashMap();
        for (int t = 0; t < nodes.length; t++) {
            for (int n = 0; n < nodes[t].size(); n++) {
                keys.put(nodes[t].get(n), Integer.toString(keys.size()));
            }
        }
        for (int t = 0; t < nodes.length; t++) {
            for (int n = 0; n < nodes[t].size(); n++) {
                ModelNode node = (ModelNode) nodes[t].get(n);
                // Walk up the context chain; a cycle ends the chain where it closes.
                ArrayList chain = new ArrayList();
                for (ModelNode c = node; c != null && !chain.contains(c); c = contextOf(c)) {
                    chain.add(0, c);
                }
                StringBuffer path = new StringBuffer();
                StringBuffer label = new StringBuffer();
                for (int k = 0; k < chain.size(); k++) {
                    ModelNode c = (ModelNode) chain.get(k);
                    if (k > 0) {
                        path.append('.');
                        label.append('.');
                    }
                    path.append(keys.get(c));
                    String name = c.getAttribute(metamodel.attributeIndex(c.getType(), "name"));
                    label.append(name == null ? "" : name);
                }
                node.setPath(path.toString());
                node.setLabel(label.toString());
            }
        }

        buildRelations(false);
    }

    private ModelNode contextOf(ModelNode node) {
        return node.getChild(metamodel.attributeIndex(node.getType(), "context"));
    }

    // Every resolved reference a of node n puts n into the relation a of the referenced node.
    private void buildRelations(boolean skipFiltered) {
        for (int t = 0; t < nodes.length; t++) {
            for (int n = 0; n < nodes[t].size(); n++) {
                ((ModelNode) nodes[t].get(n)).clearRelations();
            }
        }
        for (int t = 0; t < nodes.length; t++) {
            for (int n = 0; n < nodes[t].size(); n++) {
                ModelNode node = (ModelNode) nodes[t].get(n);
                if (skipFiltered && node.filtered) {
                    continue;
                }
                for (int a = 0; a < metamodel.attributeCount(t); a++) {
                    ModelNode child = node.getChild(a);
                    if (child != null) {
                        child.addRelation(metamodel.attributeName(t, a), node);
                    }
                }
            }
        }
    }

    /**
    * Mark the filtered nodes and choose the nodes for calculation and output. May be called again
    * with other values. A node is filtered when filters are given and its label starts with one of
    * them, or, with includeFiltered, when it starts with none.
     * @param filters The filter strings (label prefixes); null or empty for none.
     * @param includeFiltered True if the non-matching nodes are the filtered ones.
     * @param outputFiltered True if filtered nodes are left out of the tables.
     * @param calculateFiltered True if filtered nodes take no part in calculation.
    */
    public void applyFilters(String[] filters, boolean includeFiltered,
                             boolean outputFiltered, boolean calculateFiltered) {
        boolean active = filters != null && filters.length > 0;
        calculated = new ArrayList[nodes.length];
        output = new ArrayList[nodes.length];
        for (int t = 0; t < nodes.length; t++) {
            calculated[t] = new ArrayList();
            output[t] = new ArrayList();
            for (int n = 0; n < nodes[t].size(); n++) {
                ModelNode node = (ModelNode) nodes[t].get(n);
                node.filtered = false;
                if (active) {
                    boolean matches = false;
                    for (int f = 0; f < filters.length && !matches; f++) {
                        matches = node.getLabel().startsWith(filters[f]);
                    }
                    node.filtered = (matches != includeFiltered);
                }
                if (!(node.filtered && calculateFiltered)) {
                    calculated[t].add(node);
                }
                if (!(node.filtered && outputFiltered)) {
                    output[t].add(node);
                }
            }
        }
        buildRelations(calculateFiltered);
    }

    /**
    * Return the model dump: one table per type with elements in the tables; rows are the elements
    * (named by label), columns the type's attributes (data values or raw reference ids).
     * @return The model as a table source.
    */
    public ModelSource getSource() {
        final ArrayList types = new ArrayList();
        for (int t = 0; t < output.length; t++) {
            if (output[t].size() > 0) {
                types.add(Integer.valueOf(t));
            }
        }
        return new ModelSource() {
            private int typeAt(int table) {
                return ((Integer) types.get(table)).intValue();
            }

            private ModelNode node(int table, int row) {
                return (ModelNode) output[typeAt(table)].get(row);
            }

            public String[] getNames() {
                String[] names = new String[types.size()];
                for (int i = 0; i < names.length; i++) {
                    // Capitalized like the metric tables, so "class" becomes "Class".
                    String name = metamodel.nameAt(typeAt(i));
                    names[i] = name.toUpperCase().substring(0, 1) + name.toLowerCase().substring(1);
                }
                return names;
            }

            public int getRowCount(int table) {
                return output[typeAt(table)].size();
            }

            public int getColumnCount(int table) {
                return metamodel.attributeCount(typeAt(table));
            }

            public String getValue(int table, int row, int col) {
                String value = node(table, row).getAttribute(col);
                return value == null ? "" : value;
            }

            public String getRowName(int table, int row) {
                return node(table, row).getLabel();
            }

            public String getColumnName(int table, int col) {
                return metamodel.attributeName(typeAt(table), col);
            }
        };
    }
}

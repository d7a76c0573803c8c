package com.ixlezo.xmp.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the table of model elements from a model definition document. After
 * endDocument each element also holds the attributes it inherits from its parent chain.
 */
public class ModelDefinitionHandler extends DefaultHandler {
    private ArrayList elements = new ArrayList();
    private HashMap elementsByName = new HashMap();

    private int count;

    private ModelElement current = null;

    public ModelDefinitionHandler() {
        super();
    }

    public void startDocument() {
        elements.clear();
        elementsByName.clear();
        count = 0;
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts) throws SAXException {
        if (qName.equals("xmpmetamodel")) {
            ModelHeaderReader.read(atts); // check the model header data
        } else if (qName.equals("modelelement")) {
            String name = atts.getValue("name");
            String parent = atts.getValue("parent");
            // A model element with no parent attribute inherits from "xmpbase".
            if (parent == null) {
                parent = "xmpbase";
            }
            // A nameless element is skipped without advancing count, so every element's index
            // equals its position in elements. Its attributes are dropped.
            current = null;
            if (name != null) {
                current = new ModelElement(count, name, parent);
                elements.add(current);
                // On a duplicate name the later element replaces the map entry, so indexOf finds
                // it, while both stay in the list.
                elementsByName.put(name, current);
                count += 1;
            }
        } else if (qName.equals("attribute")) {
            // Attributes that come before any named modelelement are dropped.
            if (current != null) {
                current.add(atts.getValue("name"), atts.getValue("type"));
            }
        }
    }

// resolve the inheritance information

    public void endDocument() {
        // Marks elements already resolved, so each element merges its parent's attributes at most
        // once, however many children reach it.
        boolean[] resolved = new boolean[elements.size()];
        for (int k = 0; k < resolved.length; k++) {
            resolve(k, resolved);
        }
    }

    // recursively reconcile the current element with its parent
    private void resolve(int idx, boolean[] resolved) {
        if (!resolved[idx]) {
            // Marked before the parent is resolved, so a parent cycle ends here.
            resolved[idx] = true;
            ModelElement element = elementAt(idx);
            int p = indexOf(element.getParentName());
            // An element naming itself as parent is treated as having none.
            if (idx == p) { p = -1; }
            if (p >= 0) { // has a parent, reconcile
                // The parent is resolved first so that its own inherited attributes pass on as
                // well. For example, C with parent B with parent xmpbase receives xmpbase's
                // attributes through B.
                resolve(p, resolved);
                ModelElement parent = elementAt(p);

                // copy the inherited attributes not already defined
                for (int k = 0; k < parent.size(); k++) {
                    if (element.indexOf(parent.nameAt(k)) < 0) {
                        // An attribute the element already defines overrides the parent's.
                        // Inherited ones are inserted at position 0, ahead of the element's own.
                        element.insert(0, parent.nameAt(k), parent.valueAt(k));
                    }
                }

            }
        }
    }

    /**
    * Return the index of the named element.
     * @param s The element name.
     * @return The index, or -1 if not found.
    */
    public int indexOf(String s) {
        if (s == null) {
            return -1;
        } else {
            ModelElement element = (ModelElement)elementsByName.get(s);
            if (element == null) {
                return -1;
            } else {
                return element.getIndex();
            }
        }
    }

    /**
    * Return the number of defined Model Elements.
     * @return The number of Model Elements.
    */
    public int size() { return count; }

    /**
    * Return the element name for element of given index.
     * @param k The index.
     * @return The element name.
    */
    public String nameAt(int k) {
        return elementAt(k).name;
    }

    /**
    * Return the complete Model Element definition for element of the
    * given index.
     * @param k The index.
     * @return The Model Element.
    */
    public ModelElement elementAt(int k) {
        return (ModelElement) elements.get(k);
    }

    /**
    * Return the number of attributes for the given element.
     * @param k The index of the element.
     * @return The number of attributes.
    */
    public int attributeCount(int k) {
        return elementAt(k).size();
    }

    /**
    * Return the name of the attribute.
     * @param k The index of the element containing this attribute.
     * @param a The index of the attribute.
     * @return The attribute name.
    */
    public String attributeName(int k, int a) {
        return elementAt(k).nameAt(a);
    }

    /**
    * Return whether or not the given attribute is of a type
    * other than data.
     * @param k The index of the element containing this attribute.
     * @param a The index of the attribute.
     * @return True if the attribute type is not data.
    */
    public boolean attributeIsNotData(int k, int a) {
        return elementAt(k).isNotDataAt(a);
    }

    /**
     * Return the index of an attribute with a given name.
     * @param k The index of the element.
     * @param name The name of the attribute.
     * @return The index of the attribute, or -1 if not found.
     */
    public int attributeIndex(int k, String name) {
        return elementAt(k).indexOf(name);
    }

}

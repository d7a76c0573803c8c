package com.ixlezo.xmp.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading an XMI transformations file: for each XMI element name (pattern) the
 * metamodel element it becomes and the triggers that fill that element's attributes.
 * Transformations and triggers naming elements or attributes the metamodel lacks are skipped.
 */
public class TransformationSet extends DefaultHandler {
    private ModelDefinitionHandler metamodel;
    private HashMap transformations = new HashMap();
    private Transformation current = null;

    public TransformationSet(ModelDefinitionHandler metamodel) {
        this.metamodel = metamodel;
    }

    public void startDocument() {
        transformations.clear();
        current = null;
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts) throws SAXException {
        if (qName.equals("xmitransformation")) {
            current = null;
            int type = metamodel.indexOf(atts.getValue("modelelement"));
            String pattern = atts.getValue("xmipattern");
            if (type >= 0 && pattern != null) {
                current = new Transformation(type);
                transformations.put(pattern, current);
            }
        } else if (qName.equals("trigger")) {
            if (current != null) {
                int attr = metamodel.attributeIndex(current.type, atts.getValue("name"));
                if (attr >= 0) {
                    current.triggers.add(new Trigger(attr, atts.getValue("type"),
                        atts.getValue("attr"), atts.getValue("src")));
                }
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        if (qName.equals("xmitransformation")) {
            current = null;
        }
    }

    /**
    * Return the transformation for an XMI element name.
     * @param pattern The XMI element name, e.g. "UML:Class".
     * @return The transformation, or null if the element is not recognised.
    */
    Transformation get(String pattern) {
        return (Transformation) transformations.get(pattern);
    }

    /**
     * The metamodel type an XMI element becomes, and its triggers.
     */
    static class Transformation {
        final int type;
        final ArrayList triggers = new ArrayList();

        Transformation(int type) {
            this.type = type;
        }

        Trigger triggerAt(int i) {
            return (Trigger) triggers.get(i);
        }
    }

    /**
     * Fills metamodel attribute index attr: type is attrval, cattrval, ctext or ctxid; attr the XML
     * attribute read, src the child element read.
     */
    static class Trigger {
        final int attr;
        final String type;
        final String xmlAttr;
        final String src;

        Trigger(int attr, String type, String xmlAttr, String src) {
            this.attr = attr;
            this.type = type;
            this.xmlAttr = xmlAttr;
            this.src = src;
        }
    }
}

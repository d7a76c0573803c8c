package com.ixlezo.xmp.core;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the XmiModel from an XMI document. Each element whose name a
 * transformation recognises becomes a model node, unless it carries xmi.idref (a reference). The
 * triggers fill the node's attributes: attrval from an XML attribute of the element, cattrval from
 * an attribute of a direct child element src or of the first element inside that child, ctext from
 * the text of a direct child element src, ctxid with the id of the nearest enclosing recognised
 * element.
 */
public class XmiDocumentHandler extends DefaultHandler {
    private ModelDefinitionHandler metamodel;
    private TransformationSet transformations;
    private XmiModel model;

    private ArrayList stack = new ArrayList();

    /**
     * One open XML element. owner is the frame of the nearest enclosing recognised element
     * (excluding itself).
     */
    private static class Frame {
        ModelNode node;
        TransformationSet.Transformation trans;
        Frame owner;
        ArrayList pending = null;
        TransformationSet.Trigger textTrigger = null;
        StringBuffer text = null;
    }

    public XmiDocumentHandler(ModelDefinitionHandler metamodel, TransformationSet transformations,
                              XmiModel model) {
        this.metamodel = metamodel;
        this.transformations = transformations;
        this.model = model;
    }

    public void startDocument() {
        stack.clear();
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts) throws SAXException {
        Frame parent = stack.isEmpty() ? null : (Frame) stack.get(stack.size() - 1);
        Frame f = new Frame();
        if (parent != null) {
            f.owner = parent.node != null ? parent : parent.owner;
        }

        // cattrval triggers waiting for the first element inside their src child
        if (parent != null && parent.pending != null) {
            for (int i = 0; i < parent.pending.size(); i++) {
                TransformationSet.Trigger t = (TransformationSet.Trigger) parent.pending.get(i);
                String v = atts.getValue(t.xmlAttr);
                if (v != null) {
                    parent.owner.node.setAttribute(t.attr, v);
                }
            }
            parent.pending = null;
        }

        // a direct child of a recognised element may be the src of its triggers
        if (parent != null && parent.node != null) {
            for (int i = 0; i < parent.trans.triggers.size(); i++) {
                TransformationSet.Trigger t = parent.trans.triggerAt(i);
                if (!qName.equals(t.src)) {
                    continue;
                }
                if ("cattrval".equals(t.type)) {
                    String v = atts.getValue(t.xmlAttr);
                    if (v != null) {
                        parent.node.setAttribute(t.attr, v);
                    } else {
                        if (f.pending == null) {
                            f.pending = new ArrayList();
                        }
                        f.pending.add(t);
                    }
                } else if ("ctext".equals(t.type)) {
                    f.textTrigger = t;
                    f.text = new StringBuffer();
                }
            }
        }

        TransformationSet.Transformation trans = transformations.get(qName);
        if (trans != null && atts.getValue("xmi.idref") == null) {
            f.trans = trans;
            f.node = model.addNode(trans.type);
            for (int i = 0; i < trans.triggers.size(); i++) {
                TransformationSet.Trigger t = trans.triggerAt(i);
                if ("attrval".equals(t.type)) {
                    String v = atts.getValue(t.xmlAttr);
                    if (v != null) {
                        f.node.setAttribute(t.attr, v);
                    }
                } else if ("ctxid".equals(t.type) && f.owner != null) {
                    ModelNode o = f.owner.node;
                    int id = metamodel.attributeIndex(o.getType(), "id");
                    if (id >= 0) {
                        f.node.setAttribute(t.attr, o.getAttribute(id));
                    }
                }
            }
        }

        stack.add(f);
    }

    public void characters(char[] ch, int start, int length) {
        if (!stack.isEmpty()) {
            Frame f = (Frame) stack.get(stack.size() - 1);
            if (f.text != null) {
                f.text.append(ch, start, length);
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        Frame f = (Frame) stack.remove(stack.size() - 1);
        if (f.textTrigger != null) {
            f.owner.node.setAttribute(f.textTrigger.attr, f.text.toString().trim());
        }
    }
}

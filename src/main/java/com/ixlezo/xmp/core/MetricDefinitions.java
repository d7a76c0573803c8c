package com.ixlezo.xmp.core;

import com.ixlezo.xmp.expr.ExpressionParser;
import com.ixlezo.xmp.expr.ParseException;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading a metric definitions file. Each metric or set of a domain (metamodel type)
 * becomes a PropertyDef whose level is its position among the definitions of that domain. Its
 * inner element, named by the definition type, fills the ExprTable: attributes ending in "_exp"
 * are parsed as expressions, the others kept as text. Sets and internal metrics are required
 * (hidden from the tables).
 */
public class MetricDefinitions extends DefaultHandler {
    private ModelDefinitionHandler metamodel;
    private HashMap[] definitions;

    private PropertyDef current = null;
    private StringBuffer description = null;

    public MetricDefinitions(ModelDefinitionHandler metamodel) {
        this.metamodel = metamodel;
        definitions = new HashMap[metamodel.size()];
        for (int i = 0; i < definitions.length; i++) {
            definitions[i] = new HashMap();
        }
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts) throws SAXException {
        if (qName.equals("metric") || qName.equals("set")) {
            String name = atts.getValue("name");
            String domain = atts.getValue("domain");
            int type = metamodel.indexOf(domain);
            if (type < 0) {
                throw new SAXException("Unknown domain " + domain + " in definition " + name);
            }
            boolean required = qName.equals("set") || "true".equals(atts.getValue("internal"));
            current = new PropertyDef(name, type, false, required);
            current.setLevel(definitions[type].size());
            definitions[type].put(name, current);
        } else if (qName.equals("description")) {
            description = current != null ? new StringBuffer() : null;
        } else if (current != null) {
            ExprTable table = new ExprTable(qName);
            for (int i = 0; i < atts.getLength(); i++) {
                String attr = atts.getQName(i);
                String text = atts.getValue(i);
                if (attr.endsWith("_exp")) {
                    try {
                        table.putExpr(attr, new ExpressionParser(text).parse());
                    } catch (ParseException e) {
                        throw new SAXException("Syntax error in definition " + current.getName()
                            + ", expression " + attr + "=\"" + text + "\": " + e.getMessage());
                    }
                } else {
                    table.add(attr, text);
                }
            }
            current.setExpr(table);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        if (qName.equals("description") && description != null) {
            current.appendText(description.toString());
            description = null;
        } else if (qName.equals("metric") || qName.equals("set")) {
            current = null;
        }
    }

    public void characters(char[] ch, int start, int length) {
        if (description != null) {
            description.append(ch, start, length);
        }
    }

    /**
    * Return the definitions of a domain, by name.
     * @param type The metamodel type index.
     * @return The map of name to PropertyDef.
    */
    public HashMap definitionsAt(int type) {
        return definitions[type];
    }

    /**
    * Return the named definition of a domain.
     * @param type The metamodel type index.
     * @param name The definition name.
     * @return The definition, or null if not found.
    */
    public PropertyDef getProperty(int type, String name) {
        return (PropertyDef) definitions[type].get(name);
    }
}

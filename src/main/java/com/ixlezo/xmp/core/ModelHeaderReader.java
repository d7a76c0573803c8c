package com.ixlezo.xmp.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Checks the header (root element attributes) of a metamodel document.
 */
class ModelHeaderReader {
    /**
    * A missing version is accepted; a given one must be of major version 1.
     * @param atts The attributes of the xmpmetamodel element.
     * @throws SAXException if the metamodel version is not supported.
    */
    public static void read(Attributes atts) throws SAXException {
        String version = atts.getValue("version");
        if (version != null && !(version.equals("1") || version.startsWith("1."))) {
            throw new SAXException("Unsupported metamodel version " + version);
        }
    }
}

/*
 * SAX handler that reads only an XMI document's header: the xmi.version attribute of the XMI
 * element and the text of the exporter and exporter version elements. Parsing is cut short by
 * throwing SAXException, with message "done" once XMI.content is reached or "No XMI header found"
 * after too many elements, so callers read the getters after catching it.
 */
package com.ixlezo.xmp.app;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Event handler for XMI document header
 * Used to retrieve XMI exporter and version info
 */
class XmiHeaderHandler extends DefaultHandler {
   protected String version;
   protected String exporter;
   protected String exporterVersion;
   protected int elementCount;
   /**
    * Set by a start tag and cleared by the next characters callback, so only the first text chunk
    * after that tag is captured.
    */
   protected boolean readingExporter;
   protected boolean readingExporterVersion;

   public String getVersion() {
      return version;
   }

   public String getExporter() {
      return exporter;
   }

   public String getExporterVersion() {
      return exporterVersion;
   }

   public void startDocument() {
      elementCount = 0;
      version = null;
      exporter = null;
      exporterVersion = null;
   }

   public void startElement(String namespaceURI, String localName, String rawName, Attributes attr)
     throws SAXException {

      // bail out if taking too long to find an XMI header
      if (++elementCount > 123) {
         throw new SAXException("No XMI header found");
      }

      if (rawName.equals("XMI")) {
         int index = attr.getIndex("xmi.version");
         if (index >= 0) {
            version = attr.getValue(index);
         }
      }
      else if (rawName.equals("XMI.exporter")) {
         readingExporter = true;
      }
      else if (rawName.equals("XMI.exporterVersion")) {
         readingExporterVersion = true;
      }
      else if (rawName.equals("XMI.content")) {
         // finish parsing and start processing, header info is complete
         throw new SAXException("done");
      }
   }

   public void characters(char[] ch, int start, int length) {
      if (readingExporter) {
         exporter = new String(ch, start, length);
         readingExporter = false;
      }
      else if (readingExporterVersion) {
         exporterVersion = new String(ch, start, length);
         readingExporterVersion = false;
      }
   }
}

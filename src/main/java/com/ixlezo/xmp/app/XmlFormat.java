/*
 * Ties the xml extension and its description to XmlWriter; createWriter returns a new writer on
 * each call.
 */
package com.ixlezo.xmp.app;

class XmlFormat extends TableFileFilter {
  
  /**
   * Matches .xml in any letter case.
   */
  public boolean accepts(String path) {
    // Lowercasing the whole path lets one suffix test match ".XML" too.
    String ext = path.toLowerCase();
    return ext.endsWith(".xml");
  }

  public String getDescription() {
    return "XML File (*.xml)";
  }

  public String extension() {
    return "xml";
  }

  public TableWriter createWriter() {
    return new XmlWriter();
  }
  
}

/*
 * Describes the HTML table format: it accepts ".htm" or ".html" paths in any case, registers under
 * "html" and writes through HtmlWriter.
 */
package com.ixlezo.xmp.app;

class HtmlFormat extends TableFileFilter {
  
  public boolean accepts(String path) {
    String ext = path.toLowerCase();
    if (ext.endsWith(".html")) return true;
    if (ext.endsWith(".htm")) return true;
    return false;
  }

  public String getDescription() {
    return "HTML File (*.htm, *.html)";
  }

  public String extension() {
    return "html";
  }

  public TableWriter createWriter() {
    return new HtmlWriter();
  }
  
}

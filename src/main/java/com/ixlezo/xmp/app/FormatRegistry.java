/*
 * Holds the four table output formats in one shared instance, keyed by each format's extension, so
 * a format name given by the user can be resolved to its filter.
 */
package com.ixlezo.xmp.app;

import java.util.HashMap;

public class FormatRegistry {
  
  private static FormatRegistry instance = new FormatRegistry(); 
  
  private HashMap formatsByName = new HashMap();
  private TableFileFilter[] formats;
  private int formatCount = 0;
  
  public static FormatRegistry getInstance() {
    return instance;
  }
  
  public FormatRegistry() {
    formats = new TableFileFilter[4];
    register(new CsvFileFilter());
    register(new TxtFileFilter());
    register(new HtmlFormat());
    register(new XmlFormat());
  }
  
  private void register(TableFileFilter format) {
    formatsByName.put(format.extension(), format);
    formats[formatCount++] = format;
  }
  
  /**
   * The name is lowercased before lookup, so "CSV" and "csv" match alike; an unknown name returns
   * null, which the caller must handle.
   */
  public TableFileFilter findFormat(String name) {
    return (TableFileFilter)formatsByName.get(name.toLowerCase());
  }
  
}

package com.ixlezo.xmp.app;

/**
 * A filter for Comma-separated file types
 */
class CsvFileFilter extends TableFileFilter {
   /**
    * true if filename ends in .csv
    * @param name filename
    * @return true if filename ends in "csv", ignoring case
    */
   public boolean accepts(String name) {
      // Lower-casing first makes the match ignore case, so "DATA.CSV" is accepted too.
      return name.toLowerCase().endsWith(".csv");
   }

   /**
    * Gets the filter description.
    * @return a descriptive string of this filter's support for file types
    */
   public String getDescription() {
      return "Comma-separated vectors (*.csv)";
   }

   public String extension() {
      return "csv";
   }

   /**
    * Each call returns a new writer, so row state is never shared between exports.
    */
   public TableWriter createWriter( ) {
      return new DelimitedWriter(',');
   }
}

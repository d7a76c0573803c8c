package com.ixlezo.xmp.app;

/**
 * A filter for tab-separated file types
 */
class TxtFileFilter extends TableFileFilter {
   /**
    * true if filename ends in .txt
    * @param name filename
    * @return true if filename ends in "txt", ignoring case
    */
   public boolean accepts(String name) {
      // Lower-casing first makes the match ignore case, so "Report.TXT" is accepted too.
      return name.toLowerCase().endsWith(".txt");
   }

   /**
    * Gets the filter description.
    * @return a descriptive string of this filter's support for file types
    */
   public String getDescription() {
      return "Tab-separated ASCII (*.txt)";
   }

   public String extension() {
      return "txt";
   }

   /**
    * Each call returns a new tab-delimited writer, so row state is never shared between exports.
    */
   public TableWriter createWriter( ) {
      return new DelimitedWriter('\t');
   }
}

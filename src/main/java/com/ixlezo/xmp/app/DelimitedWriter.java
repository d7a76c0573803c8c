package com.ixlezo.xmp.app;

import java.io.PrintWriter;

/**
 * class DelimitedWriter for XMIMetricProcessor delimited text files
 */
class DelimitedWriter implements TableWriter {
   private boolean atRowStart;
   private char delimiter;
   private boolean withTitles;
   PrintWriter out;

   /**
    * Initializes the DelimitedWriter with the desired delimiter
    *
    * @param delimiter the character used to separate cell elements
    * @precondition true
    * @postcondition a writer is ready to write cells, using characters
    */
   public DelimitedWriter(char delimiter) {
      this.delimiter = delimiter;
   }

   /**
    * creates a table label preceded by empty lines
    * @param title the title of the table (CSV without escapes)
    */
   public void writeTableTitle(String title) {
      if (withTitles) {
         // Two blank lines before the title and one after keep consecutive tables apart in one
         // file.
         out.println("\n\n" + title + "\n");
      }
   }

   public void openRow() {
      // Marks the next cell as the first in its row so that no delimiter comes before it.
      atRowStart = true;
   }

   public void closeTable() {
   }

   public void writeCell(String value) {
      writeSeparator();
      out.print(value);
   }

   public void writeHeaderCell(String title) {
      writeSeparator();
      out.print(title);
   }

   public void closeRow() {
      out.println();
   }

   /**
    * Delimiters go only between cells, so three cells give "a,b,c" with no leading or trailing
    * comma.
    */
   private void writeSeparator() {
      if (atRowStart) {
         atRowStart = false;
      } else {
         out.print(delimiter);
      }
   }

   /**
    * Only the title flag is kept. No files are created here, and all output goes to the stream
    * given to start.
    */
   public void open(String filename, String[] names, boolean withTitles) {
      this.withTitles = withTitles;
   }

   public void endHeader() {
   }

   public void openTable() {
   }

   public void finish() {
   }

   public void start(PrintWriter out) {
      this.out = out;
   }
}

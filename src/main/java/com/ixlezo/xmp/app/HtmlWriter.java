/*
 * Renders metric tables as HTML, with every cell's text passed through XmlWriter.escape. open must
 * run before start, because start reads the indexed flag and table names that open records. With
 * titles on, all tables share one page headed by in-page anchor links. With titles off, open
 * writes an Excel-style workbook frameset and a navigation frame that point at per-table pages
 * named after the output file.
 */
package com.ixlezo.xmp.app;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * a writer for a set of HTML tables
 */
class HtmlWriter implements TableWriter {
   /**
    * Copied from withTitles in open; true selects in-page anchors and headings, false selects the
    * separate frameset and navigation files.
    */
   private boolean indexed;
   private String[] tableNames;
   private PrintWriter out;

   public void start(PrintWriter out) {
      this.out = out;
      out.println("<html><head><title>XMIMetricProcessor Data Table</title></head><body>");
      if (indexed) {
         out.println("<h2>Index</h2><ul>");
         // One link per table name, each aimed at the anchor that writeTableTitle later emits for
         // that name.
         for (int i = 0; i < tableNames.length; i++) {
            out.println("<li><a href=\"#" + tableNames[i] + "\">" + tableNames[i]
               + "</a>");
         }
         out.println("</ul>");
      }
   }

   public void writeTableTitle(String title) {
      if (indexed) {
         out.println("<h3><a name=\"" + title + "\"></a>" + title + " metrics</h3>");
      }
   }

   public void openRow() {
      out.print("<tr>");
   }

   public void closeTable() {
      out.println("</table>");
   }

   public void writeCell(String value) {
      out.print("<td>" + XmlWriter.escape(value) + "</td>");
   }

   public void writeHeaderCell(String title) {
      out.print("<th>" + XmlWriter.escape(title) + "</th>");
   }

   public void closeRow() {
      out.println("</tr>");
   }

   public void open(String filename, String[] names, boolean withTitles) throws FileNotFoundException {
      indexed = withTitles;
      tableNames = names;
      // Only the untitled layout gets the frameset files; the titled layout relies on the index
      // list that start writes.
      if (!indexed) {
         // first create and opening file (the index)
         final PrintWriter indexOut = new PrintWriter(new PrintStream(new BufferedOutputStream(
           new FileOutputStream(filename + "_index.html"))));
         indexOut.println("<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
         indexOut.println("xmlns:x=\"urn:schemas-microsoft-com:office:excel\"");
         indexOut.println("xmlns=\"http://www.w3.org/TR/REC-html40\">");
         indexOut.println("<head>");
         indexOut.println("<meta name=\"Excel Workbook Frameset\">");
         indexOut.println("<meta name=ProgId content=Excel.Sheet>");
         indexOut.println("<title>XMIMetricProcessor " + filename + "</title>");
         indexOut.println("<xml>");
         indexOut.println(" <x:ExcelWorkbook>");
         indexOut.println("  <x:ExcelWorksheets>");
         // Strips the directory part so links stay relative: for "/out/run" with separator "/",
         // sep is 4 and base is "run_"; with no separator, sep is -1 and the whole name is kept.
         final int sep = filename.lastIndexOf(System.getProperty("file.separator"));
         final String base = filename.substring(sep + 1, filename.length()) + "_";
         for (int i = 0; i < names.length; i++) {
            indexOut.println("  <x:ExcelWorksheet>");
            indexOut.println("   <x:Name>" + names[i] + "</x:Name>");
            indexOut.println("   <x:WorksheetSource HRef=\"" + base + names[i] + ".html" + "\"/>");
            indexOut.println("  </x:ExcelWorksheet>");
         }
         indexOut.println(" </x:ExcelWorksheets>\n</x:ExcelWorkbook>\n</xml>\n</head>");
         indexOut.println("<frameset cols=\"100,*\">");
         indexOut.println("<frame src=\"" + base + "framenav.html\" name=\"Navigation\">");
         // The data frame opens on the first table; with no names the frameset holds only the
         // navigation frame.
         if (names.length > 0) {
            indexOut.println("<frame src=\"" + base + names[0] + ".html\" name=\"Data\">");
         }
         indexOut.println("</frameset></html>");
         // Closing flushes the buffered stream; without it the file could be left empty or cut
         // short.
         indexOut.close();

         // then create the framenav
         final PrintWriter frameOut = new PrintWriter(new PrintStream(new BufferedOutputStream(
           new FileOutputStream(filename + "_framenav.html"))));
         frameOut.println("<html>\n<head><title>XMIMetricProcessor Navigation Frame</title>");
         frameOut.println("</head><body>");
         for (int i = 0; i < names.length; i++) {
            frameOut.println("<a href=\"" + base + names[i] + ".html\" target=\"Data\">" + names[i] + "</a><br>");
         }
         frameOut.println("</body></html>");
         frameOut.close();
      }
   }

   public void finish() {
      out.println("</body></html>");
   }

   public void openTable() {
      out.print("<table>");
   }

   public void endHeader() {
   }
}

/*
 * Writes metric tables as one XML document under a UQProject root, beginning with a TableIndex
 * that lists each table name with its position. open must precede start, which reads the stored
 * names.
 */
package com.ixlezo.xmp.app;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * a writer for a set of XML tables
 */
class XmlWriter implements TableWriter {
   private String[] tableNames;
   private PrintWriter out;

   public void open(String filename, String[] names, boolean withTitles) throws FileNotFoundException {
      tableNames = names;
   }

   public void start(PrintWriter out) {
      this.out = out;
      this.out.println("<?xml version=\"1.0\"?>");
      this.out.print("<UQProject>");
      this.out.println("<TableIndex>");
      for(int i = 0; i < tableNames.length; i++){
         this.out.println("<Entry name=\"" + tableNames[i] + "\" index=\"" + i + "\"/>");
      }
      this.out.println("</TableIndex>");
   }

   /**
    * The Table element is opened here rather than in openTable, and closed by closeTable.
    */
   public void writeTableTitle(String title) {
      out.println("<Table name=\"" + escape(title) + "\">");
   }

   public void writeHeaderCell(String title) {
      out.print("<Table.header title=\"" + escape(title) + "\"/>");
   }

   public void openTable() {
   }

   public void openRow() {
      out.print("<Table.row>");
   }

   public void writeCell(String value) {
      out.print("<Table.cell value=\"" + escape(value) + "\"/>");
   }

   /**
    * Replaces the characters that would break an attribute value or element text.
    */
   static String escape(String s) {
      // Ampersands are replaced first so the entities made by later replacements are not escaped
      // again; a<"b becomes a&lt;&quot;b, and null becomes "null".
      return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
   }

   public void closeRow() {
      out.println("</Table.row>");
   }

   public void closeTable() {
      out.println("</Table>");
   }

   public void finish() {
      out.println("</UQProject>");
   }

   public void endHeader() {
   }
}

package com.ixlezo.xmp.app;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * writes a set of metric tables in one output format
 */
interface TableWriter {
   /**
    * Must run before start: writers keep the names and indexed flag here for start to use.
    */
   void open(String filename, String[] names, boolean indexed) throws FileNotFoundException;
   void start(PrintWriter out);
   void writeTableTitle(String title);
   void openTable();
   void writeHeaderCell(String title);
   void openRow();
   void writeCell(String value);
   void closeRow();
   void closeTable();
   void finish();
   void endHeader();
}

package com.ixlezo.xmp.core;

/**
* An interface for getting model information
* to feed into a model statement.
*/
public interface ModelSource {
    /**
     * Tables, their rows and their columns are addressed by index.
     */
    public String[] getNames();
    public int getRowCount(int table);
    public int getColumnCount(int table);
    public String getValue(int table, int row, int column) throws XmpException;
    public String getRowName(int table, int row);
    public String getColumnName(int table, int column);
}

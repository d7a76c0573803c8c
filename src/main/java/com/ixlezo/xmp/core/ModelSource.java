package com.ixlezo.xmp.core;

/**
* An interface for getting model information
* to feed into a model statement.
*/
public interface ModelSource {
    /**
     * Elements and their attributes are addressed by index, and values also by instance.
     */
    public String[] getNames();
    public int getParent(int elemIdx);
    public int getCount(int elemIdx);
    public String getValue(int elemIdx, int attrIdx, int instance) throws XmpException;
    public String getAttribute(int elemIdx, int attrIdx);
    public String getKey(int elemIdx, int attrIdx);
}

package com.ixlezo.common.util;

/**
 * An XML element as a SAX handler meets it: its qualified name and its attributes.
 */
public class XMLTag
{
  protected String _qName = null;

  /** Attribute values by attribute name, in document order. */
  protected HashList _attributes = null;

  public XMLTag(String nameSpaceURI, String localName, String qName,
      HashList attributes)
  {
    _qName = qName;
    _attributes = attributes;
  }

  public String getQName()
  {
    return _qName;
  }

  /**
   * @return the value of the attribute, or null when the tag does not carry it
   */
  public String getAttribute(String name)
  {
    return (String) _attributes.get(name);
  }
}

package com.ixlezo.common.ui.chooser;

/**
 * Filter for XML files (*.xml).
 */
public class XMLFileFilter extends UIFileFilter
{
  public XMLFileFilter()
  {
    super("xml", "XML files (*.xml)");
  }
}

package com.ixlezo.common.ui.chooser;

/**
 * Filter for Text files (*.txt).
 */
public class TXTFileFilter extends UIFileFilter
{
  public TXTFileFilter()
  {
    super("txt", "Text files (*.txt)");
  }
}

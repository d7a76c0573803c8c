package com.ixlezo.common.ui.chooser;

/**
 * Filter for HTML files (*.html).
 */
public class HTMLFileFilter extends UIFileFilter
{
  public HTMLFileFilter()
  {
    super("html", "HTML files (*.html)");
  }
}

package com.galraro.ui.filechooser;

import com.ixlezo.common.ui.chooser.UIFileFilter;

/**
 * Filter for UML models exported as XMI (*.xmi).
 */
public class XmiFileFilter extends UIFileFilter
{
  public XmiFileFilter()
  {
    super("xmi", "XMI models (*.xmi)");
  }
}

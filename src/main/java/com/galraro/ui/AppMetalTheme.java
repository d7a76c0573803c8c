package com.galraro.ui;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme of the application: the default colours, with plain instead of bold fonts for
 * controls and menus.
 */
public class AppMetalTheme extends DefaultMetalTheme
{

  public String getName()
  {
    return "GalraRo";
  }

  public FontUIResource getControlTextFont()
  {
    return plain(super.getControlTextFont());
  }

  public FontUIResource getMenuTextFont()
  {
    return plain(super.getMenuTextFont());
  }

  public FontUIResource getWindowTitleFont()
  {
    return plain(super.getWindowTitleFont());
  }

  /** The same font, not bold. */
  protected FontUIResource plain(FontUIResource font)
  {
    return new FontUIResource(font.deriveFont(Font.PLAIN));
  }

}

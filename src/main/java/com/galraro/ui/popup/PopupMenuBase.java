package com.galraro.ui.popup;

import com.galraro.app.DataHandler;
import com.galraro.plugin.PluginFriendlyMenu;
import com.galraro.ui.event.AbstractAction;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu that accepts items from plugins.
 * <br>Items added through addItem get the handler the menu holds at that moment.
 */
public class PopupMenuBase extends JPopupMenu implements PluginFriendlyMenu
{

  /** Handler handed to the actions of items added later. */
  protected DataHandler _dataHandler = null;

  public PopupMenuBase()
  {
    super();
  }

  public void setObjectHandler(DataHandler handler)
  {
    _dataHandler = handler;
  }

  /**
   * Adds the item; an AbstractAction behind it is given the current handler. Without an item,
   * the text alone is added, "-" standing for a separator.
   */
  public void addItem(String jarClass, JMenuItem item)
  {
    if (item != null)
    {
      Action action = item.getAction();
      if (action instanceof AbstractAction)
      {
        ((AbstractAction) action).setObjectHandler(_dataHandler);
      }
      add(item);
    }
    else if ("-".equals(jarClass))
    {
      addSeparator();
    }
    else if (jarClass != null)
    {
      add(jarClass);
    }
  }

}

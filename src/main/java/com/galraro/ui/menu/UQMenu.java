package com.galraro.ui.menu;

import com.galraro.app.DataHandler;
import com.galraro.plugin.PluginFriendlyMenu;
import com.galraro.ui.event.AbstractAction;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu of the menu bar that accepts items from plugins.
 * <br>Items added through addItem get the handler the menu holds at that moment.
 */
public class UQMenu extends JMenu implements PluginFriendlyMenu
{

  /** Handler handed to the actions of items added later. */
  protected DataHandler _dataHandler = null;

  public UQMenu(String name)
  {
    super(name);
  }

  public void setObjectHandler(DataHandler handler)
  {
    _dataHandler = handler;
  }

  /**
   * Adds the item; an AbstractAction behind it is given the current handler. A null item is
   * ignored.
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
  }

  /**
   * Menus of the bar do not light up when the mouse only passes over them.
   */
  public void disableHighlightOnHover()
  {
    setRolloverEnabled(false);
  }

}

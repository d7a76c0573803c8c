package com.galraro.ui.event;

import com.galraro.app.DataHandler;

/**
 * Action of a menu item that reads the application data through a handler.
 * <br>The menus hand their current handler to each action they hold (see
 * <code>AbstractMenuBar.createItem</code>).
 */
public abstract class AbstractAction extends javax.swing.AbstractAction
{

  public AbstractAction()
  {
    super();
  }

  /**
   * Gives the action the data handler it reads from.
   */
  public abstract void setObjectHandler(DataHandler handler);

}

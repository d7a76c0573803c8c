/*
 * Abstract base for plugin actions; either setObjectHandler overload stores the handler in
 * _dataHandler for subclasses to use.
 */
package com.galraro.plugin;

import com.galraro.app.DataHandler;
import com.galraro.ui.event.AbstractAction;

public abstract class PluginAction extends AbstractAction
{

  protected UQEasyDataHandler _dataHandler = null;

  /**
   * Constructeur de base pour une action.
   */
  public PluginAction()
  {
    super();
  }

  public void setObjectHandler(DataHandler hand)
  {
    // A DataHandler that does not implement UQEasyDataHandler throws ClassCastException here.
    _dataHandler = (UQEasyDataHandler) hand;
  }

  public void setObjectHandler(UQEasyDataHandler hand)
  {
    _dataHandler = hand;
  }

}

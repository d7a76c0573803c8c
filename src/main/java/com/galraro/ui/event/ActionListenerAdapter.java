package com.galraro.ui.event;

/**
 * Base of the application's anonymous actions: subclasses only write actionPerformed.
 * <br>Being a Swing <code>Action</code>, it can be given directly to a menu item or a button,
 * and, being an <code>ActionListener</code>, added to any component that fires actions.
 */
public abstract class ActionListenerAdapter extends javax.swing.AbstractAction
{

  public ActionListenerAdapter()
  {
    super();
  }

}

package com.ixlezo.common.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane whose last divider location is the last location where the left side was open: moving
 * the divider to 0 (collapsing the left side) keeps it, so
 * setDividerLocation(getLastDividerLocation()) reopens the left side there, as often as called.
 */
public class SplitPane extends JSplitPane
{
  public SplitPane(int orientation, Component left, Component right)
  {
    super(orientation, left, right);
  }

  public void setDividerLocation(int location)
  {
    int last = getLastDividerLocation();
    super.setDividerLocation(location);
    setLastDividerLocation(location > 0 ? location : last);
  }
}

package com.ixlezo.common.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane whose last divider location is the last location where the left side was open: moving
 * the divider to 0 (collapsing the left side) keeps it, so
 * setDividerLocation(getLastDividerLocation()) reopens the left side there, as often as called.
 * The first location, which the first paint may set from the preferred sizes, keeps it too.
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
    boolean first = getDividerLocation() < 0;
    super.setDividerLocation(location);
    setLastDividerLocation(location > 0 && !first ? location : last);
  }
}

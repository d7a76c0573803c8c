package com.galraro.ui.views;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.XMLTag;
import com.galraro.app.DataAccess;

/**
 * Builds the metaviews of a views document. ViewSaxHandler calls the start and end methods in
 * document order, one pair per tag: UQViews, MetaView, View, Tab and Tab.element.
 */
public interface ViewBuilder
{
  /**
   * @param project the data the views are built for.
   */
  public void setProject(DataAccess project);

  /**
   * @return the metaviews read, by metaview name.
   */
  public HashList getViews();

  /**
   * @return the name of the default metaview.
   */
  public String getName();

  public void startViews(XMLTag tag);

  public void endViews();

  public void startMetaView(XMLTag tag);

  public void endMetaView();

  public void startView(XMLTag tag);

  public void endView();

  public void startTab(XMLTag tag);

  public void endTab();

  public void startTabElement(XMLTag tag);

  public void endTabElement();
}

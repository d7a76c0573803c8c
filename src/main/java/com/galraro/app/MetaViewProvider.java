package com.galraro.app;

import com.ixlezo.common.util.Composite;

import java.util.List;

/**
 * This object maintains and defines access to a list of MetaViews.
 * It also maintains a currently active MetaView. 
 */
public interface MetaViewProvider
{

  /**
   * Get id of active MetaView.
   */
  String getCurrentMetaViewID();

  /**
   * Get a list a registered MetaViews.
   */
  List getMetaViewIDs();

  /**
   * Get active MetaView.
   */
  Composite getCurrentMetaView();


}

package com.galraro.app;

/**
 * This object maintains a currently active MetaView. 
 */
public interface MetaViewSelector extends MetaViewProvider
{

  /**
   * Change the active MetaView.
   */
  void setCurrentMetaView(String viewID);


}

package com.galraro.ui.filechooser;

import com.ixlezo.common.ui.chooser.UIFileFilter;

/**
 * Filter for GalraRo project files (*.uqp).
 */
public class ProjectFileFilter extends UIFileFilter
{
  public ProjectFileFilter()
  {
    super(getUQPFileExtension(), "GalraRo projects (*." + getUQPFileExtension() + ")");
  }
}

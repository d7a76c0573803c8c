package com.ixlezo.common.ui.chooser;

/**
 * Filter for Comma-separated values files (*.csv).
 */
public class CSVFileFilter extends UIFileFilter
{
  public CSVFileFilter()
  {
    super("csv", "Comma-separated values (*.csv)");
  }
}

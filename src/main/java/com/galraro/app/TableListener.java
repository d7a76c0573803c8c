package com.galraro.app;

import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.TableStatistics;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Ecouteur des tables de mesures</p>
 * <p>Description : Specific to managing of table display
 * </p>
 * 
 */
public interface TableListener
{
  /**
   * Notifies the completion of the metric application and sends the results.
   * 
   * @param table
   *          The metrics.
   * @param statistics
   *          The statistics of the metric application.
   */
  void newTables (MetricTableModel table, TableStatistics statistics);
}

package com.galraro.app;

import com.ixlezo.xmp.app.Analyzer;
import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.util.ProjectSettings;

import org.apache.log4j.Logger;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Calculateur de metrique</p>
 * <p>Description : Couche d'abstraction du calculateur de metrique
 * </p>
 * 
 */
public class MetricsCalculator extends Analyzer implements Runnable
{
  /** Utility log4j logger */
  protected static Logger log  = Logger.getLogger(MetricsCalculator.class);

  /**
   * Création du MetricsCalculator
   * 
   *
   */
  public MetricsCalculator()
  {
    super();
    // Replaces the inherited writer, so table exports run on their own thread.
    tablesWriter = new AsyncExporter();
  }
  
  /**
   * Définit les données à analyser
   * 
   * @param source : Les données
   * 
   */
  public void setSource(ProjectSettings source)
  {
    // Stored in the inherited settings field, which run analyzes.
    settings = source;
  }

  /**
   * Initialisation de la table
   * 
   * @param table : La table de métrique
   * 
   */
  public void setHandler(MetricTableModel table)
  {
    this.table = table;
  }

  /**
   * Lancement de calcul des mesures
   * 
   * 
   */
  public void run()
  {
    log.info("Calculating...");
    // Runs on the calling thread. startProcessing gives it a new thread, and setSource must be
    // called first.
    analyze(settings);
  }

}

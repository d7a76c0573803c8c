package com.galraro.app;

import com.ixlezo.common.ui.chooser.UIFileFilter;
import com.ixlezo.xmp.app.FormatRegistry;
import com.ixlezo.xmp.app.ProcessListener;

import java.io.File;
import java.util.Vector;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Controleur d'XMP</p>
 * <p>Description : Couche d'abstraction du calculateur de metrique
 * </p>
 * 
 */
public class ProjectLoaderImpl implements ProjectLoader
{
  protected Vector processors = null;
  protected ProcessListener messageHandler = null;

  /**
   * Création du calculator
   * 
   *
   */
  public ProjectLoaderImpl()
  {
    this.processors = new Vector();
    // Exactly one processor is created. loadFile and startProcessing always use element 0.
    processors.add(new MetricsCalculator());
  }

  public void setMessageHandler(ProcessListener listener)
  {
    messageHandler = listener;
    // Every processor gets the same listener. The cast requires every entry to be a
    // MetricsCalculator.
    for(int index=0; index<processors.size(); index++)
    {
      ((MetricsCalculator) processors.get(index)).setListener(messageHandler);
    }
  }

  /**
   * export des mesures dans un fichier
   * 
   * @param source : les mesures
   * @param fileName : le nom du fichier
   * 
   */
  public void loadFile(ProjectData source, String fileName, boolean oneFile, boolean sanitize)
  {
    // compute and write
    MetricsCalculator calculator = (MetricsCalculator) processors.elementAt(0);   
    calculator.setHandler(source.data());
    // Writes the source's metrics table to fileName. The output format is looked up from the
    // file's extension.
    calculator.writeMetrics(fileName, oneFile, sanitize, FormatRegistry.getInstance().findFormat(UIFileFilter.getExtension(new File(fileName))));
  }

  /**
   * Lancement de calcul des mesures dans un Thread
   * 
   * @param source : Donnees UML
   * 
   */
  public void startProcessing(ProjectData source)
  {
    MetricsCalculator calculator = (MetricsCalculator) processors.elementAt(0);   
    calculator.setSource(source);
    // Returns at once, and results arrive through the listener. A second call reuses the same
    // calculator object.
    new Thread(calculator).start();
  }
}

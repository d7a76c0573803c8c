package com.galraro.app;

import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.ProcessListener;
import com.ixlezo.xmp.app.TableStatistics;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Objet de routage des messages</p>
 * <p>Description : Recoit les messages d'un objet publieur
 *        et transmet ces messages a un objet listener 
 * </p>
 * 
 */
public class MessageForwarder implements ProcessListener
{

  /**
   * Both targets must be set before any message arrives. A message whose target is still null
   * throws NullPointerException.
   */
  protected ProgressListener messageHandler = null;
  protected TableListener    tableListener  = null;

  public void setMessageHandler(ProgressListener target)
  {
    messageHandler = target;
  }

  public void setTableListener(TableListener target)
  {
    tableListener = target;
  }

  // ProcessListener
  public void message (String message, int percentDone)
  {
    messageHandler.message(message, percentDone);
  }

  public void error (String message)
  {
    messageHandler.error(message);
  }

  /**
   * Table results go to the table listener, not to the message handler.
   */
  public void newTables (MetricTableModel table, TableStatistics statistics)
  {
    tableListener.newTables(table, statistics);
  }

}

package com.ixlezo.xmp.app;

/**
 * allows creators of a model, or parts of a model, to communicate changes to
 * the model creation.  The client must specify a way to listen to this
 */
public interface ProcessListener {
   /**
    * notifies listener with a cheery message
    * @param msg message to print
    * @param percentDone progress of the analysis, in percent
    */
   void message(String msg, int percentDone);

   /**
    * listener should sound alarm with this error
    * @param error fatal error
    */
   void error(String error);

   /**
    * notifes listener of a model update
    * @param model new model
    * @param stats statistics summary
    */
   void newTables(MetricTableModel model, TableStatistics stats);
}

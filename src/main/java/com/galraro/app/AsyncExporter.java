package com.galraro.app;

import com.ixlezo.xmp.app.MetricsWriter;
import com.ixlezo.xmp.app.TableFileFilter;
import com.ixlezo.xmp.core.ModelSource;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * <br>
 * Projet : GalraRo
 * <p>
 * Description : Export asynchrone des tables.
 * </p>
 * 
 * 
 */
public class AsyncExporter extends MetricsWriter implements Runnable
{
    protected ModelSource model = null;
    protected String fileName = null;
    protected TableFileFilter exportOptions = null;
    /**
     * These fields carry the parameters from writeTables to run on the export thread. oneFile is
     * inherited. Each export gets its own exporter, so a second export cannot change them.
     */
    protected boolean sanitize = false;

    /*
     * Mémorise les paramètres et lance l'export dans un thread séparé.
     */
    @Override
    public void writeTables(ModelSource model, String fileName, TableFileFilter options, boolean oneFile,
            boolean sanitize) throws IOException
    {
        AsyncExporter export = new AsyncExporter();
        export.model = model;
        export.fileName = fileName;
        export.exportOptions = options;
        export.oneFile = oneFile;
        export.sanitize = sanitize;

        // The export starts only when model, file name and options are all non-null. Otherwise the
        // problem is only logged and the caller gets no exception. The caller also returns before
        // the file is written.
        if ((export.model != null) && (export.fileName != null) && (export.exportOptions != null))
            new Thread(export).start();
        else
            // else is error, log it
            log.error("Exporting failed");
    }

    /*
     * Exporte les tables avec les paramètres mémorisés.
     */
    public void run()
    {
        try
        {
            // The superclass call does the actual synchronous write. Calling this.writeTables here
            // would start yet another thread.
            super.writeTables(this.model, this.fileName, this.exportOptions, this.oneFile, this.sanitize);
        }
        catch (IOException e)
        {
            // An IOException on the worker thread cannot reach the caller, so it is only logged.
            log.error("Exporting failed [" + e + "]");
        }
    }

    /**
     * Log4j logger.
     */
    protected static Logger log = Logger.getLogger(AsyncExporter.class);

}

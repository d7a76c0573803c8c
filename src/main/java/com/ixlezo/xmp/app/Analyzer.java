/*
 * Loads a metamodel, XMI translation rules, metric definitions and an XMI design document through
 * one shared XML parser, then computes every metric value and writes model, metric or statistics
 * tables. analyze runs the loaders in a fixed order, because later artifacts are built against
 * earlier ones. Each loaded artifact is kept with its source path and timestamp, so a repeated
 * analyze call reparses only what changed. A loader that reparses the metamodel or translations
 * also drops the artifacts that depend on it. All progress and failures go to the ProcessListener,
 * and each step returns false to stop the run.
 */
package com.ixlezo.xmp.app;

import com.ixlezo.xmp.core.MetricDefinitions;
import com.ixlezo.xmp.core.ModelDefinitionHandler;
import com.ixlezo.xmp.core.ModelEvaluator;
import com.ixlezo.xmp.core.PropertyDef;
import com.ixlezo.xmp.core.TransformationSet;
import com.ixlezo.xmp.core.XmiDocumentHandler;
import com.ixlezo.xmp.core.XmiModel;
import com.ixlezo.xmp.core.XmpException;
import com.ixlezo.xmp.util.MetricProcessorSettings;
import com.ixlezo.xmp.util.ProjectSettings;
import com.ixlezo.xmp.util.XmiTranslation;
import com.ixlezo.xmp.util.XmlParser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Analyzer {

  /**
   * The analyzer calls this listener without a null check in analyze and in every loader and
   * writer, so setListener must be called before any of them.
   */
  protected ProcessListener listener;

  /**
   * Each cached artifact is paired with the path it was read from and that file's timestamp;
   * isUpToDate compares the pair with the current choice of file to decide whether to reparse.
   */
  protected XmiModel xmiModel = null;
  protected String xmiSource;
  protected long xmiTimestamp;
  
  protected ModelDefinitionHandler metamodel = null;
  protected String metamodelPath;
  protected long metamodelTime;
  
  protected TransformationSet transformations = null;
  protected String transformationsPath;
  protected long transformationsTime;
  
  protected MetricDefinitions metricDefinitions = null;
  protected String metricsPath;
  protected long metricsTime;
  
  /**
   * The parser is created lazily by initParser and reused for every document, so its error message
   * always describes the most recent parse.
   */
  protected XmlParser xmlParser = null;
  
  protected MetricTableModel table = null;
  protected TableStatistics statistics = null;
  
  protected ProjectSettings settings;
  
  /**
   * Shared global settings that supply the default metamodel, metrics and translation files when
   * the project's "use" flags are set.
   */
  protected MetricProcessorSettings config = MetricProcessorSettings.getInstance();
  
  protected MetricsWriter tablesWriter = new MetricsWriter();
  
  public void setListener(ProcessListener l) {
    listener = l;
  }
  
  /**
   * Returns true only when all inputs load and every cell of every metric table computes;
   * otherwise it reports through the listener and returns false. The metamodel goes first because
   * the transformations, the metric definitions and the XMI model are all built from it, and the
   * transformations come before the XMI document because its handler uses them.
   */
  public boolean analyze(ProjectSettings settings) {
    String[] names;
    ModelEvaluator evaluator;
    
    // A new ProjectSettings is built from the argument, and the loaders below read this.settings
    // rather than the parameter.
    this.settings = new ProjectSettings(settings);
    if (!initParser()) {
      return false;
    }
    
    if (!loadMetamodel()) {
      return false;
    }
    
    if (!loadTransformations()) {
      return false;
    }
    
    if (!loadMetrics()) {
      return false;
    }
    
    if (!loadXmi()) {
      return false;
    }

    // Filters are applied on every call, including when loadXmi reused a cached model.
    listener.message("Applying Filters", 55);
    xmiModel.applyFilters(this.settings.getFilters(),
                          this.settings.isIncludeFiltered(),
                          this.settings.isOutputFiltered(),
                          this.settings.isCalculateFiltered());
    
    boolean allSucceeded = true;

    listener.message("Initializing Metrics Engine", 60);
    // The evaluator, table and statistics are rebuilt on each call even when every input was
    // cached, so metric values are always computed afresh.
    evaluator = new ModelEvaluator(metricDefinitions, xmiModel);
    table = new MetricTableModel(evaluator);
    statistics = new TableStatistics(table);
    
    names = table.getNames();
    
    if (names.length <= 0) {
      listener.error("No elements in " + this.settings.getXmiSource() + " for which to compute metrics.");
      return false;
    }
    
    String errMsg = "";  

    // Progress runs from 60 to 100 by table, using integer arithmetic; with 4 tables the messages
    // report 70, 80, 90 and 100.
    for (int j, i = 0; i < names.length; i++) {
      listener.message("Calculating " + names[i] + " metrics", 60 + 40 * (i + 1) /  names.length);

      int cols = table.getColumnCount(i);
      int rows = table.getRowCount(i);

      for (j = 0; j < cols; j++) {
        // The try encloses the whole row loop, so the first failing row abandons the rest of that
        // column while later columns are still computed. All failures are gathered into one
        // message instead of stopping at the first.
        try {
          for (int k = 0; k < rows; k++) {
            // The result is discarded; the call only forces evaluation so that definition errors
            // surface here and not during output.
            table.getValue(i, k, j);
          }
        } catch (XmpException e) {
          PropertyDef prop = e.getDef();
          if (prop == null) {
            errMsg = errMsg + "Error calculating metric " + table.getColumnName(i, j);
          } else {
            errMsg = errMsg + "Error calculating metric " + prop.getName();
          }
          
          int type = e.getNode().getType();
          // The failing node's type index is turned into a readable type name through the
          // metamodel.
          String typeName = metamodel.nameAt(type);
          errMsg += " for elements of type " + typeName + "\n"; 
          if (e.getMessage() != null) {
            errMsg += e.getMessage() + "\n";
          }

          allSucceeded = false;
        }
      }
    }
    
    if (!allSucceeded) {
      listener.error(errMsg + "\nPlease verify metric definitions in " + this.metricsPath);
      return false;
    }
    
    listener.newTables(table, statistics);
    listener.message("", 0);

    return true;
  }
  
  protected boolean initParser() {
    if (xmlParser == null) {
      try {
        xmlParser = new XmlParser();
      } catch (Exception e) {
        xmlParser = null;
        listener.error("Could not initialize XML parser.");
        return false;
      }
    }
    return true;
  }
  
  /**
   * Uses the global metamodel file when isUseMeta is set, otherwise the project's own file.
   */
  protected boolean loadMetamodel() {
    String path;

    if (settings.isUseMeta()) {
      path = config.getMetaModelFile();
    } else {
      path = settings.getMetaFile();
    }
    
    if (metamodel != null && isUpToDate(path, metamodelPath, metamodelTime)) {
      return true;
    }

    // The transformations, metric definitions and XMI model are cleared because they were built
    // against the previous metamodel and must be reloaded by the later steps.
    metamodel = new ModelDefinitionHandler();
    xmiModel = null;
    metricDefinitions = null;
    transformations = null;

    listener.message("Reading metamodel " + path, 10);

    if (!xmlParser.parse(path, metamodel)) {
      metamodel = null;
      listener.error("Error reading meta model " + path + "\n" + xmlParser.getErrorMessage());
      return false;
    }
    // Path and timestamp are recorded only after a successful parse, so a failed file is never
    // treated as up to date.
    metamodelPath = path;
    metamodelTime = fileTimestamp(path);
    
    return true;
  }
  
  protected boolean loadMetrics() {
    String path;

    if (settings.isUseMetrics()) {
      path = config.getMetricsFile();
    } else {
      path = settings.getMetricsFile();
    }
    
    // Reloading the metric definitions does not clear the XMI model, because the definitions are
    // only read by the evaluator that analyze creates fresh.
    if (metricDefinitions != null && isUpToDate(path, metricsPath, metricsTime)) {
      return true;
    }

    listener.message("Reading metric definitions " + path, 30);
    
    metricDefinitions = new MetricDefinitions(metamodel);

    if (!xmlParser.parse(path, metricDefinitions)) {
      metricDefinitions = null;
      listener.error("Error reading metric definitions " + path + "\n" + xmlParser.getErrorMessage());
      return false;
    }
    metricsPath = path;
    metricsTime = fileTimestamp(path);
    
    return true;
  }
  
  /**
   * With isUseXmiTrans set, the XMI file's header is parsed on every call to read the XMI version
   * and exporter, and the best matching translation from the global list supplies the path;
   * otherwise the project's own file is used.
   */
  protected boolean loadTransformations() { 
    String path;

    if (settings.isUseXmiTrans()) {
      XmiHeaderHandler header = new XmiHeaderHandler();
      xmlParser.parse(settings.getXmiSource(), header);
      String status = xmlParser.getErrorMessage();
      String version = header.getVersion();
      // Success of the header parse is judged by the parser's message being "done", not by the
      // return value of parse.
      if (!status.equals("done")) {
        listener.error(status + "\nCheck file " + settings.getXmiSource());
        return false;
      } else if (version == null) {
        listener.error("Could not determine XMI document version for file " + settings.getXmiSource());
        return false;
      }
      
      XmiTranslation translation = findTranslation(config.getXmiTranslations(), version, header.getExporter(), header.getExporterVersion());
      
      if (translation == null) {
        listener.error("No translation file for XMI version " + version + " found.");
        return false;
      }
      path = translation.getTranslationFile(); 
    } else {
      path = settings.getXmiTransFile();
    }
    
    if (transformations != null && isUpToDate(path, transformationsPath, transformationsTime)) {
      return true;
    }

    transformations = new TransformationSet(metamodel);
    // The XMI model was built with the old transformations, so it is dropped and loadXmi must
    // reparse the document.
    xmiModel = null;
    
    listener.message("Reading XMI Transformations " + path, 20);

    if (!xmlParser.parse(path, transformations)) {
      transformations = null;
      listener.error("Error reading XMI Transformations  " + path + "\n" + xmlParser.getErrorMessage());
      return false;
    }
    transformationsPath = path;
    transformationsTime = fileTimestamp(path);
    
    return true;
  }
  
  protected boolean loadXmi() {
    // The document is reparsed when it is new or when its file changed; crossReference runs only
    // after a complete parse.
    if (xmiModel != null && isUpToDate(settings.getXmiSource(), xmiSource, xmiTimestamp)) {
      return true;
    }
    
    listener.message("Reading XMI Document " + settings.getXmiSource(), 40);
    
    xmiModel = new XmiModel(metamodel);    
    XmiDocumentHandler xmiHandler =
        new XmiDocumentHandler(metamodel, transformations, xmiModel);
    
    if (!xmlParser.parse(settings.getXmiSource(), xmiHandler)) {
      xmiModel = null;
      listener.error("Error reading XMI Document " + settings.getXmiSource() + "\n" + xmlParser.getErrorMessage());
      return false;
    }
    listener.message("Crossreferencing", 50);
    xmiModel.crossReference();
    xmiSource = settings.getXmiSource();
    xmiTimestamp = fileTimestamp(xmiSource);
    
    return true;
  }
  
  /**
   * Scores each translation against the header and returns the highest scorer, or null if none
   * matches the XMI version. A version match scores 1. A matching exporter adds 2, and then a
   * matching exporter version adds 2, or 1 when the translation names no exporter version. A
   * translation naming no exporter adds 1. For example, with exporter X and version 2, a
   * translation for X with no version scores 4 and one with no exporter scores 2.
   */
  protected XmiTranslation findTranslation(ArrayList translations, String version, String exporter, String exporterVersion) {
    int score;
    int max = 0, index = -1;
    XmiTranslation translation;
    
    for (int i = 0; i < translations.size(); i++) {
      score = 0;
      translation = (XmiTranslation)translations.get(i);
      if (version.equals(translation.getVersion())) {
        score = 1;
        if (translation.getExporter().length() > 0 && exporter != null) {
          if (translation.getExporter().equals(exporter)) {
            score += 2;
            if (translation.getExporterVersion().length() > 0 && exporterVersion != null) {
              if (translation.getExporterVersion().equals(exporterVersion)) score += 2;
            } else if (translation.getExporterVersion().length() == 0) {
              score++;
            }
          }
        } else if (translation.getExporter().length() == 0){
          score++;
        }
      }
      
      // The strict comparison keeps the earlier entry on ties, and a score of 0 is never chosen.
      if (score > max) {
        max = score;
        index = i;
      }
    }
    if (index >= 0) {
      return (XmiTranslation)translations.get(index);
    } else {
      return null;
    }
  }
  
  /**
   * Up to date only when the path is unchanged and the file's current timestamp is positive and
   * equal to the stored one; a missing file gives 0 and so always forces a reload.
   */
  protected boolean isUpToDate(String newPath, String oldPath, long oldTime) {
    if (oldPath.equals(newPath)) {
      long newTime = fileTimestamp(newPath);
      if (newTime > 0 && newTime == oldTime) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * URL forms are unwrapped recursively down to a file path: "jar:file:/a/b.jar!/c" becomes
   * "file:/a/b.jar" and then "/a/b.jar". A malformed file URL, or a file that File.lastModified
   * cannot find, yields 0.
   */
  protected long fileTimestamp(String path) {
    long result;
    if (path.startsWith("file:")) {
      try {
        result = fileTimestamp(new URL(path).getFile());
      } catch (MalformedURLException e) {
        result = 0;
      }
    } else if (path.startsWith("jar:")) {
      result = fileTimestamp(path.substring(4, path.indexOf("!")));
    } else {
      result = (new File(path)).lastModified();
    }
    return result;
  }
  
  /**
   * Writes the parsed model's own tables, never sanitized, and returns 0 on success or -1 if
   * nothing is loaded or writing fails.
   */
  public int writeModel(String basename, boolean oneFile, TableFileFilter filter) {
    if (xmiModel != null) {
      try {
        tablesWriter.writeTables(xmiModel.getSource(), basename, filter, oneFile, false);
        listener.message("Wrote tables.", 0);
        return 0;
      } catch (IOException e) {
        listener.error("Could not dump model to " + basename + "\n" + e.getMessage());
        return -1;
      }
    } else {
      listener.error("No model in memory.");
      return -1;
    }
  }
  
  /**
   * Writes the statistics view built by the last successful analyze; returns 0 or -1 like
   * writeModel.
   */
  public int writeStatistics(String basename, boolean oneFile, TableFileFilter filter) {
    if (statistics != null) {
      try {
        tablesWriter.writeTables(statistics.getStatistics(), basename, filter, oneFile, false);
        listener.message("Wrote tables.", 0);
        return 0;
      } catch (IOException e) {
        listener.error("Could not save data tables to " + basename + "\n" + e.getMessage());
        return -1;
      }
    } else {
      listener.error("No metrics data in memory.");
      return -1;
    }
  }
  
  /**
   * Only the metric tables honour the sanitize flag, which drops the element name column.
   */
  public int writeMetrics(String basename, boolean oneFile, boolean sanitize, TableFileFilter filter) {
    if (table != null) {
      try {
        tablesWriter.writeTables(table, basename, filter, oneFile, sanitize);
        listener.message("Wrote tables.", 0);        
      } catch (IOException e) {
        listener.error("Could not save data tables to " + basename + "\n" + e.getMessage());
        return -1;
      }
    } else {
      listener.error("No metrics data in memory.");
      return -1;
    }
    
    return 0;
  }
  
}

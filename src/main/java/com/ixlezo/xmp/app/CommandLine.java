/*
 * Turns command-line switches into a ProjectSettings, runs one analysis and writes one of three
 * outputs, returning the analyzer's status code. Switch values are gathered first. A project file,
 * if given, is loaded next, and explicit switches then override its fields, so the command line
 * wins. The class also acts as the analyzer's listener, printing messages as they arrive.
 */
package com.ixlezo.xmp.app;

import com.ixlezo.xmp.util.ProjectSettings;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Command-line front end. Progress goes to stdout and errors to stderr. run returns -1 on bad
 * arguments or a failed analysis, otherwise the analyzer's write result.
 */
public class CommandLine implements ProcessListener {

  Analyzer analyzer;
  
  public CommandLine(Analyzer analyzer) {
    this.analyzer = analyzer;
  }

  public int run(String[] args) {
    String projectFile, xmiFile, metaFile, transFile, metricsFile;
    String basename;
    boolean argsOk = true;
    boolean sanitize = false;
    boolean oneFile = false;
    boolean showModel = false;
    boolean showStats = false;
    boolean included, calcIgnored;
    ArrayList filters;
    TableFileFilter filter = null;
    
    projectFile = xmiFile = metaFile = transFile = metricsFile = basename = null;
    
    filters = new ArrayList();
    included = true;
    calcIgnored = true;
    
    // Switches that take a value consume the next argument through args[++i]. An unknown switch or
    // format sets argsOk false, and setting i to args.length ends the loop at once.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-s")) {
        sanitize = true;
      } else  if (args[i].equalsIgnoreCase("-one")) {
        oneFile = true;
      } else if (args[i].equalsIgnoreCase("-xmi")) {
        xmiFile = args[++i];
      } else if (args[i].equalsIgnoreCase("-meta")) {
        metaFile = args[++i];
      } else if (args[i].equalsIgnoreCase("-trans")) {
        transFile = args[++i];
      } else if (args[i].equalsIgnoreCase("-metrics")) {
        metricsFile = args[++i];
      } else if (args[i].equalsIgnoreCase("-proj")) {
        projectFile = args[++i];
      } else if (args[i].equalsIgnoreCase("-model")) {
        showModel = true;
      } else if (args[i].equalsIgnoreCase("-stats")) {
        showStats = true;
      } else if (args[i].equalsIgnoreCase("-filter")) {
        // Only the index of the following argument is stored, and its text is looked up in args
        // once parsing is done.
        filters.add(new Integer(++i));
      } else if (args[i].equalsIgnoreCase("-nonmatching")) {
        included = false;
      } else if (args[i].equalsIgnoreCase("-ignore")) {
        calcIgnored = false;
      } else if (args[i].equals("-f")) {
        String formatName = args[++i];
        filter = FormatRegistry.getInstance().findFormat(formatName);
        if (filter == null) {
          System.out.println("Illegal output format: " + formatName);
          argsOk = false;
        }
      } else if (args[i].charAt(0) != '-') {
        basename = args[i];
      } else {
        System.out.println("Unknown switch: " + args[i]);
        argsOk = false;
      }
      
      if (!argsOk) {
        i = args.length;
      }
    }
    
    // Output defaults to the "txt" format when no -f switch was given.
    if (filter == null) {
      filter = FormatRegistry.getInstance().findFormat("txt");
    }
    
    // The settings start empty, and a project file is loaded into them before the command-line
    // overrides are applied.
    ProjectSettings settings = new ProjectSettings();
    if (argsOk) {
      if (projectFile != null) {
        try {
          // A project file that cannot be read ends the run with -1 at once, without printing the
          // usage text.
          settings.load(projectFile);        
        } catch (IOException e) {
          System.err.println("Could not read project settings from file " + projectFile);
          System.err.println(e.getMessage());
          return -1;
        }
      }
  
      if (basename == null) {
        System.out.println("No output file specified");
        argsOk = false;
      }
      
      // An XMI file must be given either directly or through a project file.
      if (xmiFile != null) {
        settings.setXMISource(xmiFile);
      } else if (projectFile == null) {
        System.out.println("No XMI soure file specified");
        argsOk = false;
      }
      
      // A true "use" flag makes the analyzer read the global default file. Passing an explicit
      // file turns that flag off; otherwise a project file keeps its own choice.
      if (metricsFile != null) {
        settings.setMetricsFile(metricsFile);
        settings.setUseMetrics(false);
      } else if (projectFile == null) {
        settings.setUseMetrics(true);
      }
      
      if (transFile != null) {
        settings.setXmiTransFile(transFile);
        settings.setUseXmiTrans(false);
      } else if (projectFile == null) {
        settings.setUseXmiTrans(true);
      }
      
      if (metaFile != null) {
        settings.setMetaFile(metaFile);
        settings.setUseMeta(false);
      } else if (projectFile == null) {
        settings.setUseMeta(true);
      }
      
      // Filter settings are replaced only when at least one -filter switch is given, so a project
      // file's filters stay otherwise; output of filtered elements is always switched on here.
      if (filters.size() > 0) {
        String[] filterStrings = new String[filters.size()];
        for (int i = 0; i < filterStrings.length; i++) {
          filterStrings[i] = args[((Integer)filters.get(i)).intValue()];
        }
        settings.setFilters(filterStrings);
        settings.setCalculateFiltered(!calcIgnored);
        settings.setIncludeFiltered(!included);
        settings.setOutputFiltered(true);
      }
    }
    
    // Usage goes to stdout, and the run stops before any analysis.
    if (!argsOk) {
      StringBuffer usage = new StringBuffer("\n");
      usage.append("Arguments: ( -proj projectfile | -xmi xmifile [-meta metamodelfile]\n");
      usage.append("             [-trans xmitranslationsfile] [-metrics metricsfile] )\n");
      usage.append("             [-filter filterstring]* [-filternonmatching] [-ignore]\n");
      usage.append("             [ (-model|-stats) ] [-s] [-one] [-f <format>] basename\n");
      usage.append("-proj projectfile   : name of a project settings file created via the\n");
      usage.append("                      GUI\n");
      usage.append("-xmi xmifile        : XMI file for the design to be analyzed\n");
      usage.append("-trans metamodelfile: file containg the XMI translation patterns\n");
      usage.append("-meta metamodelfile : file containg the XMIMetricProcessor metamodel\n");
      usage.append("-metrics metricsfile: file containing the definition of the metrics\n");
      usage.append("-filter filterstring: add filter filterstring to list of filters\n");
      usage.append("-nonmatching        : filters non-matching elements\n");
      usage.append("                      (default: matching elements are filtered)\n");
      usage.append("-ignore             : filtered elements not considered during\n");
      usage.append("                      calculation\n");
      usage.append("-model              : dump UML model instead of metric data\n");
      usage.append("-stats              : export descriptive statistics instead of metric\n");
      usage.append("                      data\n");
      usage.append("-s                  : sanitized output; do not print model element\n");
      usage.append("                      names\n");
      usage.append("-one                : one file; when set, all output is written to one\n");
      usage.append("                      file\n");
      usage.append("-f format           : format of the output file. Admissible formats:\n");
      usage.append("                      txt (default), csv, html or xml\n");
      System.out.println(usage.toString());
      return -1;
    }

    if (!analyzer.analyze(settings)) {
      return -1;
    }
      
    // -model takes precedence over -stats, and the metric tables are written only when neither is
    // given.
    if (showModel) {
      return analyzer.writeModel(basename, oneFile, filter);
    } else if (showStats) {
      return analyzer.writeStatistics(basename, oneFile, filter);
    } else {
      return analyzer.writeMetrics(basename, oneFile, sanitize, filter);
    }
  }  

  /**
   * Output is written by the analyzer's write methods after analyze returns, so the finished
   * tables are not needed here.
   */
  public void newTables(MetricTableModel table, TableStatistics stats) {
  }
  
  /**
   * The percentage is ignored and only the text is printed.
   */
  public void message(String message, int percentDone) {
    System.out.println(message);
  }
  
  public void error(String message) {
    System.err.println(message);
  }
  
}

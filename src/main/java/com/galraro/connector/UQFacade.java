/*
 * Entry point that runs the metrics Analyzer for a Project. Export analyses the model and then
 * writes the tables in a format found in FormatRegistry; audit only analyses. Both copy the
 * project's settings into a fresh ProjectData and register it with UQConnectorProjectManager. The
 * facade itself is the Analyzer's ProcessListener, so messages, errors and new tables are passed
 * to the inherited relay methods. newTables also stores the tables on the registered ProjectData.
 */
package com.galraro.connector;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.xmp.app.Analyzer;
import com.ixlezo.xmp.app.FormatRegistry;
import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.ProcessListener;
import com.ixlezo.xmp.app.TableFileFilter;
import com.ixlezo.xmp.app.TableStatistics;
import com.galraro.app.AppSettings;
import com.galraro.app.ProjectData;

import org.apache.log4j.Logger;

public class UQFacade extends AbstractQualimetryFacade implements ProcessListener{
    
    private static Logger logger = Logger.getLogger(UQFacade.class);
    /**
     * Created by the first getInstance call that passes the licence check, then returned by every
     * later call.
     */
    private static UQFacade uniqueInstance;
    public static final String METRIC_CALCULATOR = "GalraRo";
    public static final String UQ_FACADE ="UQ Facade";
    
    public static final String TXT = "txt";
    public static final String CSV = "csv";
    public static final String HTML = "html";
    
    private UQFacade (){
        // Does nothing
    }
    
    public static UQFacade getInstance()throws LicenceException{
        // The licence is checked on every call, so a failed check throws LicenceException even
        // once the instance exists.
        verifyLicence();
        if (uniqueInstance ==null){
            uniqueInstance = new UQFacade();
        }
        return uniqueInstance;
    }
    
    public void export(Project project) throws QualimetryConnectorException{
        if (project.isDisposed()){
            throw new QualimetryConnectorException("Disposed Projects cannot be used anymore");
        }
        // Export clears the inherited auditMode flag and audit sets it, each before
        // verifyListeners and before the analysis runs.
        auditMode = false;
        verifyListeners();
        // Only the empty string is rejected here; a null output file name passes this check.
        if ("".equals(project.getOutputFile())){
            throw new QualimetryConnectorException("No output file name");
        }
        ProjectData projectData = new ProjectData();
        projectData.setXMISource(project.getSourceFile());
        // The ProjectData setter is called only for a non-null file, otherwise it is left
        // untouched.
        if (project.getMetricDefinitionFile() != null){
            projectData.setMetricDefinitionFile(project.getMetricDefinitionFile());
        }
        if (project.getXMItransformationFile() != null){
            projectData.setXMItransformationFile(project.getXMItransformationFile());
        }
        if (project.getMetaModelFile() != null) {
            projectData.setMetaModelFile(project.getMetaModelFile());
        }
        projectData.setFilters(project.getFilters());
        projectData.setIncludeFiltered(project.getIncludeFiltered());
        projectData.setNotIgnored(!project.getIgnore());
        
        // Must be registered before analyze, because the newTables callback fetches the project
        // from the manager to store the tables on it.
        UQConnectorProjectManager.getInstance().setProject(projectData);
        
        Analyzer analyzer = new Analyzer();
        analyzer.setListener(this);
        
        // A false result from analyze ends the export before anything is written.
        if (!analyzer.analyze(projectData)){
            throw new QualimetryConnectorException("Error during Metrics calculation");
        }
        // XML export is not allowed: map it to a format that does not exist
        if (project.getOutputFormat().equalsIgnoreCase("xml")){
            // This changes the caller's Project, so its getOutputFormat returns "interdit" after
            // the call.
            project.setOutputFormat("interdit");
        }
        TableFileFilter formatFilter = FormatRegistry.getInstance().findFormat(project.getOutputFormat());
        
        logger.debug("Format d'export:" + project.getOutputFormat());
        
        // A null lookup ends the export with the format name in the message; for example, "xml" is
        // reported as "Illegal Export Format: interdit".
        if (formatFilter == null){
            throw new QualimetryConnectorException("Illegal Export Format: " + project.getOutputFormat());
        }
        analyzer.writeMetrics(project.getOutputFile(), project.hasOneFile(), project.getSanitize(), formatFilter);
    }
    public void audit(Project project) throws  QualimetryConnectorException{
        if (project.isDisposed()){
            throw new QualimetryConnectorException("Disposed Projects cannot be used anymore");
        }
        // Audit stops after the analysis and writes no output file, so the output file name is
        // never checked.
        auditMode = true;
        verifyListeners();
        ProjectData projectData = new ProjectData();
        projectData.setXMISource(project.getSourceFile());
        if (project.getMetricDefinitionFile() != null){
            projectData.setMetricDefinitionFile(project.getMetricDefinitionFile());
        }
        if (project.getXMItransformationFile() != null){
            projectData.setXMItransformationFile(project.getXMItransformationFile());
        }
        if (project.getMetaModelFile() != null){
            projectData.setMetaModelFile(project.getMetaModelFile());
        }
        projectData.setFilters(project.getFilters());
        projectData.setIncludeFiltered(project.getIncludeFiltered());
        projectData.setNotIgnored(!project.getIgnore());
        UQConnectorProjectManager.getInstance().setProject(projectData);
        Analyzer analyzer = new Analyzer();
        analyzer.setListener(this);
        // As in export, a failed analysis ends the audit with an exception.
        if (!analyzer.analyze(projectData)){
            throw new QualimetryConnectorException("Error during Metrics calculation");
        }
    }// end audit
    
    // Inner ProcessListener implementation
    public void message(String message, int nature) {
        // Every analyzer message is relayed with METRIC_CALCULATOR as its source and the nature
        // code kept as given.
        messageRelay(UQFacade.METRIC_CALCULATOR, message, nature);
    }
    public void error(String error) {
        // Errors have no nature code from the analyzer, so -1 is passed in its place.
        errorRelay(UQFacade.METRIC_CALCULATOR, error, -1);
    }
    public void newTables(MetricTableModel metricData, TableStatistics metricStats) {
        // Listeners receive the tables wrapped as UQQualimetryData before the same tables are
        // stored on the ProjectData registered by export or audit.
        dataRelay(new UQQualimetryData(metricData,metricStats));
        ProjectData projectData = UQConnectorProjectManager.getInstance().getProject();
        projectData.setData(metricData);
        projectData.setStats(metricStats);
    }// end newTables
    
    public HashList getPluginProperties(){
        // A new list is built on each call from the AppSettings extra properties, followed by the
        // default metric file entry.
        HashList properties = new LabeledList();
        properties.addAll(AppSettings.getInstance().getExtraProperties());
        properties.put("galraro.default.metricfile", "com/ixlezo/xmp/util/metrics.xml");
        return properties;
    }
}// end class UQFacade

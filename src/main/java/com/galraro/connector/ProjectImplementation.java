/*
 * Holds the settings of one metrics run as plain fields with getters and setters. UQFacade.export
 * and UQFacade.audit read them to fill a new ProjectData before each analysis. Defaults are text
 * output, no filters, empty source and output names, and null for the optional definition,
 * transformation and meta-model files. Calling dispose releases the lock held on the
 * UQConnectorProjectManager singleton. After that, both facade entry points reject the project.
 */
package com.galraro.connector;

import org.apache.log4j.Logger;

public class ProjectImplementation implements Project{
    
    private static Logger logger = Logger.getLogger(ProjectImplementation.class);
    
    /**
     * Passed by export as the second argument of Analyzer.writeMetrics; audit does not read it.
     */
    private boolean oneFile = false;
    private boolean descStats = false;
    /**
     * Becomes true on the first dispose and is checked first by export and audit, which throw
     * before reading any other setting.
     */
    private boolean disposed = false;
    /**
     * Copied unchanged into ProjectData.setXMISource by both export and audit, so the empty
     * default reaches the analyzer if no source is set.
     */
    private String sourceFile = "";
    /**
     * Starts as an empty array rather than null, so export and audit can pass it to
     * ProjectData.setFilters without a null check.
     */
    private String[] filterTable = new String[0];
    /**
     * Looked up by name in FormatRegistry during export; the default matches UQFacade.TXT, and
     * export overwrites an "xml" value on this object.
     */
    private String outputFormat = "txt";
    /**
     * Export throws when this is still the empty default, so a name must be set before export;
     * audit ignores it.
     */
    private String outputFile = "";
    /**
     * These stay null until set; export and audit forward a file to ProjectData only when its
     * value is non-null.
     */
    private String antipatternFile = null;
    private String xmiTransformationFile = null;
    private String metricDefinitionFile = null;
    private String metaModelFile = null;
    /**
     * Forwarded unchanged to ProjectData.setIncludeFiltered by both export and audit.
     */
    private boolean includeFiltered = false;
    /**
     * Forwarded inverted, as ProjectData.setNotIgnored(!ignore), so true here means not-ignored is
     * false there.
     */
    private boolean ignore = false;
    /**
     * Read only by export, as the third argument of Analyzer.writeMetrics.
     */
    private boolean sanitize = false;
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#hasOneFile()
      ****************************************************************************/  
    public boolean hasOneFile() {
        return this.oneFile;
    } // end method hasOneFile
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#setSourceFile(java.lang.String)
      ****************************************************************************/
    public void setSourceFile(String fileName) {
        sourceFile = fileName;
    } // end method setSourceFile
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#getFilters()
      ****************************************************************************/  
    public String[] getFilters() {
        return filterTable;
    }// end method getFilters
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#getOutputFormat()
      ****************************************************************************/  
    public String getOutputFormat() {
        return outputFormat;
    } // end getOutputFormat
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#setFilters(java.lang.String[])
      ****************************************************************************/  
    public void setFilters(String[] filters) {
        // Keeps the caller's array reference itself, so later changes to that array show through
        // getFilters.
        this.filterTable = filters;
    } // end method setFilters
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#getOutputFile()
      ****************************************************************************/  
    public String getOutputFile() {
        return outputFile;
    } // end getOutputFile
    
    /***************************************************************************
    * 
    * @see com.galraro.connector.Project#getSourceFile()
    ****************************************************************************/  
    public String getSourceFile() {
        return sourceFile;
    } // end getSourceFile
    
    /***************************************************************************
    * 
    * @see com.galraro.connector.Project#setOutputFile(java.lang.String)
    ****************************************************************************/  
    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    } // end setOutputFile
    
    /*****************************************************************************
     * 
     * @see com.galraro.connector.Project#setOutputFormat(java.lang.String)
     ****************************************************************************/
    public void setOutputFormat(String outputFormat) {
        // Export may call this on the caller's project and replace a format of "xml" in any letter
        // case, so the value read back can differ from the one set.
        this.outputFormat = outputFormat;
    } // end setOutputFormat
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#setOneFile(boolean)
     ***************************************************************************/
    public void setOneFile(boolean b) {
        this.oneFile = b;
    } // end setOneFile
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#setDescStats(boolean)
     ***************************************************************************/
    public void setDescStats(boolean b) {
        this.descStats  = b;
    }
    
    /***************************************************************************  
      * 
      * @see com.galraro.connector.Project#hasDescStats()
      ****************************************************************************/
    public boolean hasDescStats() {
        return descStats;
    } // end hasDescStats
    
    public void setAntipatternFile(String exfile) {
        this.antipatternFile = exfile;
    } // end setAntipatternFile
    
    public String getAntipatternFile() {
        return this.antipatternFile;
    } // end getAntipatternFile
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#setMetricDefinitionFile(java.lang.String)
     ***************************************************************************/
    public void setMetricDefinitionFile(String filename) {
        this.metricDefinitionFile = filename;
    } // end setMetricDefinitionFile
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#getMetricDefinitionFile()
    ****************************************************************************/
    public String getMetricDefinitionFile() {
        return this.metricDefinitionFile;
    } // end getMetricDefinitionFile
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#setXMItransformationFile(java.lang.String)
     ***************************************************************************/  
    public void setXMItransformationFile(String filename) {
        this.xmiTransformationFile = filename;
    } // end setXMItransformationFile
    
    /****************************************************************************
     * 
     * @see com.galraro.connector.Project#getXMItransformationFile()
     ****************************************************************************/
    public String getXMItransformationFile() {
        return this.xmiTransformationFile;
    } // end getXMItransformationFile
      
    public String getMetaModelFile(){
        return metaModelFile;
    }
    
    public void setMetaModelFile(String metaModelFile){
        this.metaModelFile = metaModelFile;
    }
    
    public void setIncludeFiltered(boolean includeFiltered) {
        this.includeFiltered = includeFiltered;
    } // end setIncludeFiltered
    
    public boolean getIncludeFiltered() {
        return includeFiltered;
    } // end getIncludeFiltered
    
    public void setSanitize(boolean sanitize){
        this.sanitize = sanitize;
    }
    
    public boolean getSanitize(){
        return sanitize;
    }
    
    /* (non-Javadoc)
     * @see com.galraro.connector.Project#setIgnore(boolean)
     */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    } // end setIgnore
    
    /* (non-Javadoc)
     * @see com.galraro.connector.Project#getIgnore()
     */
    public boolean getIgnore() {
        return ignore;
    } // end getIgnore
    
    /**
     * Releases the manager lock first, then marks the project; a project already disposed no
     * longer holds the lock. Nothing resets the flag, and export and audit both refuse a disposed
     * project, so a new Project is needed afterwards.
     */
    public void dispose() {
        // The guard keeps a second dispose from releasing a lock that another project may have
        // taken on the shared manager since the first call.
        if (!disposed) UQConnectorProjectManager.getInstance().setLocked(false);
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    } // end isDisposed
}// end class ProjectImplementation

package com.galraro.connector;

/**
 * Settings for one export or audit run. AbstractQualimetryFacade.getProject hands out instances,
 * and export and audit take them.
 */
public interface Project
{
	public boolean hasOneFile();
	
	public void dispose();
	public boolean isDisposed();
	
	public void setSourceFile(String in);
	
   /**
	* Generic filtring mechanism to apply to the metric model.
	*/
	public String[] getFilters();
	public String getOutputFormat();
	/**
	 * Filters are applied to the metric model, and getFilters returns them as an array of strings.
	 */
	public void setFilters(String[] in);
	public String getOutputFile();
	public String getSourceFile();
	
	public void setOutputFile(String in);
	public void setOutputFormat(String in);
	public void setOneFile(boolean in);
	
	/**
	* Whether or not descriptive stats should be displayed
	* @param in
	*/
	public void setDescStats(boolean in);
	public boolean hasDescStats();
	
	public void setAntipatternFile(String in);
	public String getAntipatternFile();
	/**
	* A metric definition file is necessary when keyword sensitive metrics
	* are needed by the current application (TQM related metrics, UML metamodel)
	* @param in
	*/
	public void setMetricDefinitionFile(String in);
	public String getMetricDefinitionFile();

	/**
	* If the source file does not match recognized extension, then a XMI transformation
	* file name must be specified.
	* @param in
	*/
	public void setXMItransformationFile(String in);
	public String getXMItransformationFile();
	public String getMetaModelFile();
	/**
	* If a  metamodel file name is specified, it will be used for the current
	* export, it must contain metric definition at least.
	* @param in
	*/
	public void setMetaModelFile(String in);
	/**
	* Method to specify expected handling of filtered data by the resulting file.
	* @param in
	*/
	public void setIncludeFiltered(boolean in);
	public boolean getIncludeFiltered();
	/**
	* Method to specify whether the source is sanitized or not (no data bellow an 
	* agregation level.
	* @param in
	*/
	public void setSanitize(boolean in);
	public boolean getSanitize();
	/**
	* Advanced export features (ignore non existant modeling elements)
	*/
	public void setIgnore(boolean in);
	public boolean getIgnore();
}

package com.galraro.connector;

import java.util.List;
import java.util.Set;

/**
 *
 * Object holding results of UML model audit.
 * The interface mimics the behavior of a Map, categories of audit results are 
 * defined by a key (from the metamodel perspective), and the main
 * interrogation mechanism for this structure is the element's keys 
 * (classes, packages, operation ...) AUOT can ask for a complete list of 
 * each element (keys), or interrogate for a specific value for this element.
 * 
 * For example, if the used asks for a subset of the complete Metamodel, the 
 * function getValue(package, name) will retreive the name of the package
 * corresponding to the package (identifier).
 *
 */
public interface QualimetryData
{   
	/**
	 * Gets the list of level reported in the structure (those level may have
	 * more detailed values than other structure may sometimes display a "for example
	 * MetricByUnit") does not display a value for an Operation level.
	 */
	public List getLevelList();
	    
	/**
	 * Gets the list of all elements for the given level.
	 * @param level
	 * @throws QualimetryDataAccessException
	 */
	public List getElementList (String level) throws QualimetryDataAccessException;

	/**
	 * Gets the complete values list for the given column in given level (shallow);
	 * @param level
	 * @param column
	 * @throws QualimetryDataAccessException
	 */
	public List getColumn (String level, String column) throws QualimetryDataAccessException;
	
	/**
	* returns a list of columns ( exposed variable level ), present for the level specified
	* @param level
	* @throws QualimetryDataAccessException
	*/
	public List getColumnList (String level) throws QualimetryDataAccessException;
	
	/**
	 * Gets the complete set of values for the given column in the given level,
	 * values list do not have duplicate elements and NEVER displays the AUOT artificial identifer.
	 * @param level the level (section header) the requested column name belongs to.
	 * @param column the column to retreave values from, the column name is assumed to 
	 * exactly equal a value found in the referentials (not user displayed names but metamodel names).
	 * @throws QualimetryDataAccessException
	 */
	 public Set getColumnValueSet (String level, String column) throws QualimetryDataAccessException;

	/**
	 * Gets the complete list (shallow)  of the values for the element level.
	 * @param level level the requested element belongs to.
	 * @param element
	 */
	public List getRow (String level, String element) throws QualimetryDataAccessException;

	/**
	 * Gets the complete set of values for the given element level. The values
	 * Set do not have duplicate elements and NEVER displays the AUOT 
	 * artificial identifer. This method may be used as a means to obtain a set of rows 
	 * headers from a data set. RowValueSet are used by the application to 
	 * get information on data elements without directly interrogating the elements individually.
	 * @param rowLevel the element (section header) the requested element name belongs to.
	 * @param element the element to retreave values from, the column name is assumed to 
	 * exactly equal a value found in the referentials (not user displayed names but metamodel names).
	 * @throws QualimetryDataAccessException
	 */
	 public Set getRowValueSet(String rowLevel, String element) throws QualimetryDataAccessException;

	/**
	 *	Filters the values for this level matching at least one element in the key filter.
	 */	
	
	public List getFilteredRow (String level, String rowKey, List filter, boolean showOnlyFiltered) throws QualimetryDataAccessException;

	/**
	 *	Filters the values for this level matching at least one element in the filter.
	 */	
	
	public List getFilteredColumn (String level, String column, List filter, boolean showOnlyFiltered) throws QualimetryDataAccessException;


	/**
	 * Gets the complete set of values for the given column in the given level matching
	 * at least on the the element in the filter set, values list do not have duplicate
	 * elements and NEVER displays the AUOT artificial identifer.
	 * @param level the level (section header) the requested column name belongs to.
	 * @param column the column to retreave values from, the column name is assumed to 
	 * exactly equal a value found in the referentials (not user displayed names but metamodel names).
	 * @throws QualimetryDataAccessException
	 */
	 public Set getFilteredColumnValueSet (String level, String column, List filter, boolean showOnlyFiltered) throws QualimetryDataAccessException;
	 

	/**	
	 *	Filters the values for this level matching at least one element in the key filter.
 	 */	
	public Set getFilteredRowValueSet (String level, String rowKey, List filter, boolean showOnlyFiltered) throws QualimetryDataAccessException;
	    
	
	/**
	 * Gets the value for the given level, column and element.
	 * @param level
	 * @param rowKey
	 * @param column
	 */
	public Object getValue (String level, String rowKey, String column) throws QualimetryDataAccessException;

	/**
	 * Gets the source of this Data set.
	 * @return source name of this Data
	 */
	public String getDataSource();
}

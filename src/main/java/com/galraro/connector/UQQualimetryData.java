/*
 * Read-only view of one metric table model and its statistics, built in UQFacade.newTables and
 * relayed to listeners. The data is split into levels, and each level has named rows (elements)
 * and named columns. Lookups turn names into indices by linear scans and reject unknown names,
 * some with IllegalArgumentException and others with QualimetryDataAccessException. Row and column
 * readers return a List that starts with the requested name, followed by the values. The value-set
 * readers return HashSets, so duplicates collapse. The filtered variants treat a key list as a
 * white or black list. A cell whose read throws XmpException is logged and left out.
 */
package com.galraro.connector;

import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.TableStatistics;
import com.ixlezo.xmp.core.XmpException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class UQQualimetryData implements QualimetryData {
    
    private static Logger logger = Logger.getLogger(UQQualimetryData.class);
    
    /**
     * Messages shared by both exception types, so callers see the same text whether the failure is
     * checked or unchecked.
     */
    private static final String ILLEGAL_LEVEL = "That level name does not exist.";
    private static final String ILLEGAL_COLUMN = "That column name does not exist.";
    private static final String ILLEGAL_ELEMENT = "That element name does not exist.";
    
    private MetricTableModel metricData;
    private TableStatistics descriptiveStats;
    
    public UQQualimetryData(MetricTableModel metricData, TableStatistics descriptiveStats){
        this.metricData = metricData;
        this.descriptiveStats = descriptiveStats;
    }// end constructor
    
    // Inherited Methods
    
    public List getRow(String levelName, String elementName){
        // A null column list makes include accept every column, so the result is the element name
        // followed by all its values in column order.
        return this.getFilteredRow(levelName, elementName, null, true);
    }// end getRow
    
    /**
     * Returns row names in table order; the filtered column readers use this list as filter keys
     * by position.
     */
    public List getElementList(String levelName)
    throws QualimetryDataAccessException{
        List l = new ArrayList();
        logger.debug("levelName: " + levelName);
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex==-1){
            throw new QualimetryDataAccessException(ILLEGAL_LEVEL);
        }
        logger.debug("Level index: " + levelIndex);
        int rowCount = metricData.getRowCount(levelIndex);
        for (int i=0; i<rowCount; i++){
            l.add(metricData.getRowName(levelIndex,i));
        }
        return l;
    }// end getElementList
    
    public List getColumn(String levelName, String columnName)
    throws QualimetryDataAccessException{
        // Same as getRow, but for columns: the result is the column name followed by the value of
        // every element.
        return this.getFilteredColumn(levelName, columnName, null, true);
    }//end getColumn
    
    public List getLevelList(){
        List l = new ArrayList();
        String[] a = this.metricData.getNames();
        for (int i=0; i<a.length; i++){
            l.add(a[i]);
        }
        return l;
    }//end getLevelList
    
    /**
     * Unlike getElementList, an unknown level throws the unchecked IllegalArgumentException here.
     */
    public List getColumnList(String levelName){
        List l = new ArrayList();
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex==-1){
            throw new IllegalArgumentException(ILLEGAL_LEVEL);
        }
        int columnCount = metricData.getColumnCount(levelIndex);
        for (int i=0; i<columnCount; i++){
            l.add(metricData.getColumnName(levelIndex, i));
        }
        return l;
    }//end getColumnList
    
    /**
     * Name checks go level, then element, then column, and the first unknown name throws.
     */
    public Object getValue(String levelName, String elementName, String columnName){
        String retValue = null;
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_LEVEL);
        }
        // element Check
        int rowIndex = this.getRowIndex(levelIndex, elementName);
        if (rowIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_ELEMENT);
        }
        // columnCheck
        int columnIndex = this.getColumnIndex(levelIndex, columnName);
        if (columnIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_COLUMN);
        }
        try {
            // If the model throws, the error is relayed through the facade and null is returned
            // instead of a value.
            retValue = this.metricData.getValue(levelIndex, rowIndex, columnIndex);
        }// end try
        catch (XmpException e){
            try {
                // getInstance runs the licence check again; a LicenceException is a
                // QualimetryConnectorException, so a failed check drops the relayed error
                // silently.
                UQFacade.getInstance().errorRelay(UQFacade.METRIC_CALCULATOR,e.getLocalizedMessage(), - 1);
            }
            catch (QualimetryConnectorException e1){
            }
        }
        return retValue;
    }// end getValue
    
    // "non-Interface" methods
    
    void setMetricData(MetricTableModel model){
        // Replaces only the table model; the statistics passed to the constructor are kept.
        this.metricData = model;
    }//end setMetricData
    
    /**
     * The loop does not stop at a match, so the last equal name wins; columns [a, b, a] looked up
     * with "a" give 2. A null columnName throws NullPointerException.
     */
    private int getColumnIndex(int levelIndex, String columnName){
        int index = - 1;
        int columnCount = metricData.getColumnCount(levelIndex);
        for (int i = 0; i < columnCount; i ++){
            String colKey = this.metricData.getColumnName(levelIndex, i);
            if (columnName.equals(colKey)){
                index = i;
            }
        }
        return index;
    }// end getColumnIndex
    
    /**
     * As with columns, the last matching level name wins; a null levelName throws
     * NullPointerException, while an unmatched name gives -1.
     */
    private int getLevelIndex(String levelName){
        int index = - 1;
        String[] levelNames = this.metricData.getNames();
        for (int i = 0; i < levelNames.length; i ++){
            String name = levelNames[i];
            if (levelName.equals(name)){
                index = i;
            }
        }
        return index;
    }// end getLevelIndex
    
    /**
     * Compares with rowKey.equals, so a null elementName just yields -1 unless a row name is
     * itself null.
     */
    private int getRowIndex(int levelIndex, String elementName){
        int index = - 1;
        int rowCount = this.metricData.getRowCount(levelIndex);
        for (int i = 0; i < rowCount; i ++){
            String rowKey = this.metricData.getRowName(levelIndex, i);
            if (rowKey.equals(elementName)){
                index = i;
            }
        }// end for
        return index;
    }// end getRowIndex
    
    public String getDataSource(){
        return UQFacade.METRIC_CALCULATOR;
    }//end getDataSource
    
    /**
     * Collects the distinct values of one column; values "1", "1", "2" give the set {"1", "2"}.
     */
    public Set getColumnValueSet(String levelName, String columnName){
        Set s = new HashSet();
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_LEVEL);
        }
        // column check
        int columnIndex = this.getColumnIndex(levelIndex, columnName);
        if (columnIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_COLUMN);
        }
        // scanning;
        int rowCount = metricData.getRowCount(levelIndex);
        for (int i = 0; i < rowCount; i ++){
            try {
                Object o = metricData.getValue(levelIndex, i, columnIndex);
                s.add(o);
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return s;
    }// end getColumnValueSet
    
    /**
     * getColumnList runs first, so an unknown level throws IllegalArgumentException from there.
     * For columns [LOC, NOC, DIT] and the list [NOC], whiteList true gives [element, NOC value]
     * and false gives [element, LOC value, DIT value].
     */
    public List getFilteredRow(String levelName, String elementName, List columnList, boolean whiteList){
        logger.debug("elementName: " + elementName + 
        "\nlevelNAme: " + levelName +
        "\ncolumnList: " + columnList);
        List l = this.getColumnList(levelName);
        List retList = new ArrayList();
        retList.add(elementName);
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_LEVEL);
        }
        // element Check
        int rowIndex = this.getRowIndex(levelIndex, elementName);
        if (rowIndex == - 1){
            throw new IllegalArgumentException(ILLEGAL_ELEMENT);
        }
        
        int columnCount = metricData.getColumnCount(levelIndex);
        for (int i = 0; i < columnCount; i ++){
            try {
                // l.get(i) matches column i because getColumnList reads the same model's column
                // names in index order.
                Object key = l.get(i);
                if (include(key, columnList, whiteList)){
                    Object o = metricData.getValue(levelIndex, rowIndex, i);
                    retList.add(o);
                }
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return retList;
    }// end getFilteredRow
    
    public List getFilteredColumn(String levelName, String columnName, List rowList, boolean whiteList)
    throws QualimetryDataAccessException{
        // getElementList runs first, so an unknown level throws QualimetryDataAccessException from
        // there with ILLEGAL_LEVEL.
        List l = this.getElementList(levelName);
        List retList = new ArrayList();
        retList.add(columnName);
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_LEVEL);
        }
        // column check
        int columnIndex = this.getColumnIndex(levelIndex, columnName);
        if (columnIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_COLUMN);
        }
        // scanning;
        int rowCount = metricData.getRowCount(levelIndex);
        for (int i = 0; i < rowCount; i ++){
            try {
                // Row keys line up with row indices because getElementList reads the row names in
                // index order.
                Object key = l.get(i);
                if (include(key, rowList, whiteList)){
                    Object o = metricData.getValue(levelIndex, i, columnIndex);
                    retList.add(o);
                }
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return retList;
    }// end getFilteredColumn
    
    // utility: white list keeps listed keys, black list keeps the others
    private boolean include(Object ob, List l, boolean whiteList){
        // A null list means no filtering and keeps every key whatever whiteList is; the membership
        // test uses the list's contains, so keys match by equals.
        boolean retFlag = false;
        if (l == null){
            retFlag = true;
        }
        else if (whiteList){
            if (l.contains(ob)){
                retFlag = true;
            }// end if contains
        }else{
            if (!l.contains(ob)){
                retFlag = true;
            }// end if not black
        }// end if black
        return retFlag;
    }// end include
    
    /**
     * Distinct values across all columns of one element; no filtering is applied.
     */
    public Set getRowValueSet(String levelName, String elementName)
    throws QualimetryDataAccessException{
        Set s = new HashSet();
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_LEVEL);
        }
        // element Check
        int rowIndex = this.getRowIndex(levelIndex, elementName);
        if (rowIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_ELEMENT);
        }
        // scanning;
        int columnCount = metricData.getColumnCount(levelIndex);
        for (int i = 0; i < columnCount; i ++){
            try {
                Object o = metricData.getValue(levelIndex, rowIndex, i);
                s.add(o);
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return s;
    }// end getRowValueSet
    
    /**
     * Like getFilteredColumn, but the accepted values go into a set, so the name is not included
     * and repeated values appear once.
     */
    public Set getFilteredColumnValueSet(String levelName, String columnName, List rowList, boolean whiteList)
    throws QualimetryDataAccessException{
        Set s = new HashSet();
        List l = this.getElementList(levelName);
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_LEVEL);
        }
        // column check
        int columnIndex = this.getColumnIndex(levelIndex, columnName);
        if (columnIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_COLUMN);
        }
        // scanning;
        int rowCount = metricData.getRowCount(levelIndex);
        for (int i = 0; i < rowCount; i ++){
            try {
                Object key = l.get(i);
                if (include(key, rowList, whiteList)){
                    Object o = metricData.getValue(levelIndex, i, columnIndex);
                    s.add(o);
                }// end if include
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return s;
    }// end getFilteredColumnValueSet
    
    public Set getFilteredRowValueSet(String levelName, String elementName, List columnList, boolean whiteList)
    throws QualimetryDataAccessException{
        Set s = new HashSet();
        // getColumnList throws the unchecked IllegalArgumentException for an unknown level, even
        // though this method declares the checked exception.
        List l = this.getColumnList(levelName);
        // level check
        int levelIndex = this.getLevelIndex(levelName);
        if (levelIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_LEVEL);
        }
        // element Check
        int rowIndex = this.getRowIndex(levelIndex, elementName);
        if (rowIndex == - 1){
            throw new QualimetryDataAccessException(ILLEGAL_ELEMENT);
        }
        
        int columnCount = metricData.getColumnCount(levelIndex);
        for (int i = 0; i < columnCount; i ++){
            try {
                Object key = l.get(i);
                // Column keys come from getColumnList in index order, so the key at i names column
                // i.
                if (include(key, columnList, whiteList)){
                    Object o = metricData.getValue(levelIndex, rowIndex, i);
                    s.add(o);
                }
            }
            catch (XmpException e){
                logger.info(e.getLocalizedMessage());
            }
        }// end for
        return s;
    }// end getFilteredRowValueSet
}// end class UQQualimetryData

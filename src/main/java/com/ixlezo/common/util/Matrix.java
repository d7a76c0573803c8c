package com.ixlezo.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of rows x columns with a label (header) for every row and every column, e.g. a metric
 * table: rows are model elements, columns are metrics.
 */
public class Matrix
{
  protected List _rowHeaders = null;

  protected List _colHeaders = null;

  /** Cells by row, then column. */
  protected Object[][] _data = null;

  /**
   * An empty table (all cells null) with the given row and column labels.
   */
  public Matrix(List rowHeaders, List colHeaders)
  {
    _rowHeaders = new ArrayList(rowHeaders);
    _colHeaders = new ArrayList(colHeaders);
    _data = new Object[_rowHeaders.size()][_colHeaders.size()];
  }

  /**
   * Copies the labels and cells of another table, so later changes of either do not reach the
   * other.
   */
  public Matrix(Matrix matrix)
  {
    this(matrix.getRowHeaders(), matrix.getColHeaders());
    for (int i = 0; i < _data.length; i++)
    {
      _data[i] = matrix._data[i].clone();
    }
  }

  public List getRowHeaders()
  {
    return _rowHeaders;
  }

  public List getColHeaders()
  {
    return _colHeaders;
  }

  public int getRowCount()
  {
    return _rowHeaders.size();
  }

  public int getColCount()
  {
    return _colHeaders.size();
  }

  public Object getValueAt(int row, int col)
  {
    return _data[row][col];
  }

  public void setValueAt(Object value, int row, int col)
  {
    _data[row][col] = value;
  }

  /**
   * @return the cell at the row and column with these labels, or null when a label is unknown
   */
  public Object getValue(Object rowHeader, Object colHeader)
  {
    int row = _rowHeaders.indexOf(rowHeader);
    int col = _colHeaders.indexOf(colHeader);
    if (row < 0 || col < 0)
    {
      return null;
    }
    return _data[row][col];
  }

  /**
   * @return a copy of the rows with the given labels, in the order asked; null for an unknown
   *         label
   */
  public Object[][] getDataAtRows(Object[] rowHeaders)
  {
    Object[][] rows = new Object[rowHeaders.length][];
    for (int i = 0; i < rowHeaders.length; i++)
    {
      int row = _rowHeaders.indexOf(rowHeaders[i]);
      if (row >= 0)
      {
        rows[i] = _data[row].clone();
      }
    }
    return rows;
  }
}

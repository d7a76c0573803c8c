/*
 * Computes descriptive statistics for each metric column of a MetricTableModel: count, min, max,
 * sum, mean, sample standard deviation and configured percentiles. Each column's results are
 * computed on first request and cached in a Cell. The numbers are parsed into one shared buffer
 * and sorted there. The statistics field exposes the results as a ModelSource. Each model column
 * becomes a row and each statistic a column, so MetricsWriter can export them like any table.
 */
package com.ixlezo.xmp.app;

import com.ixlezo.xmp.core.ModelSource;
import com.ixlezo.xmp.core.XmpException;
import com.ixlezo.xmp.util.DecimalFormatter;
import com.ixlezo.xmp.util.MetricProcessorSettings;

import java.util.Arrays;

public class TableStatistics {

  private MetricTableModel model;
  private Cell[][] cells;
  /**
   * One buffer shared by all columns, sized to the largest table's row count; every load
   * overwrites it.
   */
  private float[] sortedValues;
  private float[] percentiles;
  
  public TableStatistics(MetricTableModel source) {
    setModel(source);
    this.percentiles = MetricProcessorSettings.getInstance().getPercentiles();
  }
  
  /**
   * model must be assigned before maxValueCount, which reads it. Replacing the model also drops
   * every cached Cell.
   */
  public void setModel(MetricTableModel source) {
    this.model = source;
    this.sortedValues = new float[maxValueCount()];
    this.cells = new Cell[source.getTableCount()][];
    for (int i = 0; i < source.getTableCount(); i++) {
      cells[i] = new Cell[source.getColumnCount(i)];
    }
  }
  
  public int getCount(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.count;
  }
  
  public float getMin(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.min;
  }
  
  public float getMax(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.max;
  }
  
  public float getMean(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.mean;
  }
  
  public float getStdDev(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.stdDev;
  }
  
  public float getSum(int table, int column) {
    Cell cell = getCell(table, column);
    return cell.sum;
  }
  
  public float getPercentileValue(int table, int column, int perc) {
    Cell cell = getCell(table, column);
    return cell.percentileValues[perc];
  }
  
  public int getPercentileCount() {
    return this.percentiles.length;
  }
  
  public float getPercentile(int index) {
    return percentiles[index];
  }
  
  /**
   * The returned array is the shared buffer, not a copy. This call fills only its leading entries
   * that parse as numbers, and the next load overwrites them.
   */
  public float[] getSortedValues(int table, int column) {
    loadValues(table, column);
    return this.sortedValues;
  }
  
  private Cell getCell(int table, int column) {
    if (cells[table][column] == null) {
      cells[table][column] = computeCell(table, column);
    }
    return cells[table][column];
  }
  
  private Cell computeCell(int table, int column) {
    Cell result = new Cell();
    
    result.count = loadValues(table, column);
    if (result.count == 0) {
      return result;
    }
    result.min = sortedValues[0];
    result.max = sortedValues[result.count-1];
    for (int i = 0; i < percentiles.length; i++) {
      // Percentiles are given in percent. With 5 values and 50, pos is 2.0 and the value is
      // sortedValues[2]. With 4 values, pos is 1.5, and the value is the plain average of
      // sortedValues[1] and sortedValues[2] rather than a weighted interpolation.
      double pos = (result.count - 1) * percentiles[i] * 0.01;
      int base = (int)pos;
      if (pos == Math.floor(pos)) {
        result.percentileValues[i] = sortedValues[base];
      } else {
        result.percentileValues[i] = 0.5f * (sortedValues[base] + sortedValues[base + 1]);
      }
    }
    float sum = 0;
    float sum2 = 0;
    for (int i = 0; i < result.count; i++) {
      sum += sortedValues[i];
      sum2 += sortedValues[i] * sortedValues[i];
    }
    result.sum = sum;
    result.mean = sum / result.count;
    if (result.count > 1) {
      // Sample standard deviation, dividing by count minus 1, from the sum and sum of squares; for
      // values 2 and 4 it gives sqrt((20 - 36/2) / 1), about 1.414.
      result.stdDev = (float)Math.sqrt((sum2 - sum * sum / result.count) / (result.count - 1));
    } else {
      result.stdDev = 0;
    }
    
    return result;
  }
  
  /**
   * Values that fail to parse as floats, or whose computation throws, are skipped, so the count
   * covers numeric cells only; sorting is limited to those j entries.
   */
  private int loadValues(int table, int column) {
    int rows = model.getRowCount(table);
    int j = 0;
    for (int i = 0; i < rows; i++) {
      try {
        sortedValues[j] = Float.parseFloat(model.getValue(table, i, column));
        j++;
      } catch (Exception e) {
        // ignore
      }
    }
    Arrays.sort(sortedValues, 0, j);
    return j;
  }
  
  private int maxValueCount() {
    int max = 0;
    for (int i = 0; i < model.getTableCount(); i++) {
      if (max < model.getRowCount(i)) {
        max = model.getRowCount(i);
      }
    }
    return max;
  }
  
  public ModelSource getStatistics() {
    return statistics;
  }
  
  /**
   * A transposed view: each metric column of the model becomes a row, and each statistic becomes a
   * column.
   */
  private ModelSource statistics = new ModelSource() {      
    DecimalFormatter decimalFormat = new DecimalFormatter("###.##");
    
    public String[] getNames() {
      return model.getNames();
    }
    
    public String getRowName(int table, int row) {
      return model.getColumnName(table, row);
    }
    
    public int getColumnCount(int table) {
      return getPercentileCount() + 5;
    }
    
    // Columns run Max, the percentiles in reverse order of the configured list, then Min, N, Mean
    // and StdDev. With 3 percentiles, column 1 shows the last configured percentile, column 3 the
    // first, and columns 4 to 7 show Min, N, Mean and StdDev, for 8 columns in total.
    public String getColumnName(int table, int column) {
      int percs = getPercentileCount(); 
      if (column == 0) {
        return "Max";
      } else if (column <= percs) {
        return decimalFormat.format(getPercentile(percs - column)) + "th";
      } else if (column == percs + 1) {
        return "Min";
      } else if (column == percs + 2) {
        return "N";
      } else if (column == percs + 3) {
        return "Mean";
      } else {
        return "StdDev";
      }
    }
    
    public String getValue(int table, int row, int column)
        throws XmpException {
      int percs = getPercentileCount();
      if (column == 0) {
        return Float.toString(getMax(table, row));
      } else if (column <= percs) {
        return Float.toString(getPercentileValue(table, row, percs - column));
      } else if (column == percs + 1) {
        return Float.toString(getMin(table, row));
      } else if (column == percs + 2) {
        return Integer.toString(getCount(table, row));
      } else if (column == percs + 3) {
        return Float.toString(getMean(table, row));
      } else {
        return Float.toString(getStdDev(table, row));
      }
    }        
    
    public int getRowCount(int table) {
      return model.getColumnCount(table);
    }
  };
  
  /**
   * An inner class whose percentileValues array is sized from the outer percentiles field, so that
   * field must be set before the first Cell is created; the constructor does this, as cells are
   * created only on request.
   */
  private class Cell {
    int count;
    float[] percentileValues = new float[percentiles.length];
    float max;
    float min;
    float mean;
    float sum;
    float stdDev;
  }
  
}

/*
 * Adapts two parallel Double arrays to a one-series JFreeChart XY dataset. The two-array
 * constructor stores the arrays, takes the item count from the x array and computes the extremes
 * of each axis once with minimum and maximum. The getters then return these stored numbers and
 * ranges without looking at the arrays again. The no-argument constructor leaves both arrays null
 * and the series and item counts at zero, so the dataset reports no data.
 */
package com.galraro.ui.diagram;

import org.apache.log4j.Logger;
import org.jfree.data.AbstractSeriesDataset;
import org.jfree.data.DomainInfo;
import org.jfree.data.Range;
import org.jfree.data.RangeInfo;
import org.jfree.data.XYDataset;

public class ArrayXYDataset extends AbstractSeriesDataset
    implements XYDataset, DomainInfo, RangeInfo
{

    public ArrayXYDataset()
    {
        itemCount = 0;
        minDomainValue = null;
        maxDomainValue = null;
        minRangeValue = null;
        maxRangeValue = null;
        domainRange = null;
        valueRange = null;
        minX = 0.0D;
        maxX = 0.0D;
        minY = 0.0D;
        maxY = 0.0D;
        logger = Logger.getLogger(DiagramChartFactory.class);
    }

    public ArrayXYDataset(Double xValues[], Double yValues[])
    {
        itemCount = 0;
        minDomainValue = null;
        maxDomainValue = null;
        minRangeValue = null;
        maxRangeValue = null;
        domainRange = null;
        valueRange = null;
        minX = 0.0D;
        maxX = 0.0D;
        minY = 0.0D;
        maxY = 0.0D;
        logger = Logger.getLogger(DiagramChartFactory.class);
        this.xValues = xValues;
        this.yValues = yValues;
        try
        {
            seriesCount = 1;
            // The item count comes from xValues alone, so yValues needs at least as many elements
            // or getYValue fails for the last items.
            itemCount = xValues.length;
        }
        catch(Exception exception)
        {
            System.out.println("Data vector null");
        }
        // Example: xValues {2, 5, 3} gives minX 2 and maxX 5, so the domain range is 2 to 5.
        minX = minimum(xValues);
        maxX = maximum(xValues);
        minY = minimum(yValues);
        maxY = maximum(yValues);
        minDomainValue = new Double(minX);
        maxDomainValue = new Double(maxX);
        domainRange = new Range(minX, maxX);
        minRangeValue = new Double(minY);
        maxRangeValue = new Double(maxY);
        valueRange = new Range(minY, maxY);
    }

    public Number getXValue(int i, int j)
    {
        // The series index i is ignored, since this dataset holds one series; j indexes both
        // arrays directly.
        return xValues[j];
    }

    public Number getYValue(int i, int j)
    {
        return yValues[j];
    }

    public int getSeriesCount()
    {
        return seriesCount;
    }

    public String getSeriesName(int i)
    {
        return "";
    }

    public int getItemCount(int i)
    {
        return itemCount;
    }

    public Number getMinimumDomainValue()
    {
        return minDomainValue;
    }

    public Number getMaximumDomainValue()
    {
        return maxDomainValue;
    }

    public Range getDomainRange()
    {
        return domainRange;
    }

    public Number getMinimumRangeValue()
    {
        return minRangeValue;
    }

    public Number getMaximumRangeValue()
    {
        return maxRangeValue;
    }

    public Range getValueRange()
    {
        return valueRange;
    }

    /**
     * Needs a non-empty array, because values[0] is read first, and no null elements, because
     * each one is unboxed. The loop starts at 0, so the first element is compared with itself.
     */
    public static double minimum(Double values[])
    {
        double d = values[0];
        for(int i = 0; i < values.length; i++)
            if(values[i] < d)
                d = values[i];

        return d;
    }

    /**
     * Mirrors minimum with the comparison reversed, under the same preconditions on the array.
     */
    public static double maximum(Double values[])
    {
        double d = values[0];
        for(int i = 0; i < values.length; i++)
            if(values[i] > d)
                d = values[i];

        return d;
    }

    /**
     * Shared by index: item j of the one series is the point (xValues[j], yValues[j]).
     */
    protected Double xValues[];
    protected Double yValues[];
    protected int seriesCount;
    protected int itemCount;
    /**
     * Boxed copies of minX, maxX, minY and maxY, kept so the DomainInfo and RangeInfo getters
     * return them without rebuilding.
     */
    protected Number minDomainValue;
    protected Number maxDomainValue;
    protected Number minRangeValue;
    protected Number maxRangeValue;
    protected Range domainRange;
    protected Range valueRange;
    protected double minX;
    protected double maxX;
    protected double minY;
    protected double maxY;
    protected Logger logger;
}

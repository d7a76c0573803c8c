package com.galraro.app;

import java.util.ArrayList;

/**
 *
 * This class holds  reliable information on a single metric extracted from the
 * system being analyzed with GalraRo application.
 * 
 *
 */
public class MetricValue implements ProjectMetrics
{
	/**
	 * The name of the measured entity to display in a graph (may begin with package
	 * name to resolve identifier conflicts between elements with different types).
	 */	
	protected String name= null;

	/**
	 * A string name of the measured item.
	 */	
	protected String label= null;
		
	/**
	 * The overall number of elements in metric.
	 */	
	protected int count;

	/**
	 * Average value.
	 */	
	protected double average;

	/**
	 * Sum of the metric values for measured system.
	 */	
	protected double total;

	/**
	 * Maximum value for metric.
	 */	
	protected double maximum;

	/**
	 * Standard deviation value for metric.
	 */	
	protected double deviation;
	
	/**
	 * Array of values retreived.
	 */	
	protected ArrayList values=null;
	

	/**
	 * Create a MetricValue with the specified name. 
	 * @param in name of all elements for whose metric value is calculated.
	 */		
	public MetricValue(String in)
	{
		// Kept in name. getName returns label instead.
		name=in;
	}

	/**
	 * Sets specifics of the element the value is taken from.
	 * @param in String label of the mesured item
	 */	 	 
	public void setLabel(String in)
	{
		label=in;
	}
		
	/**
	 * Sets Number of the element the metric is taken on.
	 * @param in the element count
	 */	 	 
	public void setCount(int in)
	{
		count=in;
	}
	
	/**
	 * Sets average.
	 * @param in double representing the metric average
	 */	 	 
	public void setAverage(double in)
	{
		average=in;
	}

	/**
	 * Sets sum of the  measured metric values.
	 * @param in double representing the sum of metric values
	 */	 	 
	public void setTotal(double in)
	{
		total=in;
	}

	/**
	 * Sets maximum value.
	 * @param in double representing the metric maximum value
	 */	 	 
	public void setMaximum(double in)
	{
		maximum=in;
	}

	/**
	 * Sets standarad deviation.
	 * @param in double representing the metric standard deviation
	 */	 	 
	public void setDeviation(double in)
	{
		deviation=in;
	}

	/**
	 * Sets the complete list of values when measuring metric on a range
	 * of elements (values will be defined with respect to element ID).
	 */	
	public void setValues(float[] in)
	{
		// Each call replaces the previous list, and a null array throws NullPointerException. Each
		// float is widened to a Double and kept in array order, so {1.5f, 2f} gives [1.5, 2.0].
		values=new ArrayList();

		for (int i=0;i<in.length;i++)
		{
			values.add(new Double(in[i]));
		}
	}
	
	/**
	 * Gets metricname.
	 * @return a String representing human readable metric name
	 */		
	public String getName()
	{
		// Returns the label given to setLabel, not the constructor name. It is null until setLabel
		// is called.
		return label;
	}

	/**
	 * Gets Number of the measured element the metric value is taken on.
	 * @return metric  number of the element taken on
	 */	 	 
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Gets average value.
	 * @return a double representing the metric average
	 */	 	 
	public double getAverage()
	{
		return average;
	}

	/**
	 * Gets the sum of the metric values.
	 * @return a double representing the metric total
	 */	 	 
	public double getTotal()
	{
		return total;
	}

	/**
	 * Gets the list of values set with setValues, as Double objects.
	 * @return the list of retreived metric values
	 */	 	 	 	 	 	 	
	public ArrayList getEntries()
	{
		// Null until setValues is called. The list itself is returned, so changes made by callers
		// show up here.
		return values;
	}

}

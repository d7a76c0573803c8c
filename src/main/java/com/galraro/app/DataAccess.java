package com.galraro.app;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.Matrix;

/**
 * Gives access to the metric data of the current project.
 */
public interface DataAccess extends DataHandler
{
	/**
	 * Gets a metric table of the current project.
	 * @param data_table name of the table (element type), e.g. "Class".
	 * @return rows are element labels, columns metric names.
	 */
	public Matrix getData(String data_table);

	/**
	 * Gets the statistics of every metric of a table.
	 * @param element_type name of the table.
	 * @return metric name -> MetricValue.
	 */
	public HashList getAllMetrics(String element_type);

	/**
	 * Gets the descriptions of the metrics of a table.
	 * @param element_type name of the table.
	 * @return metric name -> description.
	 */
	public HashList getDesc(String element_type);
}

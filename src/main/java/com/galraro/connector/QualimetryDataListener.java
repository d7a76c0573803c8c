package com.galraro.connector;

/**
 * Host application can receive Metric Data from QualimetryConnectors, 
 * at this stage AUOT can alter metric for publication or modify the
 * original tree automatically.
 * 
 *
 */

public interface QualimetryDataListener
{
	/**
	 * Notifies QualimetryDataListener when new data set has been created. It
	 * gives listeners the opportunity to install their data view.
	 * @param in the data as a Map structure, represents the
	 * structure of the current metamodel selection only.
	 */
	public void incomingData(QualimetryData in);
}

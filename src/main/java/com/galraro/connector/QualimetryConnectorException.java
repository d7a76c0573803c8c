/*
 * Checked exception for connector failures, built with or without a detail message.
 */
package com.galraro.connector;

public class QualimetryConnectorException extends Exception
{
	    public QualimetryConnectorException()
	    {
	        super();
	    }

	    public QualimetryConnectorException(String message)
	    {
	        super(message);
	    }
}

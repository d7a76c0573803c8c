package com.galraro.connector;

/**
 * QualimetryMessageListener propagates messages such as error or warning to the host application
 * (in this case, they can be a GalraRo application)
 * 
 *
 */

public interface QualimetryMessageListener
{
	/**
	 * Notifies MessageListeners an info has to be displayed by the
	 * application out of the current handler control flow.
	 * @param source String describig the object an info is send from
	 * @param info message to display
	 * @param code More accurately described information about the message
	 * category or type (for test management for example)
	 */
	public void connectorMessage(String source, String info, int code);

	/**
	 * Notifies MessageListeners an error has to be displayed by the
	 * application out of the current handler control flow.
	 * @param source String describig the object an info is send from
	 * @param info message to display
	 * @param code More accurately described information about the message
	 * category or type (for test management for example)
	 */	
	public void connectorError(String source, String info, int code);

}

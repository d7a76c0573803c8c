package com.galraro.app;

/**
 *
 * Receives progress and error messages.
 *
 */
public interface ProgressListener 
{
	
	/**
	 * Post a progress message
	 */
	public void message(String msg, int threshold);
	
	/**
	 * Post an error message
	 */
	 public void error(String msg);
}

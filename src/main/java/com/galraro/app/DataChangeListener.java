package com.galraro.app;

/**
 * Listener notified when the project data changes.
 */
public interface DataChangeListener extends Runnable {
	
	/**
	 * source is the DataAccess whose project data changed.
	 */
	public void notifyDataChanged(DataAccess source);
}

package com.galraro.plugin;

/**
 * PluginManager adds each started plugin that implements this as a data listener.
 */
public interface RegisterablePlugin
{
	/**
	 * Called to notify a plugin that the data has changed
	 * 
	 * @param dataHandler
	 */
	public void notifyDataChanged(UQEasyDataHandler dataHandler);
}

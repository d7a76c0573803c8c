package com.galraro.plugin;

import com.ixlezo.common.util.HashList;

/**
 * PropertyPlugin implementation for plugins
 * 
 */
public interface PropertyPlugin
{
	/**
	 * This method is called to load the plugin settings
	 * 
	 * @param props
	 */
	public void loadProperties(HashList props);

	/**
	 * This method is called to save the plugin settings
	 * 
	 * @param props
	 */
	public void saveProperties(HashList props);
}

/*
 * Lets a menu take a data handler and plugin items, each given with a jarClass string.
 */
package com.galraro.plugin;

import com.galraro.app.DataHandler;

import javax.swing.JMenuItem;

public interface PluginFriendlyMenu
{

	public abstract void setObjectHandler(DataHandler hand);
	public abstract void addItem(String jarClass, JMenuItem mi);

}

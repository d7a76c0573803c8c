package com.galraro.plugin;

import java.util.List;

/**
 * Option panes support for plugins
 * 
 */
public interface OptionPlugin
{
	/**
	 * This method is called to create the new panels
	 * 
	 * @param optionPane
	 */
	public void createOptionPanes(List optionPane);

}

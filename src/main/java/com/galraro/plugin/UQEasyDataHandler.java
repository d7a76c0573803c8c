package com.galraro.plugin;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.Matrix;
import com.galraro.app.DataHandler;
import com.galraro.app.ProjectData;

/**
 * Cette interface lisitera les données (du projet) pour les plugins. Elle
 * supplémentera si l'interface "DataHandler"
 * 
 * @see DataHandler
 */

public interface UQEasyDataHandler extends DataHandler
{

  	public String getNodeSelected();

  	public boolean isNodeLeaf();

  	public String getSelectedRow();

  	public String getSelectedColumn();

  	public Object getSelectedCell();

  	public Matrix getData();

  	public HashList getAllMetrics();

  	public HashList getDesc();

  	public ProjectData getCurrentProject();

  	/**
  	 * PluginManager.registerDataListeners passes here every started plugin implementing
  	 * RegisterablePlugin, once per call.
  	 */
  	public void addDataListener(RegisterablePlugin plugin);

  	public void removeDataListener(RegisterablePlugin plugin);

}

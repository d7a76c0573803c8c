package com.galraro.app;

import com.ixlezo.common.util.Composite;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.Matrix;
import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.TableStatistics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 *  This class encapsulates information on metaviews currently used and 
 * management of opened projects. It includes methods for changing active
 * metaview and activeproject within the UML Quality application.
 *
 */
public class ProjectManager implements MetaViewSelector,DataAccess,TableListener
{
	// Metaviews information
	protected String _defaultMetaView=null;
	protected String _currentMetaView=null;
	protected HashList _metaViewsList=null;

	// Projects and data
	protected HashList _openedProjects=null;
	protected ProjectData _lastProject=null;
	protected ProjectData _currentProject=null;
	
	/**
	 * List of registered metaview listeners.
	 */
	protected ArrayList _metaviewListeners = null;
	/**
	 * ThreadGroup for metaview listeners.
	 */
	protected ThreadGroup _metaviewListenersGroup = null;

	/**
	 * List of registered data listeners.
	 */
	protected ArrayList _dataListeners = null;
	/**
	 * ThreadGroup for data listeners.
	 */
	protected ThreadGroup _dataListenersGroup = null;	
	// log4j logger
	protected static Logger _log =Logger.getLogger(ProjectManager.class);

	/**
	 * Listener lists and thread groups exist from construction on, so notifications never meet a
	 * null list. Opened projects are stored by path in a LabeledList, which removeProject also
	 * reads by position.
	 */
	public ProjectManager()
	{
		_metaviewListeners= new ArrayList();
		_metaviewListenersGroup= new ThreadGroup("MetaViewListeners");
		_dataListeners= new ArrayList();
		_dataListenersGroup= new ThreadGroup("DataListeners");
		_openedProjects=new LabeledList();
	}
	
	/**
	 * A null id is ignored. The current metaview follows the new default only if none is set, no
	 * list is loaded, or the current id is missing from the list, so a valid user choice survives
	 * a default change.
	 */
	public void setDefaultMetaView(String id)
	{
		if(id!=null)
		{
			_defaultMetaView=id;
			if ((_currentMetaView==null)||
				(_metaViewsList==null) ||
				(_metaViewsList.get(_currentMetaView)==null))
				_currentMetaView=id;
		}
	}
	
	/**
	 * A null list is ignored and sends no notification. Otherwise every metaview listener is
	 * restarted on its own thread.
	 */
	public void setMetaViewsList(HashList list)
	{
		if (list!=null)
		{
			_metaViewsList=list;
			notifiesViewChange();	
		}		
	}
	
	/**
	 * Only a project already in the opened list can become the last project. Otherwise the result
	 * is false and the last project is left as it was.
	 */
	public boolean setLastProject (ProjectData in)
	{
		boolean result=false;
		if ((in!=null) && (_openedProjects.containsValue(in)))
		{
			result=true;
			_lastProject=in;
		}
		return result;
	}
	
	public ProjectData getLastProject()
	{
		return _lastProject;
	}
	
	/**
	 * Expects a current project to be set. Choosing the path that is already current sends no
	 * notification, and paths not opened are ignored.
	 */
	public void setCurrentProject (String in)
	{
		if ((in!=null) && (!_currentProject.getPath().equals(in)) &&
			(_openedProjects.getKeySet().contains(in)))
		{
			_currentProject=(ProjectData)_openedProjects.get(in);
			notifiesDataChange();		
		}
	}
	
	public ProjectData getCurrentProject()
	{
		return _currentProject;
	}
	
	/**
	 * notifies registered listener that the data has changed.
	 */
	protected void notifiesDataChange()
	{
		// Invalidate other data change tasks if not yet done
		_dataListenersGroup.interrupt();
		// creates a new thread for each interrested DO
		for (int i=0;i<_dataListeners.size();i++)
		{
			DataChangeListener au_listener=(DataChangeListener)_dataListeners.get(i);
			// The listener is given this source before its thread starts, so its run has data to
			// read.
			au_listener.notifyDataChanged(this);
			new Thread(_dataListenersGroup,au_listener).start();
		}
	}
	/**
	 * notifies registered listener that the metaview has changed.
	 */
	protected void notifiesViewChange()
	{
		// Invalidate other view change tasks if not yet done
		_metaviewListenersGroup.interrupt();
		// creates a new thread for each interrested DO
		for (int i=0;i<_metaviewListeners.size();i++)
		{
			MetaViewTask au_listener=(MetaViewTask)_metaviewListeners.get(i);
			// The provider is set before the thread starts, so the task reads the metaview list as
			// it is now.
			au_listener.setMetaViewProvider(this);
			new Thread(_metaviewListenersGroup,au_listener).start();
		}
	}
	

	
	public boolean hasProject (Object in)
	{
		return _openedProjects.containsKey(in);
	}
	
	public int countProjects ()
	{
		return _openedProjects.size();
	}
	
	/**
	 * A null or non-String argument is only logged. An already opened path throws IOException. The
	 * first project created also becomes the current one.
	 */
	public void createProject (Object in) throws IOException
	{
		if (in!=null)
		{
			if (in instanceof String)
			{
				if (hasProject (in))
				{
					throw new IOException("Duplicate project");
				}
				else
					_lastProject=new ProjectData((String)in);
					_openedProjects.put(in,_lastProject);
					if (_currentProject==null)
						_currentProject=_lastProject;
				
			}
			else
			{
				_log.error("ProjectData path entered is not a String");
			}			
		}
		else
		{
			_log.error("ProjectData path entered is null");
		}		
	}
	
	public void openProject (Object in) throws IOException
	{
		if (in!=null)
		{
			if (in instanceof String)
			{
				ProjectData p_data=new ProjectData();
				// The file is loaded first because duplicates are detected by the path the loaded
				// data reports, not by the argument. The stored entry is a new ProjectData built
				// from the loaded one.
				p_data.load((String)in);
				if (hasProject (p_data.getPath()))
				{
					throw new IOException("Duplicate project");
				}
				else
					_lastProject=new ProjectData(p_data);
					_openedProjects.put(_lastProject.getPath(),_lastProject);
					if (_currentProject==null)
						_currentProject=_lastProject;				
			}
			else
			{
				_log.error("ProjectData path entered is not a String");
			}		
		}
		else
		{
			_log.error("ProjectData path entered is null");
		}
	}

	/**
	 * When the removed path was the last or the current project, the project at position 0 of the
	 * remaining list takes its place, or none when no project remains.
	 */
	public void removeProject(Object in)
	{
		if (in!=null)
		{
			_openedProjects.remove(in);
			if ((_lastProject!=null) && _lastProject.getPath().equals(in))
				_lastProject=(ProjectData) _openedProjects.get(0);
			if ((_currentProject!=null) && _currentProject.getPath().equals(in))
			{
				_currentProject=(ProjectData) _openedProjects.get(0);
			}
		}
	}
	
	/**
	 * Gets Default metaView identifier.
	 * @return the String ID of default metaview.
	 */
	public synchronized String getDefaultMetaViewID()
	{
		return _defaultMetaView;
	}
	
	/**
	 * Gets current metaView identifier.
	 * @return the String ID of current metaview.
	 */
	public synchronized String getCurrentMetaViewID()
	{
		return _currentMetaView;
	}
	
	/**
	 * Gets list of metaview identifiers.
	 * @return the list of String representing IDs of available metaviews.
	 */
	public synchronized List getMetaViewIDs()
	{
		// Returns a copy, so callers may change it without touching the metaview list. Requires
		// setMetaViewsList to have been called.
		return new ArrayList(_metaViewsList.getKeySet());
	}
	
	/**
	 * @return current metaview description.
	 */
	public synchronized Composite getCurrentMetaView()
	{
		return (Composite)_metaViewsList.get(_currentMetaView);
	}
	
	/**
	 * @return default metaview description.
	 */
	public synchronized Composite getDefaultMetaView()
	{
		return (Composite)_metaViewsList.get(_defaultMetaView);
	}

	/**
	 * Gets metaview description corresponding to in parameter.
	 * @return metaview description.
	 */
	public synchronized Composite getMetaView(String ID)
	{
		return (Composite)_metaViewsList.get(ID);
	}

	/**
	 * Gets metaviews list.
	 * @return List of stored metaviews.
	 */
	public synchronized HashList getMetaViewsList()
	{
		return _metaViewsList;
	}

	/**
	 * Changes current metaview and notifies registered meta view listeners.
	 * @param in metaview ID of a stored metaview.
	 */
	public synchronized void setCurrentMetaView(String in)
	{
		
		// An id that is not in the list leaves the current metaview unchanged and sends no
		// notification.
		if ((_metaViewsList!=null)&&(_metaViewsList.get(in)!=null))
		{
			_currentMetaView=in;
			_log.debug("MetaView change occured : current metaview is ["+_currentMetaView+"]");
			notifiesViewChange();
		}
	}
	
	/**
	 * Adds a new MetaView listener.
	 * @param listener MetaView listener.
	 */
	public synchronized void addMetaViewListener(MetaViewTask listener)
	{
		if (!_metaviewListeners.contains(listener))
		{
			_metaviewListeners.add(listener);
		}
	}
	
	/**
	 * Removes a MetaView listener.
	 * @param listener MetaViewListeners
	 */
	public synchronized void removeMetaViewListener(MetaViewTask listener)
	{
		if (_metaviewListeners.contains(listener))
		{
			_metaviewListeners.remove(listener);
		}
	}

	/**
	 * Gets the name of the current project.
	 * @return project name (not path).
	 */
	public synchronized String getProjectName()
	{
		String au_result=null;
		if (_currentProject!=null)
			au_result=_currentProject.name();
		return au_result;
	}

	/**
	 * Gets Path of current project.
	 * @return project full path.
	 */
	public synchronized String getProjectPath()
	{
		String au_result=null;
		if (_currentProject!=null)
			au_result=_currentProject.getPath();
		return au_result;
	}
	
	/**
	 * This and the following data getters return null while no project is current.
	 */
	public synchronized Matrix getData(String data_table)
	{
		Matrix au_data=null;
		if (_currentProject!=null)
			au_data=_currentProject.getDataTable(data_table);
		return au_data;
	}
	
	public synchronized HashList getAllMetrics (String element_type)
	{
		HashList au_data=null;
		if (_currentProject!=null)
			au_data=_currentProject.getAllMetric(element_type);
		return au_data;
	}
	
	public synchronized HashList getDesc(String element_type)
	{
		HashList au_data=null;
		if (_currentProject!=null)
			au_data=_currentProject.getDesc(element_type);
		return au_data;
	}
	
	/**
	 * Adds a Data Change listener.
	 * @param listener Data Change listener.
	 */
	public synchronized void addDataListener(DataChangeListener listener)
	{
		if (!_dataListeners.contains(listener))
		{
			_dataListeners.add(listener);
		}
	}
	
	/**
	 * Removes a Data Change listener.
	 * @param listener Data Change listener.
	 */
	public synchronized void removeDataListener(DataChangeListener listener)
	{
		if (_dataListeners.contains(listener))
		{
			_dataListeners.remove(listener);
		}
	}
	
	/**
	 * Fills the last created or opened project with the XMP results. Its name is the first
	 * dot-separated token of the first row header of the "Model" table, so "shop.orders" gives
	 * "shop".
	 */
	public void newTables(MetricTableModel model, TableStatistics stats)
	{
		if ((model!=null)&& (stats!=null))
		{
			_lastProject.setData(model);
			_lastProject.setStats(stats);
			Matrix m =_lastProject.getDataTable("Model");
			// A filter may leave the model element out of the tables: the project keeps its name.
			if ((m!=null)&&(m.getRowCount()>0))
			{
				StringTokenizer st= new StringTokenizer((String) m.getRowHeaders().get(0),".");
				_lastProject.setName(st.nextToken());
			}
			notifiesDataChange();
		}
		else
		{
			// On null input the last project is dropped from the opened list and cleared.
			_log.error("Data returned by XMP null");
			_openedProjects.remove(_lastProject.getPath());
			_lastProject=null;		
		}
	}
}

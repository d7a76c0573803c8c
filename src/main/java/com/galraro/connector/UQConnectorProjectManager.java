/*
 * Keeps one shared connector state: the project whose data tables getRawMetricData returns, and a
 * lock flag. AbstractQualimetryFacade.getProject waits while the flag is set, calls reset to clear
 * both, then sets the lock again.
 */
package com.galraro.connector;

import com.ixlezo.common.util.Matrix;
import com.galraro.app.ProjectData;

/**
 * Connector project manager
 */
public class UQConnectorProjectManager
{
	/** Singleton */
	private static UQConnectorProjectManager instance;

	/** XMP pojrect**/
	private ProjectData project;

	/** Lock the acces */
	private boolean locked;
	
	private UQConnectorProjectManager()
	{
	}
	
	public static UQConnectorProjectManager getInstance()
	{
		if(UQConnectorProjectManager.instance == null)
		{
			UQConnectorProjectManager.instance = new UQConnectorProjectManager();
		}
		return UQConnectorProjectManager.instance;
	}

	ProjectData getProject()
	{
		return this.project;
	}
	
	void setProject(ProjectData in)
	{
		this.project = in;
	}

	public Matrix getRawMetricData(String level)
	{
		// Needs a project set since the last reset, or this throws NullPointerException.
		return this.project.getDataTable(level);
	}
	
	protected boolean isLocked()
	{
		return this.locked;
	}

	protected void setLocked(boolean in)
	{
		this.locked = in;
	}
	
	void reset()
	{
		this.setLocked(false);
		this.setProject(null);
	}
}

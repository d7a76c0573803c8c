package com.galraro.app;

/**
 * Gives access to the identity of the current project.
 */
public interface DataHandler
{
	/**
	 * Gets the name of the current project.
	 * @return project name (not path), or null while no project is current.
	 */
	public String getProjectName();

	/**
	 * Gets Path of current project.
	 * @return project full path, or null while no project is current.
	 */
	public String getProjectPath();
}

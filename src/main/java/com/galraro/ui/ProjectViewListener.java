package com.galraro.ui;

/**
 * Listener of the selections made in a tree panel (see <code>ProjectTreePanel</code>).
 */
public interface ProjectViewListener {

	/**
	 * A node was selected: newView is the node, a component to display.
	 */
	public void notifyViewChange(Object newView);

	/**
	 * A node was selected: project is the top level node holding it, e.g. the project's ViewPanel.
	 */
	public void notifyProjectChange(Object project);
}

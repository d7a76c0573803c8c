package com.galraro.ui.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the options tree by their names: groups as folders, panes without icon.
 */
public class OptionTreeListener extends DefaultTreeCellRenderer {

	public OptionTreeListener() {
		super();
		setLeafIcon(null);
	}
}

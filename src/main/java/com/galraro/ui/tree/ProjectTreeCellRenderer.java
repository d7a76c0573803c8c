package com.galraro.ui.tree;

import com.galraro.ui.views.ViewPanel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the project tree: a project by its name with its file as tool tip, a view by the name
 * of its metric table.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		setToolTipText((value instanceof ViewPanel) ? ((ViewPanel) value).getProjectName() : null);

		return this;
	}
}

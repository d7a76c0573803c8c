package com.galraro.ui.tree;

import com.ixlezo.common.util.Composite;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A node of the project tree holding other nodes: the root, and each project's ViewPanel.
 */
public class CompositePanel extends JPanel implements Composite {

	/** The child nodes, in tree order. */
	protected List _children = new ArrayList();

	public void addChild(Composite child) {
		_children.add(child);
	}

	public void removeChild(Composite child) {
		_children.remove(child);
	}

	public Composite getChild(int index) {
		return ((index < 0) || (index >= _children.size())) ? null : (Composite) _children.get(index);
	}

	public int getChildCount() {
		return _children.size();
	}

	public int getIndexOfChild(Object child) {
		return _children.indexOf(child);
	}

	public boolean isLeaf() {
		return false;
	}
}

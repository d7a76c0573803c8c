package com.galraro.ui.tree;

import com.galraro.ui.option.OptionGroup;
import com.galraro.ui.option.OptionNode;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Model of the options tree: the option groups and panes of the options dialog, under a hidden
 * root group. Loading and saving go down to every pane.
 */
public class OptionTree extends ProjectTreeModel {

	public OptionTree() {
		super(new OptionGroup());
	}

	/** Appends a group or pane at the top of the tree. */
	public void addOption(OptionNode node) {
		_root.addChild(node);
		fireStructureChanged(new TreePath(_root));
	}

	/** Appends the OptionNodes of the list, in order. */
	public void addOptions(List options) {
		for (int i = 0; i < options.size(); i++) {
			addOption((OptionNode) options.get(i));
		}
	}

	/** Puts the stored settings into every pane. */
	public void load() {
		((OptionGroup) _root).load();
	}

	/** Stores the settings of every pane. */
	public void save() {
		((OptionGroup) _root).save();
	}
}

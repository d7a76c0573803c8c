package com.galraro.ui.views;

import com.ixlezo.common.util.Composite;
import com.ixlezo.common.util.Matrix;
import com.galraro.app.ProjectData;
import com.galraro.ui.tree.CompositePanel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Node of a project in the project tree. Its children are the views of a metaview: one
 * <code>JTabbedPane</code> per view, named after the metric table it shows, holding one
 * MetricTable per tab of the view.
 */
public class ViewPanel extends CompositePanel {

	/** The project shown. */
	protected ProjectData _project = null;

	/** Shows the project's file when the project node itself is displayed. */
	protected JLabel _label = null;

	public ViewPanel(ProjectData project) {
		setLayout(new BorderLayout());
		_project = project;
		_label = new JLabel();
		add(_label, BorderLayout.NORTH);
	}

	public ProjectData getProject() {
		return _project;
	}

	/** @return the project id, the key the ProjectManager knows the project by. */
	public String getProjectName() {
		return _project.getProjectId();
	}

	/**
	 * Rebuilds the views from a metaview tree: metaview, views (named after their table), tabs,
	 * metric names. A view whose table the project lacks is left out.
	 */
	public void setMetaView(Composite metaView) {
		_children.clear();
		_label.setText(_project.getProjectId());

		for (int i = 0; (metaView != null) && (i < metaView.getChildCount()); i++) {
			Composite view = metaView.getChild(i);
			Matrix data = _project.getDataTable(view.toString());

			if (data != null) {
				JTabbedPane leaf = new View(view.toString());

				for (int j = 0; j < view.getChildCount(); j++) {
					Composite tab = view.getChild(j);
					List columns = new ArrayList();

					for (int k = 0; k < tab.getChildCount(); k++) {
						columns.add(tab.getChild(k).toString());
					}

					leaf.addTab(tab.toString(), new MetricTable(data, columns));
				}

				_children.add(leaf);
			}
		}
	}

	/** @return the project's name, or the name of its file before the first calculation. */
	public String toString() {
		return (_project.name() != null) ? _project.name() : new File(_project.getProjectId()).getName();
	}

	/**
	 * A view: the leaf of the tree, its name the metric table it shows.
	 */
	protected static class View extends JTabbedPane implements Composite {
		public View(String table) {
			super();
			setName(table);
		}

		public String toString() {
			return getName();
		}

		public void addChild(Composite child) {}

		public void removeChild(Composite child) {}

		public Composite getChild(int index) {
			return null;
		}

		public int getChildCount() {
			return 0;
		}

		public int getIndexOfChild(Object child) {
			return -1;
		}

		public boolean isLeaf() {
			return true;
		}
	}
}

package com.galraro.ui.tree;

import com.ixlezo.common.parser.xml.SAXParser;
import com.ixlezo.common.util.Composite;
import com.galraro.app.MetaViewProvider;
import com.galraro.app.MetaViewTask;
import com.galraro.app.ProjectData;
import com.galraro.app.ProjectManager;
import com.galraro.parser.xml.ViewSaxHandler;
import com.galraro.ui.views.ViewPanel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;

/**
 * Model of the project tree: a root holding one ViewPanel per project, whose leaves are the views
 * of the current metaview. Every node is a Composite. On a metaview change the projects rebuild
 * their views.
 */
public class ProjectTreeModel implements TreeModel, MetaViewTask {

	/** Root of the tree. */
	protected Composite _root = null;

	/** Registered tree model listeners. */
	protected List _listeners = new ArrayList();

	/** Gives the current metaview. */
	protected MetaViewProvider _provider = null;

	/** Logger. */
	protected static Logger _log = Logger.getLogger(ProjectTreeModel.class);

	public ProjectTreeModel() {
		this(new CompositePanel());
	}

	/** A tree of other Composite nodes, e.g. the options. */
	protected ProjectTreeModel(Composite root) {
		_root = root;
	}

	public void setMetaViewProvider(MetaViewProvider provider) {
		_provider = provider;
	}

	/** Rebuilds the views of every project from the current metaview. */
	public void run() {
		onEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < _root.getChildCount(); i++) {
					ViewPanel pane = (ViewPanel) _root.getChild(i);

					pane.setMetaView(_provider.getCurrentMetaView());
					fireStructureChanged(new TreePath(new Object[] { _root, pane }));
				}
			}
		});
	}

	/**
	 * Builds the views of a project pane from its metaview and adds it to the tree; a pane already
	 * there (a recalculated project) gets its views rebuilt.
	 */
	public void addProjectPane(final Object pane) {
		onEventThread(new Runnable() {
			public void run() {
				ViewPanel project = (ViewPanel) pane;

				project.setMetaView(metaViewOf(project.getProject()));

				if (_root.getIndexOfChild(project) < 0) {
					_root.addChild(project);
					fireNodeEvent(true, project, _root.getIndexOfChild(project));
				} else {
					fireStructureChanged(new TreePath(new Object[] { _root, project }));
				}
			}
		});
	}

	/** Removes a project pane; a pane not in the tree is ignored. */
	public void removeProjectPane(final Object pane) {
		onEventThread(new Runnable() {
			public void run() {
				int index = _root.getIndexOfChild(pane);

				if (index >= 0) {
					_root.removeChild((Composite) pane);
					fireNodeEvent(false, pane, index);
				}
			}
		});
	}

	/**
	 * @return the metaview chosen for the project, taken from its own views file when it has one
	 *         (that file's default metaview unless one is chosen); else the current metaview.
	 */
	protected Composite metaViewOf(ProjectData project) {
		Composite metaView = _provider.getCurrentMetaView();

		try {
			if (!project.isUseDefaultViews()) {
				ViewSaxHandler handler = new ViewSaxHandler();
				SAXParser parser = new SAXParser();

				parser.setXmlFile(project.getViewsFile());
				parser.setHandler(handler);
				parser.parse();
				metaView = (Composite) handler.getViews().get(project.isUseDefaultMetaView() ? handler.getName() : project.getMetaView());
			} else if (!project.isUseDefaultMetaView()) {
				metaView = ((ProjectManager) _provider).getMetaView(project.getMetaView());
			}
		} catch (Exception e) {
			_log.error("Views of project [" + project.getProjectId() + "] could not be read [" + e + "]");
		}

		return metaView;
	}

	public Object getRoot() {
		return _root;
	}

	public Object getChild(Object parent, int index) {
		return ((Composite) parent).getChild(index);
	}

	public int getChildCount(Object parent) {
		return ((Composite) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((Composite) node).isLeaf();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((Composite) parent).getIndexOfChild(child);
	}

	/** The nodes are not edited through the tree. */
	public void valueForPathChanged(TreePath path, Object newValue) {}

	public void addTreeModelListener(TreeModelListener l) {
		_listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		_listeners.remove(l);
	}

	/** Tells the listeners that the subtree under the path changed. */
	protected void fireStructureChanged(TreePath path) {
		TreeModelEvent e = new TreeModelEvent(this, path);

		for (int i = _listeners.size() - 1; i >= 0; i--) {
			((TreeModelListener) _listeners.get(i)).treeStructureChanged(e);
		}
	}

	/** Tells the listeners that a child of the root was inserted or removed. */
	protected void fireNodeEvent(boolean inserted, Object child, int index) {
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { _root }, new int[] { index }, new Object[] { child });

		for (int i = _listeners.size() - 1; i >= 0; i--) {
			if (inserted) {
				((TreeModelListener) _listeners.get(i)).treeNodesInserted(e);
			} else {
				((TreeModelListener) _listeners.get(i)).treeNodesRemoved(e);
			}
		}
	}

	/** Changes the tree on the event thread, waiting for it when called from another thread. */
	protected static void onEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(task);
			} catch (InterruptedException ie) {
				// a newer change was asked for
			} catch (InvocationTargetException ite) {
				_log.error(ite.getCause());
			}
		}
	}
}

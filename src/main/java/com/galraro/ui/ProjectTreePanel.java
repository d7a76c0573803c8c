package com.galraro.ui;

import com.galraro.app.MetaViewProvider;
import com.galraro.app.MetaViewTask;
import com.galraro.ui.popup.PopupMenuBase;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of Composite nodes under a hidden root: the projects and their views in the main frame,
 * the option panes in the options dialog. A selection tells the view listeners of the selected
 * node and of the top level node holding it. Its popup menu holds the items of the tree plugins.
 */
public class ProjectTreePanel extends JTree implements MetaViewTask, TreeSelectionListener {

	/** Listeners of the selections. */
	protected List _viewListeners = new ArrayList();

	/** Popup menu of the tree. */
	protected PopupMenuBase _popupMenu = null;

	public ProjectTreePanel(TreeModel model) {
		super(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The frames open the tree at its minimum width.
		setMinimumSize(new Dimension(160, 0));
		ToolTipManager.sharedInstance().registerComponent(this);
		addTreeSelectionListener(this);
		_popupMenu = new PopupMenuBase();
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	public void addViewListener(ProjectViewListener listener) {
		_viewListeners.add(listener);
	}

	/** @return the selected node, or null. */
	public Object getSelectedNode() {
		return getLastSelectedPathComponent();
	}

	public PopupMenuBase getPopupMenu() {
		return _popupMenu;
	}

	/** The tree needs no provider: run() only reopens the projects. */
	public void setMetaViewProvider(MetaViewProvider provider) {
	}

	/** After a metaview change the projects show their new views. */
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Object root = getModel().getRoot();

				for (int i = 0; i < getModel().getChildCount(root); i++) {
					expandPath(new TreePath(new Object[] { root, getModel().getChild(root, i) }));
				}
			}
		});
	}

	/**
	 * Tells the listeners of the top level node holding the selection (the project), then of the
	 * selected node.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = getSelectionPath();

		if (path != null) {
			for (int i = 0; i < _viewListeners.size(); i++) {
				ProjectViewListener listener = (ProjectViewListener) _viewListeners.get(i);

				if (path.getPathCount() > 1) {
					listener.notifyProjectChange(path.getPathComponent(1));
				}

				listener.notifyViewChange(path.getLastPathComponent());
			}
		}
	}

	/** Shows the popup over the clicked node, which becomes the selected one. */
	protected void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && (_popupMenu.getComponentCount() > 0)) {
			TreePath path = getPathForLocation(e.getX(), e.getY());

			if (path != null) {
				setSelectionPath(path);
			}

			_popupMenu.show(this, e.getX(), e.getY());
		}
	}
}

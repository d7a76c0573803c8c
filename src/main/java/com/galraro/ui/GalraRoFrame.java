package com.galraro.ui;

import com.ixlezo.common.parser.xml.SAXParser;
import com.ixlezo.common.ui.SplitPane;
import com.ixlezo.common.ui.chooser.CSVFileFilter;
import com.ixlezo.common.ui.chooser.HTMLFileFilter;
import com.ixlezo.common.ui.chooser.TXTFileFilter;
import com.ixlezo.common.ui.chooser.UIFileFilter;
import com.ixlezo.common.ui.chooser.XMLFileFilter;
import com.ixlezo.common.util.Composite;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.LabeledMatrix;
import com.ixlezo.common.util.Matrix;
import com.ixlezo.common.util.Tuple;
import com.galraro.Launcher;
import com.galraro.app.AppSettings;
import com.galraro.app.DataAccess;
import com.galraro.app.DataChangeListener;
import com.galraro.app.ProgressListener;
import com.galraro.app.ProjectData;
import com.galraro.app.ProjectLoader;
import com.galraro.app.ProjectManager;
import com.galraro.app.ProjectValidator;
import com.galraro.app.UQResources;
import com.galraro.parser.xml.ViewSaxHandler;
import com.galraro.plugin.PluginManager;
import com.galraro.plugin.RegisterablePlugin;
import com.galraro.plugin.UQEasyDataHandler;
import com.galraro.ui.diagram.DistributionChartFrame;
import com.galraro.ui.diagram.PieChartFrame;
import com.galraro.ui.diagram.ScatterPlotFrame;
import com.galraro.ui.event.ActionListenerAdapter;
import com.galraro.ui.filechooser.ExportAccessory;
import com.galraro.ui.filechooser.NewProjectAccessory;
import com.galraro.ui.filechooser.ProjectFileFilter;
import com.galraro.ui.filechooser.XmiFileFilter;
import com.galraro.ui.menu.MetaViewMenu;
import com.galraro.ui.menu.UQMenu;
import com.galraro.ui.menubar.ResourceMenuBar;
import com.galraro.ui.option.GeneralOptionPane;
import com.galraro.ui.option.OptionGroup;
import com.galraro.ui.option.OptionNode;
import com.galraro.ui.option.OptionsDialog;
import com.galraro.ui.popup.PopupMenuBase;
import com.galraro.ui.popup.PopupMenuManager;
import com.galraro.ui.toolbar.MainToolBar;
import com.galraro.ui.tree.ProjectTreeCellRenderer;
import com.galraro.ui.tree.ProjectTreeModel;
import com.galraro.ui.views.MetricTable;
import com.galraro.ui.views.StarterViews;
import com.galraro.ui.views.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpUtilities;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * <br>This is the main frame of GalraRo.
 *
 * <br>The frame uses different kind of data which are listed below :
 * <ul>
 * <li> the views, defining metrics to compute
 * <li> the MetaView selector, specifying the default Metaview to display
 * <li> the application parameters
 * </ul>
 *
 */
public class GalraRoFrame extends JFrame implements ProjectViewListener, ProgressListener {

	/** Filename of the jar containing the help files. */
	private static final String HELP_SET_BASENAME = "jhelpset";

	/** Extension of dedicated help files. */
	private static final String HELP_EXTENSION = ".hs";

	/** Data Loading strategy (XMI, or bogus). */
	protected ProjectLoader _xmpHandler = null;

	/** Handle multiple projects. */
	protected ProjectManager _dataManager = null;

	/** Handles the plugins interface to data. */
	protected EasyDataBridge _easyDataHandler = null;

	/** Application wide settings. */
	protected AppSettings _parameters = null;

	/** Keeps list of all active actions. */
	protected Map _actions = null;

	/** Splitpane for treeview and content views. */
	protected SplitPane _splitPane = null;

	/** Displays project tree for data selection. */
	protected ProjectTreePanel _projectTree = null;

	/** TreeModel for views. */
	protected ProjectTreeModel _treeModel = null;

	/** Blank placeholder panel for the treeview. */
	protected JPanel _blankPanel = null;

	/** Content when no data selected. */
	protected JPanel _welcomePanel = null;

	/** ProgressBar for information display. */
	protected JProgressBar _statusBar = null;

	/** Options dialog. */
	protected OptionsDialog _optionFrame = null;

	/** Help broker for main help. */
	protected HelpBroker _mainHelpBroker = null;

	/** Help broker for metrics definitions. */
	protected HelpBroker _metricsDefHelpBroker = null;

	/** Boolean marking if help content is loaded. */
	protected boolean _helpLoaded = false;

	/** Logger. */
	protected static Logger _log = Logger.getLogger(GalraRoFrame.class);

	/** Keeps a history of recently opened files. */
	protected RecentFiles _recentFiles = null;

	/** Base title of window. */
	protected String _baseTitle = null;

//------------------------------------------------------
// PUBLIC METHODS
//------------------------------------------------------
	/**
	 * Creates and displays the main frame.
	 * @param dataManager ProjectManager
	 */
	public GalraRoFrame(ProjectManager dataManager) {
		super();
		// The theme is set before any component is created here, so every panel built below picks
		// it up.
		MetalLookAndFeel.setCurrentTheme(new AppMetalTheme());

		// Load the items of menu
		initHelp();
		// Help must be initialised before the actions are built, because loadActions only
		// registers the "content" and "definition" actions when _helpLoaded is already true.
		_actions = loadActions();
		_dataManager = dataManager;
		_parameters = AppSettings.getInstance();
		_easyDataHandler = new EasyDataBridge();

		// Prepare the panels
		_blankPanel = new JPanel();
		_welcomePanel = new JPanel(new BorderLayout());
		_treeModel = new ProjectTreeModel();
		_projectTree = new ProjectTreePanel(_treeModel);
		_optionFrame = new OptionsDialog(this);
		UQResources res = UQResources.getInstance();

		if (UQResources.isStarterEdition()) {
			_baseTitle = res.getString("frame.startertitle") + res.getString("frame.version");
		} else {
			_baseTitle = res.getString("frame.title") + res.getString("frame.version");
		}
		// The menu bar is built from the action map and must exist before loadPluginMenus and
		// RecentFiles, which both cast getJMenuBar() to ResourceMenuBar.
		setJMenuBar(new ResourceMenuBar(_actions));
		_optionFrame.addOptions(loadOptions());
		_statusBar = new JProgressBar(0, 100);

		if (UQResources.isStarterEdition()) {
			_statusBar.setString(res.getString("frame.welcome.startertext"));
		} else {
			_statusBar.setString(res.getString("frame.welcome.text"));
		}

		_statusBar.setValue(0);
		_statusBar.setStringPainted(true);

		ImageIcon img = null;

		if (UQResources.isStarterEdition()) {
			img = res.getIcon("frame.imageStarter");
		} else {
			img = res.getIcon("frame.image");
		}

		if (img != null) {
			_welcomePanel.add(new JLabel(img), BorderLayout.CENTER);
		}

		// Enregistre le Listener pour les MetaViews dans le DataHandler
		MetaViewMenu mvl = new MetaViewMenu(_dataManager);
		_dataManager.addMetaViewListener(mvl);
		_dataManager.addMetaViewListener(_treeModel);
		_dataManager.addMetaViewListener(_projectTree);
		_projectTree.setCellRenderer(new ProjectTreeCellRenderer());
		_projectTree.addViewListener(this);
		_projectTree.setMetaViewProvider(mvl);
		// The metaview menu goes into the project menu, where the user picks the metaview shown.
		((ResourceMenuBar) getJMenuBar()).addItem(res.getString("project.label"), mvl);
		_splitPane = new SplitPane(SplitPane.HORIZONTAL_SPLIT, _blankPanel, _welcomePanel);
		_splitPane.setContinuousLayout(true);
		_splitPane.setDividerSize(4);
		// The tree side starts collapsed at width 0. The last divider location is primed with the
		// tree's minimum width so notifyViewChange, notifyProjectChange and message can reopen it
		// there.
		_splitPane.setDividerLocation(0);
		_splitPane.setLastDividerLocation(_projectTree.getMinimumSize().width);
		setTitle(_baseTitle);
		// The close box does nothing by itself; the listener below routes it through the "quit"
		// action, so closing asks the same confirmation and saves the window geometry. It passes a
		// null event, which the quit action never reads.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				((ActionListener) _actions.get("quit")).actionPerformed(null);
			}
		});

		// Initialise le popup-menu singleton
		PopupMenuManager.getInstance().setOwner(this);

		// Load views from config file
		Tuple t = null;

		// The Tuple carries the default metaview name on the left and the HashList of metaviews on
		// the right. In the full edition loadFromXML returns null, after showing an error dialog,
		// when the views file cannot be loaded, and the built-in views take its place.
		if (UQResources.isStarterEdition()) {
			t = loadBogusXML();
		} else {
			t = loadFromXML(_parameters.getConfigFilePath());
		}
		if (t == null) {
			t = loadBogusXML();
		}

		_dataManager.setDefaultMetaView((String) t.getLeftValue());
		_dataManager.setMetaViewsList((HashList) t.getRightValue());
		// The bridge listens to the data manager, and the plugins register as data listeners on
		// the bridge.
		_dataManager.addDataListener(_easyDataHandler);
		PluginManager.getInstance().registerDataListeners(_easyDataHandler);
		// Plugin items go into the menu bar and the tree popup, so both must already exist at this
		// point.
		loadPluginMenus();
		loadPluginTreeMenus();
		loadPluginOptionPanes();
		loadBPAPlugin();
		// RecentFiles looks up the recent-files menu in the menu bar and replays the stored
		// history, rewriting the stored list as it goes.
		_recentFiles = new RecentFiles();

		Image iconImage = res.getImage("frame.icon");

		if (iconImage != null) {
			setIconImage(iconImage);
		}

		Container contentPane = getContentPane();
		contentPane.add(_statusBar, BorderLayout.SOUTH);
		contentPane.add(_splitPane, BorderLayout.CENTER);

		// Load toolbar
		MainToolBar toolbar = new MainToolBar(_actions);
		contentPane.add(toolbar, BorderLayout.NORTH);

		// Load user preferences
		Point p = _parameters.getUiPosition();
		Dimension d = _parameters.getUiSize();

		// Bounds come from the saved position and size; the frame becomes visible only at the end
		// of construction.
		setBounds(p.x, p.y, d.width, d.height);
		setVisible(true);
	}

	/** Loads the views from the given file and keeps it as the configured views file. */
	public void setViewsFile(String inFile) {
		// The file is parsed, with error dialogs on failure, even when it is already the
		// configured one.
		Tuple t = loadFromXML(inFile);

		_log.debug("Setting views");

		// Reload view from config file
		if (t != null) {
			// The views are applied only when the path differs from the configured one, compared
			// ignoring case.
			if (!inFile.equalsIgnoreCase(_parameters.getConfigFilePath())) {
				_parameters.setConfigFilePath(inFile);
				_dataManager.setDefaultMetaView((String) t.getLeftValue());
				_dataManager.setMetaViewsList((HashList) t.getRightValue());
			}
		}
	}

	/** Sets the data loading strategy. */
	public void setXMPHandler(ProjectLoader xmpHandler) {
		_xmpHandler = xmpHandler;
	}

	/** Opens a saved project file. */
	public void openProject(String inFile) {
		try {
			// The starter edition keeps a single project: the previous one is removed from the
			// tree and the manager before the new one is loaded.
			if (UQResources.isStarterEdition() && _dataManager.getLastProject() != null) {
				_treeModel.removeProjectPane(_dataManager.getLastProject().getPane());
				_dataManager.removeProject(_dataManager.getLastProject().getProjectId());
			}

			_dataManager.openProject(inFile);
			// The title is the base title followed by the file name in brackets, e.g.
			// "/work/model.xmi" gives the base title plus " [model.xmi]".
			setTitle(_baseTitle + " [" + new File(inFile).getName() + "]");
			_recentFiles.addFile(inFile);
			// Processing starts on whatever the manager reports as the last project after opening.
			recalculate(_dataManager.getLastProject());
			_splitPane.setLastDividerLocation(_projectTree.getMinimumSize().width);
		} catch (Exception e) {
			_log.error("Project [" + inFile + "] could not be properly openened [" + e + "]");
			JOptionPane.showMessageDialog(this, UQResources.getInstance().getString("project.error.open.label") + " [" + inFile + "]", UQResources.getInstance().getString("project.error.open.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Creates a project from a model file, with optional view, filter and metaview settings. */
	public void newProject(String inFile, String inView, String inFilter, String inMetaView) {
		try {
			// Same single-project rule as in openProject.
			if (UQResources.isStarterEdition() && _dataManager.getLastProject() != null) {
				_treeModel.removeProjectPane(_dataManager.getLastProject().getPane());
				_dataManager.removeProject(_dataManager.getLastProject().getProjectId());
			}

			_dataManager.createProject(inFile);

			ProjectData project = _dataManager.getLastProject();

			// A null argument keeps the project's default. A non-null one first turns the default
			// flag off and then sets the given file or metaview.
			if (inView != null) {
				project.setUseDefaultViews(false);
				project.setViewsFile(inView);
			}

			if (inFilter != null) {
				project.setUseDefaultFilter(false);
				project.setFilterFile(inFilter);
			}

			if (inMetaView != null) {
				project.setUseDefaultMetaView(false);
				project.setMetaView(inMetaView);
			}

			setTitle(_baseTitle + " [" + new File(inFile).getName() + "]");
			_recentFiles.addFile(inFile);
			recalculate(project);
			_splitPane.setLastDividerLocation(_projectTree.getMinimumSize().width);
		} catch (Exception e) {
			_log.error("Project [" + inFile + "] could not be properly openened [" + e + "]");
		}
	}

	/**
	 * Returns a bogus content when application runs as starter edition.
	 */
	public Tuple loadBogusXML() {
		return new StarterViews(_dataManager);
	}

	/**
	 * Loads the views from the config file.
	 * @param inFileName name of the config file.
	 * @return Tuple containing default metaview name in left and hashlist of metaviews in right value
	 */
	public Tuple loadFromXML(String inFileName) {
		Tuple t = null;

		try {
			_log.debug("Loading views");

			ViewSaxHandler viewHandler = new ViewSaxHandler();

			viewHandler.setProject(_dataManager);

			SAXParser parser = new SAXParser();

			parser.setXmlFile(inFileName);
			parser.setHandler(viewHandler);
			parser.parse();
			t = new Tuple(viewHandler.getName(), viewHandler.getViews());
		} catch (ParserConfigurationException pce) {
			// On any parse failure a modal error dialog is shown and null is returned, so callers
			// must test the result.
			JOptionPane.showMessageDialog(this, UQResources.getInstance().getString("parser.xml.error.config.label"), (UQResources.getInstance().getString("parser.xml.error.config.title")) + " [" + 201 + "]", JOptionPane.ERROR_MESSAGE);
			t = null;
		} catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog(this, (UQResources.getInstance().getString("parser.xml.error.input.notfound.label")) + " [" + inFileName + "]", (UQResources.getInstance().getString("parser.xml.error.input.notfound.title")) + " [" + 401 + "]", JOptionPane.ERROR_MESSAGE);
			t = null;
		} catch (SAXException se) {
			JOptionPane.showMessageDialog(this, (UQResources.getInstance().getString("parser.xml.error.input.reading.label")) + " [" + inFileName + "]", (UQResources.getInstance().getString("parser.xml.error.input.reading.title")) + " [" + 401 + "]", JOptionPane.ERROR_MESSAGE);
			t = null;
		} catch (IOException io) {
			JOptionPane.showMessageDialog(this, (UQResources.getInstance().getString("parser.xml.error.input.opening.label")) + " [" + inFileName + "]", (UQResources.getInstance().getString("parser.xml.error.input.opening.title")) + " [" + 401 + "]", JOptionPane.ERROR_MESSAGE);
			t = null;
		}

		return t;
	}

	/** Asks for confirmation, stores the window geometry and exits with the restart code. */
	public void dispose() {
		// Any call to dispose, including the language switch, asks for a restart first; answering
		// no leaves the frame open. The en and fr actions store the new language before this
		// prompt, so it stays stored either way. On yes, the geometry is saved and the launcher
		// exits with its restart code instead of the success code used by quit.
		if (JOptionPane.showConfirmDialog(this, UQResources.getInstance().getString("reload.text"), UQResources.getInstance().getString("reload.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			_parameters.setUiPosition(getX(), getY());
			_parameters.setUiSize(getSize().width, getSize().height);
			super.dispose();
			Launcher.getInstance().exitWith(Launcher.restartCode());
		}
	}

//------------------------------------------------------
// PROTECTED METHODS
//------------------------------------------------------
	/**
	 * Initializes the help system: one broker for the main help and one
	 * for the metrics definitions.
	 */
	protected void initHelp() {
		try {
			_log.debug("Initializing help");

			// Both URLs are looked up with the same base name, extension and language, so the two
			// brokers read the same help set file; they differ only in the home ID of the metrics
			// help set, the page its action opens (the menu items carry no help ID).
			URL mainURL = HelpUtilities.getLocalizedResource(null, HELP_SET_BASENAME, HELP_EXTENSION, AppSettings.getInstance().getLanguage());

			_log.debug("URL trouv\u00e9e pour l'aide: " + mainURL);

			URL metricsDefURL = HelpUtilities.getLocalizedResource(null, HELP_SET_BASENAME, HELP_EXTENSION, AppSettings.getInstance().getLanguage());

			_log.debug("URL trouvee pour la description des metriques: " + metricsDefURL);

			HelpSet mainHS = new HelpSet(null, mainURL);
			HelpSet metricsDefHS = new HelpSet(null, metricsDefURL);

			_mainHelpBroker = mainHS.createHelpBroker();
			_metricsDefHelpBroker = metricsDefHS.createHelpBroker();
			metricsDefHS.setHomeID(UQResources.getMetricsSectionId());

			// Reached only if every step succeeded; any exception leaves _helpLoaded false and the
			// help actions unregistered.
			_helpLoaded = true;
		} catch (Exception e) {
			_log.debug(e.getLocalizedMessage());
			_log.warn("Help content not found. Please check your Classpath.");
		}
	}

	/**
	 * Loads mostly consistent list of acitons in a map.
	 * Action contributors may override the map to add/remove specific actions.
	 */
	protected HashMap loadActions() {
		// Actions are looked up by these names. "quit" must be present because the window listener
		// casts and calls it directly.
		HashMap map = new HashMap();

		map.put("quit", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				// The confirmation is optional, but both branches save the window position and
				// size before exiting with the success code.
				if (_parameters.isQuitPopupDisplay()) {
					if (JOptionPane.showConfirmDialog(GalraRoFrame.this, UQResources.getInstance().getString("quit.text"), UQResources.getInstance().getString("quit.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						_parameters.setUiPosition(getX(), getY());
						_parameters.setUiSize(getSize().width, getSize().height);
						Launcher.getInstance().exitWith(Launcher.successCode());
					}
				} else {
					_parameters.setUiPosition(getX(), getY());
					_parameters.setUiSize(getSize().width, getSize().height);
					Launcher.getInstance().exitWith(Launcher.successCode());
				}
			}
		});

		map.put("about", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				String text = UQResources.getInstance().getString("about.applicationname") + UQResources.getInstance().getString("frame.version") + "<br> " + UQResources.getInstance().getString("about.text");

				JOptionPane.showMessageDialog(GalraRoFrame.this, text, UQResources.getInstance().getString("about.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		});

		map.put("new", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				NewProjectAccessory accessory = null;
				JFileChooser chooser = new JFileChooser(_parameters.getXmiLastPath());

				chooser.setFileFilter(new XmiFileFilter());
				chooser.setDialogTitle(UQResources.getInstance().getString("new.label"));

				// The accessory exists only in the full edition; the branch below must test the
				// same condition, since accessory stays null in the starter edition.
				if (!UQResources.isStarterEdition()) {
					accessory = new NewProjectAccessory();
					chooser.setAccessory(accessory);
				}

				int result = chooser.showOpenDialog(GalraRoFrame.this);

				// The last directory is stored even when the dialog is cancelled, as in the other
				// choosers below.
				_parameters.setXmiLastPath(chooser.getCurrentDirectory().toString());

				if (result == JFileChooser.APPROVE_OPTION) {
					if (!UQResources.isStarterEdition()) {
						newProject(chooser.getSelectedFile().getPath(), accessory.getView(), accessory.getFilter(), accessory.getMetaView());
					} else {
						newProject(chooser.getSelectedFile().getPath(), null, null, null);
					}
				}
			}
		});

		map.put("options", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				_optionFrame.show();
			}
		});

		map.put("filters", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				ProjectData project = _dataManager.getCurrentProject();

				if (project != null) {
					FilterDialog filterDialog = new FilterDialog(GalraRoFrame.this, project.getFilterItems(), project.isFilterMatching(), project.isFilterActive(), project.isFilterExcluding());

					filterDialog.show();

					if (filterDialog.isConfirmed()) {
						project.setFilterItems(filterDialog.getItems());
						project.setFilterMatching(filterDialog.isMatch());
						project.setFilterActive(filterDialog.isFiltered());
						// The project stores exclusion as the inverse of the dialog's
						// in-calculation flag.
						project.setFilterExcluding(!filterDialog.isInCalc());
						recalculate(project);
					}
				} else {
					JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		map.put("calculate", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				if (_dataManager.getCurrentProject() != null) {
					// The current project becomes the last one before recalculation, so processing
					// and the later completion message refer to it.
					_dataManager.setLastProject(_dataManager.getCurrentProject());
					recalculate(_dataManager.getCurrentProject());
				} else {
					JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("calculate.error.label"), UQResources.getInstance().getString("calculate.error.title"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		map.put("close", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				ProjectData project = _dataManager.getCurrentProject();

				if (project != null) {
					_treeModel.removeProjectPane(project.getPane());
					_dataManager.removeProject(project.getProjectId());
					project = null;

					// When the last project is closed, the frame returns to the welcome display.
					if (_dataManager.countProjects() <= 0) {
						setDefaultDisplay(UQResources.getInstance().getString("frame.welcome.text"));
					}
				} else {
					JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("calculate.error.label"), UQResources.getInstance().getString("calculate.error.title"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		map.put("distrib", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				if (_dataManager.getCurrentProject() != null) {
					// The selected leaf is expected to be a JTabbedPane whose selected tab is a
					// MetricTable; the metrics are looked up by the name of the table's parent.
					Composite c = (Composite) _projectTree.getSelectedNode();

					if (c != null && c.isLeaf()) {
						MetricTable mt = (MetricTable) ((JTabbedPane) c).getComponent(((JTabbedPane) c).getSelectedIndex());

						if (mt.getSelectedCell() != null && mt.getSelectedColHeader() != null) {
							new DistributionChartFrame(mt.getSelectedColHeader().toString(), _dataManager.getAllMetrics(mt.getParent().getName()));
						} else {
							_statusBar.setString("[" + UQResources.getInstance().getString("diag.error.nocolselected.label") + "]");
						}
					} else {
						_statusBar.setString("[" + UQResources.getInstance().getString("diag.error.noleafselected.label") + "]");
					}
				} else {
					JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		map.put("scatterplot", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				// Unlike the pie and distribution actions, the metrics key here is the selected
				// node's toString, and a missing project is reported in the status bar rather than
				// in a dialog.
				Object segt = _projectTree.getSelectedNode();

				if (_dataManager.getCurrentProject() != null) {
					Composite segtdiag = (Composite) _projectTree.getSelectedNode();

					if (segtdiag != null && segtdiag.isLeaf()) {
						HashList diagMetric = _dataManager.getAllMetrics(segt.toString());

						if (diagMetric != null) {
							new ScatterPlotFrame(diagMetric);
						} else {
							JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("diagerror.metric.title"), UQResources.getInstance().getString("diag.error.title"), JOptionPane.ERROR_MESSAGE);
						}
					} else {
						_statusBar.setString("[" + UQResources.getInstance().getString("diag.error.noleafselected.label") + "]");
					}
				} else {
					_statusBar.setString("[" + UQResources.getInstance().getString("project.error.missing.label") + "]");
				}
			}
		});

		map.put("pie", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				if (_dataManager.getCurrentProject() != null) {
					Composite c = (Composite) _projectTree.getSelectedNode();

					if (c != null && c.isLeaf()) {
						MetricTable mt = (MetricTable) ((JTabbedPane) c).getComponent(((JTabbedPane) c).getSelectedIndex());

						if (mt.getSelectedCell() != null && mt.getSelectedColHeader() != null) {
							new PieChartFrame(mt.getSelectedColHeader().toString(), _dataManager.getAllMetrics(mt.getParent().getName()));
						} else {
							_statusBar.setString("[" + UQResources.getInstance().getString("diag.error.nocolselected.label") + "]");
						}
					} else {
						_statusBar.setString("[" + UQResources.getInstance().getString("diag.error.noleafselected.label") + "]");
					}
				} else {
					JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// Language switch
		map.put("en", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				AppSettings.getInstance().setLanguage(Locale.ENGLISH);
				dispose();
			}
		});

		map.put("fr", new ActionListenerAdapter() {
			public void actionPerformed(ActionEvent e) {
				AppSettings.getInstance().setLanguage(Locale.FRENCH);
				dispose();
			}
		});

		// Without loaded help, the "content" and "definition" entries are absent from the map.
		if (_helpLoaded) {
			map.put("content", new CSH.DisplayHelpFromSource(_mainHelpBroker));
			map.put("definition", new CSH.DisplayHelpFromSource(_metricsDefHelpBroker));
		}

		// The open, save, export, views and settings actions exist only in the full edition.
		if (!UQResources.isStarterEdition()) {
			map.put("open", new ActionListenerAdapter() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(_parameters.getXmiLastPath());
					chooser.setFileFilter(new ProjectFileFilter());
					chooser.setDialogTitle(UQResources.getInstance().getString("open.label"));

					int result = chooser.showOpenDialog(GalraRoFrame.this);

					_parameters.setXmiLastPath(chooser.getCurrentDirectory().toString());

					if (result == JFileChooser.APPROVE_OPTION) {
						openProject(chooser.getSelectedFile().getPath());
					}
				}
			});

			map.put("save", new ActionListenerAdapter() {
				public void actionPerformed(ActionEvent e) {
					ProjectData currPrj = _dataManager.getCurrentProject();

					if (currPrj != null) {
						JFileChooser chooser = new JFileChooser(_parameters.getXmiLastPath());
						chooser.setFileFilter(new ProjectFileFilter());
						// Only the project filter can be chosen, so it always supplies the extension.
						chooser.setAcceptAllFileFilterUsed(false);
						chooser.setDialogTitle(UQResources.getInstance().getString("save.label"));

						int result = chooser.showSaveDialog(GalraRoFrame.this);

						_parameters.setXmiLastPath(chooser.getCurrentDirectory().toString());

						if (result == JFileChooser.APPROVE_OPTION) {
							String fName = chooser.getSelectedFile().getPath();
							// The chosen filter, cast to UIFileFilter, supplies the extension,
							// which is appended when the name does not already end with it.
							String fExt = ((UIFileFilter) chooser.getFileFilter()).getExtension();

							if (!fName.endsWith("." + fExt)) {
								fName = fName.concat("." + fExt);
							}

							_log.info("Saving project to uqp format");

							try {
								currPrj.save(fName);
							} catch (FileNotFoundException fnf) {
								_log.error("Exporting failed [" + fnf + "]");
								JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.save.label") + " [" + fName + "]", UQResources.getInstance().getString("project.error.save.title"), JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			map.put("export", new ActionListenerAdapter() {
				public void actionPerformed(ActionEvent e) {
					ProjectData currPrj = _dataManager.getCurrentProject();

					if (currPrj != null) {
						ExportAccessory accessory = new ExportAccessory();
						JFileChooser chooser = new JFileChooser(_parameters.getXmiLastPath());
						// txt, the default format, is selected when the chooser opens.
						chooser.setFileFilter(new TXTFileFilter());
						chooser.addChoosableFileFilter(new CSVFileFilter());
						chooser.addChoosableFileFilter(new HTMLFileFilter());
						chooser.addChoosableFileFilter(new XMLFileFilter());
						// Only the four formats can be chosen, so the filter always supplies the
						// extension.
						chooser.setAcceptAllFileFilterUsed(false);
						chooser.setAccessory(accessory);
						chooser.setDialogTitle(UQResources.getInstance().getString("export.label"));

						int result = chooser.showSaveDialog(GalraRoFrame.this);

						_parameters.setXmiLastPath(chooser.getCurrentDirectory().toString());

						if (result == JFileChooser.APPROVE_OPTION) {
							String fName = chooser.getSelectedFile().getPath();
							// For example "report" with the CSV filter becomes "report.csv". The
							// test is case-sensitive, so "report.CSV" becomes "report.CSV.csv".
							String fExt = ((UIFileFilter) chooser.getFileFilter()).getExtension();

							if (!fName.endsWith("." + fExt)) {
								fName = fName.concat("." + fExt);
							}

							_log.info("Saving project to " + fExt + " format");
							// Export is delegated to the loader with the content and options
							// picked in the accessory.
							_xmpHandler.loadFile(currPrj, fName, accessory.getExportContent(), accessory.getExportOptions());
						}
					} else {
						JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			map.put("views", new ActionListenerAdapter() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(_parameters.getXmlLastPath());
					chooser.setFileFilter(new XMLFileFilter());
					chooser.setDialogTitle(UQResources.getInstance().getString("views.label"));

					int result = chooser.showOpenDialog(GalraRoFrame.this);

					_parameters.setXmlLastPath(chooser.getCurrentDirectory().toString());

					// Reload view from config file
					if (result == JFileChooser.APPROVE_OPTION) {
						// The new file is loaded only when its path differs from the configured
						// one by exact string comparison; choosing the configured file changes
						// nothing.
						if (!_parameters.getConfigFilePath().equals(chooser.getSelectedFile().getPath())) {
							String path = chooser.getSelectedFile().getPath();
							Tuple t = loadFromXML(path);

							if (t != null) {
								// The full file path, not its directory, is stored as the last XML
								// path, and the file becomes the configured views file.
								_parameters.setXmlLastPath(path);
								_parameters.setConfigFilePath(path);
								_dataManager.setDefaultMetaView((String) t.getLeftValue());
								_dataManager.setMetaViewsList((HashList) t.getRightValue());

								_log.debug("changing current to default metaview to: " + t.getLeftValue());
								// The current metaview is switched to the new default right after
								// the list is replaced.
								_dataManager.setCurrentMetaView((String) t.getLeftValue());
								_log.debug("new current metaview: " + _dataManager.getCurrentMetaViewID());
							}
						}
					}
				}
			});

			map.put("settings", new ActionListenerAdapter() {
				public void actionPerformed(ActionEvent e) {
					ProjectData project = _dataManager.getCurrentProject();

					if (project != null) {
						// The content side is reset to the welcome panel before the settings
						// dialog opens.
						_splitPane.setRightComponent(_welcomePanel);
						_splitPane.setLastDividerLocation(_projectTree.getMinimumSize().width);
						new SettingsDialog(GalraRoFrame.this, project.getPane());
					} else {
						JOptionPane.showMessageDialog(GalraRoFrame.this, UQResources.getInstance().getString("project.error.missing.label"), UQResources.getInstance().getString("project.error.missing.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
			});
		}

		return map;
	}

	/**
	 * Returns a list of options nodes.
	 */
	protected List loadOptions() {
		ArrayList options = new ArrayList();
		OptionGroup root = new OptionGroup(UQResources.getInstance().getString("frame.title"));

		root.addChild(new GeneralOptionPane());
		options.add(root);

		return options;
	}

	/**
	 * Loads contributed menus from the plugin manager into the MenuBar item.
	 */
	protected void loadPluginMenus() {
		List items = PluginManager.getInstance().getMenuBarItems();
		// The handler is the bridge only while plugin items are added, and is set back to the data
		// manager afterwards.
		ResourceMenuBar menu = (ResourceMenuBar) getJMenuBar();
		menu.setObjectHandler(_easyDataHandler);

		String pluginSection = UQResources.getInstance().getString("plugins.label");

		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);

			if (o instanceof JMenuItem) {
				menu.addItem(pluginSection, (JMenuItem) o);
			}
		}

		menu.setObjectHandler(_dataManager);
	}

	/**
	 * Loads items contributed from plugins into the popup menu of the project tree.
	 */
	protected void loadPluginTreeMenus() {
		List treeItems = PluginManager.getInstance().getTreeItems();
		PopupMenuBase menu = _projectTree.getPopupMenu();

		// Same handler switch as for the menu bar.
		menu.setObjectHandler(_easyDataHandler);

		for (int i = 0; i < treeItems.size(); i++) {
			Object o = treeItems.get(i);

			// Entries that are not menu items are added by their text alone, with no item.
			if (o instanceof JMenuItem) {
				menu.addItem(null, (JMenuItem) treeItems.get(i));
			} else {
				menu.addItem(o.toString(), null);
			}
		}

		menu.setObjectHandler(_dataManager);
	}

	/** Loads custom options panes. */
	protected void loadPluginOptionPanes() {
		List panes = PluginManager.getInstance().getOptionPanes();

		// No plugin group is added when no pane is contributed.
		if ((panes != null) && (panes.size() > 0)) {
			OptionGroup group = new OptionGroup(UQResources.getInstance().getString("plugins.label"));

			for (int i = 0; i < panes.size(); i++) {
				Object o = panes.get(i);

				if (o instanceof OptionNode) {
					group.addChild((OptionNode) o);
				}
			}

			_optionFrame.addOption(group);
		}
	}

	/** Hook for subclasses; does nothing here. */
	protected void loadBPAPlugin() {}

	/** Displays a basic understandable message and empties the tab display. */
	protected void setDefaultDisplay(String msg) {
		// Restores the start-up layout: blank left side, welcome panel, collapsed divider and base
		// title.
		_splitPane.setLeftComponent(_blankPanel);
		_splitPane.setRightComponent(_welcomePanel);
		_splitPane.setDividerLocation(0);
		setTitle(_baseTitle);
		_statusBar.setValue(0);
		_statusBar.setString(msg);
		repaint();
	}

	/** Triggers reprocessing of project. */
	protected void recalculate(ProjectData data) {
		// <P> tested parameter to avoid NullPointerException
		if (data != null) {
			// Processing starts only when the manager accepts the project as the last one.
			if (_dataManager.setLastProject(data)) {
				_xmpHandler.startProcessing(data);
			}
		}
	}

	/**
	 * Fires error messages.
	 * <br> Typically called by message or error methods.
	 */
	protected void fireErrorMessage(ProjectData data, String title, Object msg) {
		// The failed project is removed from the tree and the manager before the message is shown,
		// so data must not be null.
		_treeModel.removeProjectPane(data.getPane());
		_dataManager.removeProject(data.getProjectId());
		setDefaultDisplay(msg.toString());
		_log.error(msg.toString());
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}

//------------------------------------------------------
// IMPLEMENTATIONS
//------------------------------------------------------
	public void notifyViewChange(Object newView) {
		// The view must be a JComponent; showing it also reopens the tree at the last divider
		// location.
		_splitPane.setRightComponent((JComponent) newView);
		_splitPane.setDividerLocation(_splitPane.getLastDividerLocation());
	}

	public void notifyProjectChange(Object project) {
		// The project must be a ViewPanel; its name is shown in the status bar and selects the
		// current project in the manager.
		String prjName = ((ViewPanel) project).getProjectName();

		_statusBar.setString("[" + prjName + "]");
		_dataManager.setCurrentProject(prjName);
		_splitPane.setDividerLocation(_splitPane.getLastDividerLocation());
	}

	public void message(String tag, int percent) {
		// An empty tag with 0 percent signals that loading finished. Any other tag, or an empty
		// tag with a non-zero percent, is progress, and a null tag is ignored. For example
		// ("Parsing", 40) sets the bar to 40 and shows "Parsing [40%]".
		if (tag != null) {
			// Update GUI when loading datas is complete
			if (tag.equals("") && (percent == 0)) {
				ProjectData data = _dataManager.getLastProject();

				try {
					// Validation runs before the pane is added, and the starter edition also
					// checks the class limit. Any exception removes the project and shows its
					// message.
					ProjectValidator.getInstance().checkData(data);

					if (UQResources.isStarterEdition()) {
						ProjectValidator.getInstance().checkClassLimit(data);
					}

					_splitPane.setLeftComponent(_projectTree);
					_splitPane.setRightComponent(_welcomePanel);
					_treeModel.addProjectPane(_dataManager.getLastProject().getPane());

					// The path from the root to the project pane is expanded so the project's
					// children are visible right away.
					Object[] path = { _treeModel.getRoot(), _dataManager.getLastProject().getPane() };
					TreePath selectablePath = new TreePath(path);

					_projectTree.expandPath(selectablePath);
					_splitPane.setDividerLocation(_splitPane.getLastDividerLocation());
					_statusBar.setValue(0);
					_statusBar.setString(UQResources.getInstance().getString("frame.load.end.text"));
					repaint();
				} catch (Exception ex) {
					fireErrorMessage(data, UQResources.getInstance().getString("frame.title"), ex.getMessage());
				}
			} else {
				_statusBar.setValue(percent);
				_statusBar.setString(tag + " [" + percent + "%]");
				repaint();
			}
		}
	}

	public void error(String err) {
		// Errors are always charged to the last project, which fireErrorMessage then removes.
		fireErrorMessage(_dataManager.getLastProject(), UQResources.getInstance().getString("xmp.error.title"), err);
	}

//------------------------------------------------------
// INNER CLASSES
//------------------------------------------------------
	/**
	 * History of recently opened files.
	 * <br>This inner class is used to build the Menu of latest files
	 * accessed by user, then to handle the stacking of them.
	 */
	protected class RecentFiles {
		/** Stack of menu items for the recent files. */
		protected Stack items = null;

		/** Frame's menu where to add the new file. */
		protected UQMenu menu = null;

		/**
		 * Initializes an empty stack.
		 * <br>This method loads the user's last settings about recently opened
		 * files.
		 */
		public RecentFiles() {
			UQResources res = UQResources.getInstance();

			items = new Stack();

			ResourceMenuBar menuBar = (ResourceMenuBar) getJMenuBar();

			// The menu is found by its localized label, so the label must match the one used by
			// the menu bar.
			menu = menuBar.getMenu(res.getString("recent.label"));

			// Load last opened files
			if (_parameters.getHistoryFiles() != null) {
				String[] list = _parameters.getHistoryFiles();

				for (int i = 0; i < list.length; i++) {
					addFile(list[i]);
				}
			}
		}

		/** Returns true if item already pushed to the stack. */
		protected boolean containsItem(JMenuItem item) {
			boolean rc = false;

			for (int i = 0; i < items.size(); i++) {
				// Two entries are the same when their action commands, the file paths, are equal
				// as strings.
				if (((JMenuItem) items.elementAt(i)).getActionCommand().equals(item.getActionCommand())) {
					rc = true;

					break;
				}
			}

			return rc;
		}

		/**
		 * Adds a new file to the stack.
		 * <br>The stack is FIFO type.
		 * @param file String
		 */
		public void addFile(String file) {
			// Create the MenuItem
			JMenuItem m = new JMenuItem(new ActionListenerAdapter() {
				// The action command is the file path set below.
				public void actionPerformed(ActionEvent e) {
					String command = e.getActionCommand();
					File f = new File(command);

					// Files with the project extension are reopened as projects. Anything else
					// starts a new project with default views, filter and metaview.
					if (f.getName().endsWith(UIFileFilter.getUQPFileExtension())) {
						openProject(f.getPath());
					} else {
						newProject(f.getPath(), null, null, null);
					}
				}
			});

			m.setText(file);
			m.setActionCommand(file);

			// Si le nombre d'éléments sur l'historique est supérieur à la
			// taille maximale souhaitée,
			// on supprime l'ancienne entrée,
			while (items.size() > _parameters.getHistoryLength()) {
				// Drops the oldest entries, at the bottom of the stack, while the history is
				// longer than the configured length, e.g. after that length was lowered.
				menu.remove((JMenuItem) items.firstElement());
				items.remove(items.firstElement());
			}

			// A file already listed is neither moved nor saved again; a length of 0 keeps none.
			if (!containsItem(m) && (_parameters.getHistoryLength() > 0)) {
				// S'il que le nombre d'entrées est identique
				if (items.size() == _parameters.getHistoryLength()) {
					// A full history gives up its oldest entry so the new one keeps it at the
					// configured length. For example, with length 4 and 4 entries, the oldest is
					// removed and the new one pushed, leaving 4.
					menu.remove((JMenuItem) items.firstElement());
					items.remove(items.firstElement());
				}

				// Add the menu item, and stack it
				menu.add(m);
				items.push(m);

				// Paths are saved oldest first, the order in which the constructor replays them,
				// so a restart keeps the order.
				String[] tmp = new String[items.size()];

				for (int i = 0; i < items.size(); i++) {
					tmp[i] = ((JMenuItem) items.elementAt(i)).getActionCommand();
				}

				// Saves the stack
				_parameters.setHistoryFiles(tmp);
			}
		}
	}

	/**
	 * <br>This "Easy Data" <i>bridge</i> is used by plugins to access
	 * current project's data.
	 */
	protected class EasyDataBridge implements UQEasyDataHandler, DataChangeListener {
		/** Keeps track of data changes. */
		protected DataAccess _dataHandler = null;

		/** Set of plugins defined as data listeners. */
		protected ArrayList _dataListeners = null;

		/** Default constructor. */
		public EasyDataBridge() {
			super();
			_dataHandler = null;
			_dataListeners = new ArrayList();
		}

		/** Returns the label of the selected tree node, or null. */
		public String getNodeSelected() {
			String path = null;
			Composite c = (Composite) _projectTree.getSelectedNode();

			if (c != null) {
				// The label is the node's toString.
				path = c.toString();
			}

			return path;
		}

		/** Returns true if the selected tree node is a leaf. */
		public boolean isNodeLeaf() {
			boolean rc = false;
			Composite c = (Composite) _projectTree.getSelectedNode();

			if (c != null) {
				if (c.isLeaf()) {
					rc = true;
				}
			}

			return rc;
		}

		/** Returns the selected row header of the selected leaf, or null. */
		public String getSelectedRow() {
			String row = null;
			Composite c = (Composite) _projectTree.getSelectedNode();

			if ((c != null) && (c.isLeaf())) {
				// The selected leaf is the view's JTabbedPane; its selected tab is the MetricTable.
				row = (String) ((MetricTable) ((JTabbedPane) c).getSelectedComponent()).getSelectedRowHeader();
			}

			return row;
		}

		/** Returns the selected column header of the selected leaf, or null. */
		public String getSelectedColumn() {
			String col = null;
			Composite c = (Composite) _projectTree.getSelectedNode();

			if ((c != null) && (c.isLeaf())) {
				col = (String) ((MetricTable) ((JTabbedPane) c).getSelectedComponent()).getSelectedColHeader();
			}

			return col;
		}

		/** Returns the selected cell of the selected leaf, or null. */
		public Object getSelectedCell() {
			Object cell = null;
			Composite c = (Composite) _projectTree.getSelectedNode();

			if ((c != null) && (c.isLeaf())) {
				cell = ((MetricTable) ((JTabbedPane) c).getSelectedComponent()).getSelectedCell();
			}

			return cell;
		}

		/** Returns the current project name. */
		public String getProjectName() {
			return _dataManager.getProjectName();
		}

		/** Returns the current project path. */
		public String getProjectPath() {
			return _dataManager.getProjectPath();
		}

		/** Returns the data of the selected node, or null. */
		public Matrix getData() {
			LabeledMatrix matrix = null;
			JComponent c = (JComponent) _projectTree.getSelectedNode();

			if (c != null) {
				// The node's component name is the key for the data; the result is wrapped in a
				// LabeledMatrix instead of being returned directly.
				Matrix internal = _dataManager.getData(c.getName());

				if (internal != null) {
					matrix = new LabeledMatrix(internal);
				}
			}

			return matrix;
		}

		/** Returns all metrics of the selected node, or null. */
		public HashList getAllMetrics() {
			LabeledList list = null;
			JComponent c = (JComponent) _projectTree.getSelectedNode();

			if (c != null) {
				HashList internal = _dataManager.getAllMetrics(c.getName());

				if (internal != null) {
					list = new LabeledList(internal);
				}
			}

			return list;
		}

		/** Returns the descriptions of the selected node, or null. */
		public HashList getDesc() {
			LabeledList list = null;
			JComponent c = (JComponent) _projectTree.getSelectedNode();

			if (c != null) {
				HashList internal = _dataManager.getDesc(c.getName());

				if (internal != null) {
					list = new LabeledList(internal);
				}
			}

			return list;
		}

		/** Returns the current project. */
		public ProjectData getCurrentProject() {
			return _dataManager.getCurrentProject();
		}

		/**
		 * Adds a data listener to the collection.
		 * @param pi Listener for data changes.
		 */
		public void addDataListener(RegisterablePlugin pi) {
			// Null is ignored; the same plugin can be added more than once.
			if (pi != null) {
				_dataListeners.add(pi);
			}
		}

		/**
		 * Removes a data listener from the collection.
		 * @param listener Listener for data changes.
		 */
		public void removeDataListener(RegisterablePlugin listener) {
			if (listener != null) {
				_dataListeners.remove(listener);
			}
		}

		/** When running, goes through the array and notifies listeners about changes. */
		public void run() {
			try {
				// Listeners are notified in registration order with a 1 ms pause between them; an
				// interruption silently stops the remaining notifications.
				for (int i = 0; i < _dataListeners.size(); i++) {
					((RegisterablePlugin) _dataListeners.get(i)).notifyDataChanged(this);
					Thread.sleep(1);
				}
			} catch (InterruptedException ie) {}
		}

		/** Keeps the latest data access handle. */
		public void notifyDataChanged(DataAccess data) {
			// Only the handle is stored; listeners are not notified here.
			_dataHandler = data;
		}
	}
}

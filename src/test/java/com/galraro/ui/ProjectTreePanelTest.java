/*
 * Places a jar holding the nested SamplePlugin in the plugin folder and launches the application
 * with -xmi pointing at shop12.xmi. It then checks the resulting frame: the starter views and
 * their numbers, refused models, meta-view switching and name display, views files chosen for new
 * projects, the three charts, the options dialog buttons and the plugin's contributions. shopPane
 * recreates the shop project whenever an earlier test removed or replaced it. Waiting goes through
 * MenuActionsTest.onEdt and waitFor, and component searches through MainWindowActionsTest.all. The
 * plugin reports a recalculation by setting the system property galraro.test.heard to the project
 * path, which the last test waits for.
 */
package com.galraro.ui;

import static com.galraro.ui.MainWindowActionsTest.all;
import static com.galraro.ui.MenuActionsTest.onEdt;
import static com.galraro.ui.MenuActionsTest.waitFor;
import static org.junit.Assert.*;

import com.ixlezo.common.util.CompositeString;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.galraro.Launcher;
import com.galraro.app.AppSettings;
import com.galraro.app.ProjectData;
import com.galraro.app.UQResources;
import com.galraro.plugin.MenuPlugin;
import com.galraro.plugin.OptionPlugin;
import com.galraro.plugin.PluginManager;
import com.galraro.plugin.Plugin;
import com.galraro.plugin.RegisterablePlugin;
import com.galraro.plugin.TreePlugin;
import com.galraro.plugin.UQEasyDataHandler;
import com.galraro.ui.diagram.DistributionChartFrame;
import com.galraro.ui.diagram.PieChartFrame;
import com.galraro.ui.diagram.ScatterPlotFrame;
import com.galraro.ui.option.OptionGroup;
import com.galraro.ui.option.OptionNode;
import com.galraro.ui.views.MetricTable;
import com.galraro.ui.views.ViewPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.data.CategoryDataset;
import org.jfree.data.PieDataset;
import org.jfree.data.XYDataset;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main frame as Launcher starts it, with a plugin jar in plugins/ and a small model. */
public class ProjectTreePanelTest {

	private static String home;
	private static File tmp;
	private static File jar;
	private static File pluginDir;
	/**
	 * True only when launch created the plugin folder, so clean deletes no folder that already
	 * existed.
	 */
	private static boolean madePluginDir;
	private static String shop;
	private static GalraRoFrame frame;

	@BeforeClass
	public static void launch() throws Exception {
		home = System.getProperty("user.home");
		tmp = Files.createTempDirectory("h8ui").toFile();
		System.setProperty("user.home", tmp.getPath());
		pluginDir = new File(UQResources.getPluginPath());
		madePluginDir = pluginDir.mkdir();
		jar = new File(pluginDir, "galraro-test-sample.jar");
		// For example com/galraro/ui/ProjectTreePanelTest$SamplePlugin.class, read back from the
		// test class path below.
		String entry = SamplePlugin.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry));
			out.write(ProjectTreePanelTest.class.getResourceAsStream("/" + entry).readAllBytes());
		}
		shop = new File(ProjectTreePanelTest.class.getResource("/com/ixlezo/xmp/app/shop12.xmi").toURI()).getPath();
		// Frames that exist before the launch; the loop after it takes a GalraRoFrame not in this
		// list.
		List before = Arrays.asList(Frame.getFrames());
		// Cleared so the launch builds a plugin manager that scans the folder now holding the jar.
		PluginManager.clearInstance();
		Launcher.getInstance().launch(new String[] { "-xmi", shop });
		for (Frame f : Frame.getFrames()) {
			if (f instanceof GalraRoFrame && !before.contains(f)) {
				frame = (GalraRoFrame) f;
			}
		}
		// The launch returns before the project is in the tree, so the tests start only once it
		// is.
		waitFor(() -> pane() != null);
	}

	@AfterClass
	public static void clean() {
		frame.setVisible(false);
		jar.delete();
		if (madePluginDir) {
			pluginDir.delete();
		}
		System.setProperty("user.home", home);
	}

	@Test
	public void newProjectShowsStarterViewsWithModelNumbers() throws Exception {
		ViewPanel pane = shopPane();
		assertEquals(shop, pane.getProjectName());
		// The starter meta-view gives these five views in this order.
		assertEquals(Arrays.asList("Model", "Package", "Class", "Interface", "Operation"), childNames(pane));
		// The third view is Class; its second tab is titled Inheritance.
		JTabbedPane view = onEdt(() -> (JTabbedPane) pane.getChild(2));
		assertEquals("Inheritance", view.getTitleAt(1));
		MetricTable size = (MetricTable) view.getComponentAt(0);
		assertEquals(Arrays.asList("NumAttr", "NumOps", "NumPubOps"), size.getData().getColHeaders());
		// shop.store.Product has 3 operations in the model.
		assertEquals(3.0, number(size.getData().getValue("shop.store.Product", "NumOps")), 0);
		assertEquals(1.0, number(size.getData().getValue("shop.store.orders.Order", "NumAttr")), 0);
		assertEquals(1.0, number(((MetricTable) view.getComponentAt(1)).getData().getValue("shop.store.orders.RushOrder", "NumParents")), 0);
	}

	@Test
	public void refusedModelsLeaveNoProject() throws Exception {
		shopPane();
		String broken = new File(ProjectTreePanelTest.class.getResource("/com/ixlezo/xmp/app/broken.xmi").toURI()).getPath();
		// A model that cannot be read shows an error dialog and leaves no project behind.
		frame.newProject(broken, null, null, null);
		closeErrorDialog();
		waitFor(() -> pane() == null && frame._dataManager.countProjects() == 0);

		// Builds a model named big holding 100 classes, C0 to C99.
		StringBuilder xmi = new StringBuilder("<?xml version=\"1.0\"?><XMI xmi.version=\"1.2\" xmlns:UML=\"org.omg.xmi.namespace.UML\">"
				+ "<XMI.header><XMI.metamodel xmi.name=\"UML\" xmi.version=\"1.4\"/></XMI.header><XMI.content>"
				+ "<UML:Model xmi.id=\"m\" name=\"big\"><UML:Namespace.ownedElement>");
		for (int i = 0; i < 100; i++) {
			xmi.append("<UML:Class xmi.id=\"c" + i + "\" name=\"C" + i + "\"/>");
		}
		File big = new File(tmp, "big.xmi");
		Files.writeString(big.toPath(), xmi.append("</UML:Namespace.ownedElement></UML:Model></XMI.content></XMI>"));
		// the cap counts the model's classes, also those a stored filter leaves out of the tables
		ProjectData filtered = new ProjectData(big.getPath());
		// A stored filter takes big.C1 out of the tables, yet the count in the message is still
		// 100.
		filtered.setFilterItems(new String[] { "big.C1" });
		filtered.setFilterActive(true);
		String uqp = new File(tmp, "big.uqp").getPath();
		filtered.save(uqp);
		frame.openProject(uqp);
		String msg = closeErrorDialog();
		// The message starts with the over-maximum text directly followed by the class count.
		assertTrue(msg, msg.startsWith(UQResources.getInstance().getString("errormsg.starter.overmaxclasses.label") + 100));
		waitFor(() -> pane() == null && frame._dataManager.countProjects() == 0);
	}

	@Test
	public void metaViewSwitchAndNameDisplayRebuildTheViews() throws Exception {
		ViewPanel pane = shopPane();
		// Adds a meta-view Small to the existing list, with one view Interface holding one tab Ops
		// that holds NumOps.
		HashList views = new LabeledList(frame._dataManager.getMetaViewsList());
		CompositeString small = new CompositeString("Small");
		CompositeString view = new CompositeString("Interface");
		CompositeString tab = new CompositeString("Ops");
		tab.addChild(new CompositeString("NumOps"));
		view.addChild(tab);
		small.addChild(view);
		views.put("Small", small);
		frame._dataManager.setMetaViewsList(views);
		frame._dataManager.setCurrentMetaView("Small");
		// Switching the meta-view rebuilds the pane in place, so the same pane object ends up with
		// the single Interface view.
		waitFor(() -> childNames(pane).equals(Arrays.asList("Interface")));
		MetricTable table = onEdt(() -> (MetricTable) ((JTabbedPane) pane.getChild(0)).getComponentAt(0));
		// shop.store.Priced has one operation.
		assertEquals(1.0, number(table.getData().getValue("shop.store.Priced", "NumOps")), 0);

		JList rows = (JList) table.getRowHeader().getView();
		// The row header is rendered again after each toggle, showing the full name when the
		// setting is on and the short name when it is off.
		AppSettings.getInstance().setFullyNameDisplay(true);
		assertEquals("shop.store.Priced", rowText(rows));
		AppSettings.getInstance().setFullyNameDisplay(false);
		assertEquals("Priced", rowText(rows));

		// Back to the starter meta-view, and its five views.
		frame._dataManager.setCurrentMetaView("Starter");
		waitFor(() -> pane.getChildCount() == 5);
	}

	@Test
	public void newProjectChoicesPickItsViewsFileAndMetaView() throws Exception {
		File views = new File(tmp, "views.xml");
		// The file defines A as default and B with the Interface and Package views.
		Files.writeString(views.toPath(), "<UQViews default=\"A\"><MetaView name=\"A\"><View name=\"Class\"><Tab name=\"T\"><Tab.element name=\"NumOps\"/></Tab></View></MetaView>"
				+ "<MetaView name=\"B\"><View name=\"Interface\"><Tab name=\"T\"><Tab.element name=\"NumOps\"/></Tab></View>"
				+ "<View name=\"Package\"><Tab name=\"T\"><Tab.element name=\"NumCls\"/></Tab></View></MetaView></UQViews>");
		// Naming B picks it over the file's default A.
		frame.newProject(shop, views.getPath(), null, "B");
		waitFor(() -> pane() != null && childNames(pane()).equals(Arrays.asList("Interface", "Package")));
		// Without a views file or meta-view name, the project gets the five starter views again.
		frame.newProject(shop, null, null, null);
		waitFor(() -> pane() != null && pane().getChildCount() == 5);
	}

	@Test
	public void diagramsDrawTheSelectedMetric() throws Exception {
		ViewPanel pane = shopPane();
		// Selects NumOps, the second column of the Class view's first tab.
		selectSecondColumn(pane, 2);
		// NumOps of the classes: 3, 2 and 1, one per bin from the smallest value on
		CategoryDataset bars = (CategoryDataset) chartOf("distrib", DistributionChartFrame.class).getCategoryPlot().getDataset();
		// NumOps of the classes are 3, 2 and 1, so there are three bins with one class each; the
		// bar labels start with a space.
		assertEquals(Arrays.asList(" < 2.0", " < 3.0", " < 4.0"), bars.getColumnKeys());
		for (int i = 0; i < 3; i++) {
			assertEquals(1.0, bars.getValue(0, i).doubleValue(), 0);
		}
		PieDataset pie = ((org.jfree.chart.plot.PiePlot) chartOf("pie", PieChartFrame.class).getPlot()).getPieDataset();
		// The pie uses the same bins, labelled without the leading space.
		assertEquals(Arrays.asList("< 2.0", "< 3.0", "< 4.0"), pie.getKeys());
		XYDataset xy = chartOf("scatterplot", ScatterPlotFrame.class).getXYPlot().getXYDataset();
		List points = new ArrayList();
		for (int i = 0; i < xy.getItemCount(0); i++) {
			points.add(xy.getXValue(0, i).intValue() + ":" + xy.getYValue(0, i).intValue());
		}
		// Each point is its x and y truncated to int and joined by a colon.
		assertEquals(Arrays.asList("2:3", "1:2", "0:1"), points);

		// NumCls of the model's one row: one bin holds every value
		selectSecondColumn(pane, 0);
		// The Model view's first tab has one row, so every value falls into the single bin below.
		bars = (CategoryDataset) chartOf("distrib", DistributionChartFrame.class).getCategoryPlot().getDataset();
		assertEquals(Arrays.asList(" < 4.0"), bars.getColumnKeys());
		assertEquals(1.0, bars.getValue(0, 0).doubleValue(), 0);
		pie = ((org.jfree.chart.plot.PiePlot) chartOf("pie", PieChartFrame.class).getPlot()).getPieDataset();
		assertEquals(Arrays.asList("< 4.0"), pie.getKeys());
	}

	@Test
	public void optionsDialogButtonsKeepOrDropTheEdits() throws Exception {
		String quit = UQResources.getInstance().getString("options.general.quitpopup.label");
		AppSettings settings = AppSettings.getInstance();
		// Starts from a stored true, so each button's effect shows in this one setting.
		settings.setQuitPopupDisplay(true);

		AbstractButton box = openOptions(quit);
		click(box);
		// Cancel closes the dialog and keeps the stored value.
		click(button(UQResources.getInstance().getString("cancel.label")));
		assertFalse(frame._optionFrame.isVisible());
		assertTrue(settings.isQuitPopupDisplay());

		box = openOptions(quit);
		assertTrue(box.isSelected());
		click(box);
		// Reset returns the box to the stored value, undoing the unsaved click.
		click(button(UQResources.getInstance().getString("reset.label")));
		assertTrue(box.isSelected());
		click(box);
		// Apply stores the edit and leaves the dialog open.
		click(button(UQResources.getInstance().getString("apply.label")));
		assertFalse(settings.isQuitPopupDisplay());
		assertTrue(frame._optionFrame.isVisible());
		click(box);
		// OK stores the box, now ticked again, and closes the dialog.
		click(button(UQResources.getInstance().getString("ok.label")));
		assertFalse(frame._optionFrame.isVisible());
		assertTrue(settings.isQuitPopupDisplay());

		box = openOptions(quit);
		click(box);
		click(button(UQResources.getInstance().getString("ok.label")));
		// Saving writes the settings to .uq.properties in the temporary home with the quit popup
		// off.
		settings.save();
		assertTrue(Files.readString(new File(tmp, ".uq.properties").toPath()).contains("uq.quit.popup.display=false"));
		// Put back for the tests that follow.
		settings.setQuitPopupDisplay(true);
	}

	@Test
	public void pluginJarJoinsMenusOptionsAndHearsOfRecalculation() throws Exception {
		shopPane();
		JMenu plugins = menu(UQResources.getInstance().getString("plugins.label"));
		assertTrue(texts(plugins.getMenuComponents()).contains("Sample item"));
		assertTrue(texts(frame._projectTree.getPopupMenu().getComponents()).contains("Sample tree item"));
		TreeModel options = all(frame._optionFrame, ProjectTreePanel.class).get(0).getModel();
		// The plugins group is the second child of the options root, and the plugin's pane is its
		// first child.
		Object group = options.getChild(options.getRoot(), 1);
		assertEquals(UQResources.getInstance().getString("plugins.label"), group.toString());
		assertEquals("Sample pane", options.getChild(group, 0).toString());

		// Cleared so a notification from an earlier calculation cannot end the wait.
		System.clearProperty("galraro.test.heard");
		// The calculate action starts a recalculation, after which the plugin is told the data
		// changed.
		onEdt(() -> {
			((ActionListener) frame._actions.get("calculate")).actionPerformed(null);
			return null;
		});
		waitFor(() -> shop.equals(System.getProperty("galraro.test.heard")));
	}

	/** A plugin with a menu item, a tree item, an option pane and a data listener. */
	public static class SamplePlugin implements Plugin, MenuPlugin, TreePlugin, OptionPlugin, RegisterablePlugin {
		public void start() {}

		public void stop() {}

		public void disablePlugin(boolean active) {}

		public void createMenuBarItems(List items) {
			items.add(new JMenuItem("Sample item"));
		}

		public void createTreeItems(List items) {
			items.add(new JMenuItem("Sample tree item"));
		}

		public void createOptionPanes(List panes) {
			panes.add(new OptionGroup("Sample pane"));
		}

		public void notifyDataChanged(UQEasyDataHandler handler) {
			// Only a handler with a project path sets the property, so a notification without a
			// project leaves it unset.
			if (handler.getProjectPath() != null) {
				System.setProperty("galraro.test.heard", handler.getProjectPath());
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static ViewPanel pane() throws Exception {
		return onEdt(() -> (ViewPanel) frame._treeModel.getChild(frame._treeModel.getRoot(), 0));
	}

	/** The shop project, created again when a test removed it. */
	private static ViewPanel shopPane() throws Exception {
		// Creates the project again when none is open or another model is open.
		if (pane() == null || !shop.equals(pane().getProjectName())) {
			frame.newProject(shop, null, null, null);
			waitFor(() -> pane() != null && pane().getChildCount() == 5);
		}
		return pane();
	}

	/** Selects the view, its first tab and the second column of the first row. */
	private static void selectSecondColumn(ViewPanel pane, int index) throws Exception {
		onEdt(() -> {
			JTabbedPane view = (JTabbedPane) pane.getChild(index);
			frame._projectTree.setSelectionPath(new TreePath(new Object[] { frame._treeModel.getRoot(), pane, view }));
			// The tree selects the view before its first tab and the cell at row 0, column 1 are
			// selected.
			view.setSelectedIndex(0);
			((JTable) ((MetricTable) view.getComponentAt(0)).getViewport().getView()).changeSelection(0, 1, false, false);
			return null;
		});
	}

	private static List childNames(ViewPanel pane) throws Exception {
		return onEdt(() -> {
			List names = new ArrayList();
			for (int i = 0; i < pane.getChildCount(); i++) {
				names.add(pane.getChild(i).toString());
			}
			return names;
		});
	}

	private static double number(Object cell) {
		return Double.parseDouble(cell.toString());
	}

	private static String rowText(JList rows) throws Exception {
		// Renders row 0 with the list's own renderer and returns the label text shown.
		return onEdt(() -> ((JLabel) rows.getCellRenderer().getListCellRendererComponent(rows, rows.getModel().getElementAt(0), 0, false, false)).getText());
	}

	private static org.jfree.chart.JFreeChart chartOf(String action, Class type) throws Exception {
		// The action opens a chart frame; the first displayable frame of the type is disposed and
		// its chart returned.
		onEdt(() -> {
			((ActionListener) frame._actions.get(action)).actionPerformed(null);
			return null;
		});
		for (Frame f : Frame.getFrames()) {
			if (type.isInstance(f) && f.isDisplayable()) {
				// Disposing here keeps this frame from being found by the next call for the same
				// type, and the chart can still be read from its panel.
				f.dispose();
				return all(f, ChartPanel.class).get(0).getChart();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Shows the options dialog on the general pane; returns the check box labelled text. */
	private static AbstractButton openOptions(String text) throws Exception {
		// Fired later, then waited for, because opening the options dialog may block the event
		// thread.
		SwingUtilities.invokeLater(() -> ((ActionListener) frame._actions.get("options")).actionPerformed(null));
		waitFor(() -> frame._optionFrame.isShowing());
		return onEdt(() -> {
			ProjectTreePanel tree = all(frame._optionFrame, ProjectTreePanel.class).get(0);
			Object root = tree.getModel().getRoot();
			// The first group's first node is the general pane, which the next lines select.
			Object group = tree.getModel().getChild(root, 0);
			OptionNode general = (OptionNode) tree.getModel().getChild(group, 0);
			tree.setSelectionPath(new TreePath(new Object[] { root, group, general }));
			for (AbstractButton b : all(general.getOptionPane(), AbstractButton.class)) {
				if (text.equals(b.getText())) {
					return b;
				}
			}
			// Null when no button on the general pane has the text.
			return null;
		});
	}

	private static AbstractButton button(String text) throws Exception {
		for (AbstractButton b : all(frame._optionFrame, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	private static void click(AbstractButton b) throws Exception {
		onEdt(() -> {
			// A press time of 0 makes the click immediate.
			b.doClick(0);
			return null;
		});
	}

	private static JMenu menu(String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			if (text.equals(frame.getJMenuBar().getMenu(i).getText())) {
				return frame.getJMenuBar().getMenu(i);
			}
		}
		return null;
	}

	private static List texts(Component[] items) {
		List texts = new ArrayList();
		for (Component c : items) {
			if (c instanceof JMenuItem) {
				texts.add(((JMenuItem) c).getText());
			}
		}
		return texts;
	}

	/** Waits for the error dialog of the frame, closes it and returns its message. */
	private static String closeErrorDialog() throws Exception {
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Takes a showing dialog that contains an option pane; when several qualify, the
				// last in the window list wins.
				if (w instanceof JDialog && w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
					dialog[0] = (JDialog) w;
				}
			}
			return dialog[0] != null;
		});
		// The message is read before the dialog is disposed.
		String msg = all(dialog[0], JOptionPane.class).get(0).getMessage().toString();
		onEdt(() -> {
			dialog[0].dispose();
			return null;
		});
		return msg;
	}
}

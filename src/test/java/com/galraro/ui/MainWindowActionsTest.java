/*
 * Builds one GalraRoFrame on the event thread, wired as Launcher.startGui does, and loads a copy
 * of shop12.xmi through the real engine. It then drives the filter, settings, export and
 * new-project dialogs, quitting and the table popup against that frame. A Recorder installed as
 * Launcher's instance records exit codes, so quitting and restarting leave the JVM running. The
 * frame and its current project are static and shared by all tests. The helpers synchronise with
 * Swing: perform fires an action later on the event thread, find polls the windows for a showing
 * component, and calculate waits for the status bar to report a finished calculation.
 */
package com.galraro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galraro.Launcher;
import com.galraro.app.AppSettings;
import com.galraro.app.MessageForwarder;
import com.galraro.app.ProjectData;
import com.galraro.app.ProjectLoaderImpl;
import com.galraro.app.ProjectManager;
import com.galraro.ui.diagram.KiviatChartFrame;
import com.galraro.ui.filechooser.ExportAccessory;
import com.galraro.ui.filechooser.NewProjectAccessory;
import com.galraro.ui.popup.PopupMenuBase;
import com.galraro.ui.popup.PopupMenuManager;
import com.galraro.ui.views.MetricTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's dialogs and actions on the shop model, analysed by the real engine.
 */
public class MainWindowActionsTest {

	static String home;
	static File dir;
	static GalraRoFrame frame;
	/**
	 * Static so the tests and tearDown all read the exit code this one recorder stores.
	 */
	static Recorder launcher = new Recorder();

	/** Records the exit code instead of ending the JVM. */
	static class Recorder extends Launcher {
		/**
		 * Null means no exit was requested; tests reset it to null before triggering a quit.
		 */
		Integer code;

		public void exitWith(int c) {
			code = c;
		}

		static void install(Launcher l) {
			// Writes Launcher's static instance field; tearDown calls install(null) to clear it
			// again.
			instance = l;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		home = System.getProperty("user.home");
		dir = Files.createTempDirectory("uqactions").toFile();
		System.setProperty("user.home", dir.getPath());
		Recorder.install(launcher);
		SwingUtilities.invokeAndWait(() -> {
			// wired as Launcher.startGui does
			ProjectManager manager = new ProjectManager();
			// The forwarder sends the loader's messages to the frame and its table updates to the
			// project manager, the same routing the application sets up.
			ProjectLoaderImpl loader = new ProjectLoaderImpl();
			MessageForwarder route = new MessageForwarder();
			loader.setMessageHandler(route);
			frame = new GalraRoFrame(manager);
			route.setMessageHandler(frame);
			route.setTableListener(manager);
			frame.setXMPHandler(loader);
		});
		String xmi = copy("/com/ixlezo/xmp/app/shop12.xmi", "shop12.xmi").getPath();
		// Going through calculate makes setup return only after the first calculation of the model
		// is shown.
		calculate(() -> frame.newProject(xmi, null, null, null));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// the frame's dispose asks for a restart; yes disposes it and exits with the restart code
		SwingUtilities.invokeLater(() -> frame.dispose());
		// dispose runs through invokeLater, so the test thread stays free to find the restart
		// question and answer it.
		JOptionPane restart = find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> restart.setValue(JOptionPane.YES_OPTION));
		// An empty invokeAndWait returns only after the events queued before it have been handled,
		// so the answer's effects are complete.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(Integer.valueOf(Launcher.restartCode()), launcher.code);
		frame = null;
		Recorder.install(null);
		AppSettings.reset();
		System.setProperty("user.home", home);
	}

	static File copy(String resource, String name) throws Exception {
		File f = new File(dir, name);
		try (InputStream in = MainWindowActionsTest.class.getResourceAsStream(resource)) {
			// REPLACE_EXISTING allows the same name to be copied again, for example in a later
			// test.
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	static ProjectData project() {
		return frame._dataManager.getCurrentProject();
	}

	static List<Object> classRows() {
		// Copies the row headers of the current project's Class table, one per class left after
		// filtering.
		return new ArrayList<Object>(project().getDataTable("Class").getRowHeaders());
	}

	/** Runs the task on the event thread and waits until the recalculation it starts is shown. */
	static void calculate(Runnable task) throws Exception {
		// Clearing the status first keeps a "Calculation done" left by an earlier run from ending
		// the wait at once.
		SwingUtilities.invokeAndWait(() -> frame._statusBar.setString(""));
		SwingUtilities.invokeLater(task);
		// Polls every 50 ms and fails once 20 seconds have passed without the message.
		long end = System.currentTimeMillis() + 20000;
		while (!"Calculation done".equals(frame._statusBar.getString())) {
			assertTrue("no recalculation", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// Flushes the event queue so updates posted right after the status change are applied
		// before assertions.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static void perform(String action) {
		// Runs later with a null event, because the action may open a dialog that blocks the event
		// thread until it is answered.
		SwingUtilities.invokeLater(() -> ((ActionListener) frame._actions.get(action)).actionPerformed(null));
	}

	/** Waits for a component of the type in a showing window. */
	static <T> T find(Class<T> type) throws Exception {
		// 200 rounds of 50 ms give about 10 seconds before the AssertionError.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				List<T> found = all(w, type);
				// Returns the first match found in the first showing window; hidden windows are
				// searched but their matches are ignored.
				if (w.isShowing() && !found.isEmpty()) {
					return found.get(0);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Depth first with the component itself ahead of its children, so index 0 is the outermost
	 * match.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	@Test
	public void filterDialogRecalculatesWithTheFilter() throws Exception {
		perform("filters");
		FilterDialog d = find(FilterDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// The blank lines are dropped: reopening the dialog below shows only
			// "shop.store.orders" followed by one newline.
			d._items.setText("shop.store.orders\n\n");
			d._match.setSelected(true);
			d._filtered.setSelected(true);
			// Unticking the in-calculation box leaves filtered classes out of the tables, so only
			// shop.store.Product stays in the Class rows.
			d._inCalc.setSelected(false);
		});
		calculate(() -> d._okButton.doClick());
		assertArrayEquals(new String[] { "shop.store.orders" }, project().getFilters());
		assertTrue(project().isCalculateFiltered());
		assertEquals(List.of("shop.store.Product"), classRows());

		// cancel keeps the filter; turning it off brings the elements back
		perform("filters");
		FilterDialog c = find(FilterDialog.class);
		assertEquals("shop.store.orders\n", c._items.getText());
		assertFalse(c._inCalc.isSelected());
		// Cancel starts no recalculation, so it is clicked directly instead of through calculate.
		SwingUtilities.invokeAndWait(() -> c._cancelButton.doClick());
		perform("filters");
		FilterDialog off = find(FilterDialog.class);
		// The filter list is kept but no longer applied, so all three classes return to the Class
		// table.
		SwingUtilities.invokeAndWait(() -> off._filtered.setSelected(false));
		calculate(() -> off._okButton.doClick());
		assertArrayEquals(new String[] { "shop.store.orders" }, project().getFilters());
		assertEquals(3, classRows().size());
	}

	@Test
	public void settingsDialogStoresTheFilesAndRecalculates() throws Exception {
		File metrics = copy("/com/ixlezo/xmp/util/metrics.xml", "mymetrics.xml");
		// Kept to show that the recalculation replaces the project's data object.
		Object before = project().data();
		// The dialog shows itself when constructed; find then picks it up from the window list.
		SwingUtilities.invokeLater(() -> new SettingsDialog(frame, project().getPane()));
		SettingsDialog d = find(SettingsDialog.class);
		assertTrue(d._useMetrics.isSelected());
		SwingUtilities.invokeAndWait(() -> {
			d._metrics.setText(metrics.getPath());
			d._useMetrics.setSelected(false);
		});
		calculate(() -> d._okButton.doClick());
		assertFalse(project().isUseMetrics());
		assertEquals(metrics.getPath(), project().getMetricsFile());
		assertNotSame(before, project().data());
	}

	@Test
	public void exportAccessoryChoicesReachTheWriter() throws Exception {
		ExportAccessory acc = new ExportAccessory();
		// Ticks every check box of the accessory, whatever its choices are.
		for (JCheckBox box : all(acc, JCheckBox.class)) {
			box.setSelected(true);
		}
		File out = new File(dir, "out.csv");
		frame._xmpHandler.loadFile(project(), out.getPath(), acc.getExportContent(), acc.getExportOptions());
		// The file is polled for up to about 5 seconds, until it exists and contains the Operation
		// table.
		for (int i = 0; i < 100 && !(out.exists() && new String(Files.readAllBytes(out.toPath())).contains("Operation")); i++) {
			Thread.sleep(50);
		}
		String text = new String(Files.readAllBytes(out.toPath()));
		// one file holding every table, without element names
		assertTrue(text, text.contains("Class") && text.contains("Operation"));
		assertFalse(text, text.contains("Product"));
		// One file holding every table means no per-table file such as out_Class.csv is written.
		assertFalse(new File(dir, "out_Class.csv").exists());
	}

	@Test
	public void newProjectAccessoryFilterFileSetsTheFilters() throws Exception {
		File filters = new File(dir, "filters.txt");
		// Holds a blank line and an entry padded with spaces; the two filters read back are
		// trimmed and the empty line is dropped.
		Files.write(filters.toPath(), "shop.store.Product\n\n shop.store.orders.Rush \n".getBytes());
		NewProjectAccessory acc = new NewProjectAccessory();
		List<JTextField> fields = all(acc, JTextField.class);
		// The second text field of the accessory takes the filter file's path.
		fields.get(1).setText(filters.getPath());
		String xmi = copy("/com/ixlezo/xmp/app/shop12.xmi", "other.xmi").getPath();
		calculate(() -> frame.newProject(xmi, acc.getView(), acc.getFilter(), acc.getMetaView()));
		ProjectData p = project();
		assertEquals(xmi, p.getProjectId());
		assertArrayEquals(new String[] { "shop.store.Product", "shop.store.orders.Rush" }, p.getFilters());
		// Besides Product, the entry shop.store.orders.Rush also takes out
		// shop.store.orders.RushOrder, leaving only Order.
		assertEquals(List.of("shop.store.orders.Order"), classRows());
	}

	@Test
	public void quitAsksWhenConfiguredAndSavesTheWindow() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		// With the popup on, quitting asks for confirmation first.
		settings.setQuitPopupDisplay(true);
		launcher.code = null;
		perform("quit");
		JOptionPane no = find(JOptionPane.class);
		// Answering no must leave the code unset, so the application keeps running.
		SwingUtilities.invokeAndWait(() -> no.setValue(JOptionPane.NO_OPTION));
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(launcher.code);
		perform("quit");
		JOptionPane yes = find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> yes.setValue(JOptionPane.YES_OPTION));
		SwingUtilities.invokeAndWait(() -> {});
		// Answering yes exits with code 0.
		assertEquals(Integer.valueOf(0), launcher.code);

		// without confirmation the close box quits at once
		settings.setQuitPopupDisplay(false);
		// An obviously wrong size, so the check below shows that closing overwrote it with the
		// frame's real size.
		settings.setUiSize(1, 1);
		launcher.code = null;
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals(Integer.valueOf(0), launcher.code);
		assertEquals(frame.getSize(), settings.getUiSize());
	}

	@Test
	public void tablePopupOpensTheKiviatChartOfTheSelectedRow() throws Exception {
		MetricTable[] table = new MetricTable[1];
		SwingUtilities.invokeAndWait(() -> {
			// The third child of the project pane is the Class view, as the next line checks.
			JTabbedPane view = (JTabbedPane) project().getPane().getChild(2);
			assertEquals("Class", view.getName());
			frame._projectTree.setSelectionPath(new TreePath(new Object[] { frame._treeModel.getRoot(), project().getPane(), view }));
			frame.validate();
			table[0] = (MetricTable) view.getSelectedComponent();
			JTable cells = all(table[0], JTable.class).get(0);
			// Selects row 1, whose header is the one the chart title must end with.
			cells.changeSelection(1, 0, false, false);
			PopupMenuBase popup = PopupMenuManager.getInstance().getTablePopup();
			// Shows the table popup on the cells; its first item opens the Kiviat chart for the
			// selected row.
			popup.show(cells, 1, 1);
			((JMenuItem) popup.getComponent(0)).doClick();
			popup.setVisible(false);
		});
		KiviatChartFrame kiviat = find(KiviatChartFrame.class);
		try {
			// The title ends with the selected row header in square brackets.
			assertTrue(kiviat.getTitle(), kiviat.getTitle().endsWith("[" + table[0].getSelectedRowHeader() + "]"));
			// the plugins' bridge reads the same row from the selected view
			assertEquals(table[0].getSelectedRowHeader(), frame._easyDataHandler.getSelectedRow());
		} finally {
			// Disposed in finally so a failed assertion leaves no chart window open for later
			// tests.
			SwingUtilities.invokeAndWait(() -> kiviat.dispose());
		}
	}
}

/*
 * Starts the application through Launcher with a saved .uqp project as its only argument, then
 * drives menu actions on the frame. The actions cover reopening from the recent-files menu,
 * closing the project, about and help pages, language switches that relaunch the application, and
 * missing-file errors. Setup saves a ProjectData for shop12.xmi into a temporary home and resets
 * AppSettings and UQResources. tearDown restores those and the default locale. The static frame is
 * shared: frame() launches only when none exists, and launch and newFrame find a replacement by
 * excluding the previous frame. onEdt and waitFor are the blocking helpers that
 * ProjectTreePanelTest also imports.
 */
package com.galraro.ui;

import static org.junit.Assert.*;

import com.galraro.Launcher;
import com.galraro.app.AppSettings;
import com.galraro.app.ProjectData;
import com.galraro.app.UQResources;
import com.galraro.ui.menubar.ResourceMenuBar;
import com.galraro.ui.popup.PopupMenuManager;
import com.galraro.ui.views.ViewPanel;
import com.ixlezo.common.util.Tuple;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu actions of the frame as Launcher starts it with a saved project as its argument. */
public class MenuActionsTest {

	static String home;
	/**
	 * Saved because the language switch changes the default locale, which tearDown puts back.
	 */
	static Locale locale;
	static File dir;
	static String xmi;
	static String uqp;
	static GalraRoFrame frame;

	@BeforeClass
	public static void setUp() throws Exception {
		home = System.getProperty("user.home");
		locale = Locale.getDefault();
		dir = Files.createTempDirectory("uqmenus").toFile();
		System.setProperty("user.home", dir.getPath());
		AppSettings.reset();
		UQResources.dispose();
		xmi = new File(MenuActionsTest.class.getResource("/com/ixlezo/xmp/app/shop12.xmi").toURI()).getPath();
		uqp = new File(dir, "shop.uqp").getPath();
		// The saved project points at the model, so opening it loads shop12.xmi again.
		new ProjectData(xmi).save(uqp);
	}

	@AfterClass
	public static void tearDown() {
		if (frame != null) {
			frame.setVisible(false);
		}
		Locale.setDefault(locale);
		JComponent.setDefaultLocale(locale);
		AppSettings.reset();
		UQResources.dispose();
		System.setProperty("user.home", home);
	}

	/** Starts the program with the saved project as its argument and waits until it is shown. */
	static GalraRoFrame launch() throws Exception {
		if (frame != null) {
			frame.setVisible(false);
		}
		// The previous frame, which newFrame skips while looking for the one the launch shows.
		GalraRoFrame old = frame;
		Launcher.getInstance().launch(new String[] { uqp });
		frame = newFrame(old);
		// Loading is finished once the tree holds a project and the status bar shows the
		// resource's load-end text.
		waitFor(() -> pane() != null && end().equals(frame._statusBar.getString()));
		return frame;
	}

	static GalraRoFrame frame() throws Exception {
		return frame != null ? frame : launch();
	}

	static String end() {
		// Read through UQResources so the text matches whatever language is current.
		return UQResources.getInstance().getString("frame.load.end.text");
	}

	static ViewPanel pane() throws Exception {
		// Null when the tree holds no project; the tests wait on that to tell open from closed.
		return onEdt(() -> (ViewPanel) frame._treeModel.getChild(frame._treeModel.getRoot(), 0));
	}

	/** The newest shown main frame other than old. */
	static GalraRoFrame newFrame(GalraRoFrame old) throws Exception {
		GalraRoFrame[] found = new GalraRoFrame[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				// The loop runs over every frame, so the last showing match in getFrames order
				// wins.
				if (f instanceof GalraRoFrame && f != old && f.isShowing()) {
					found[0] = (GalraRoFrame) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Performs the action as its menu item does. */
	static void perform(GalraRoFrame f, String action) {
		JMenuItem source = new JMenuItem();
		// The event carries a fresh JMenuItem as its source and the action name as its command,
		// the shape of an event from a menu click.
		SwingUtilities.invokeLater(() -> ((ActionListener) f._actions.get(action)).actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, action)));
	}

	/** Answers the option pane now shown and returns its message. */
	static String answer(Object value) throws Exception {
		// Uses the same polling search as MainWindowActionsTest.
		JOptionPane pane = MainWindowActionsTest.find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		// The message is read after the answer and still returns the text the pane showed.
		return pane.getMessage().toString();
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		// invokeAndWait throws an Error when called from the event thread, so the task runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped here, because a Runnable cannot throw them;
				// invokeAndWait then rethrows the failure as InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		return (T) result[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 checks 100 ms apart, about 30 seconds; the final assertion evaluates the
		// condition once more.
		for (int i = 0; i < 300 && !onEdt(condition); i++) {
			Thread.sleep(100);
		}
		assertTrue("timed out", onEdt(condition));
	}

	@Test
	public void projectArgumentOpensAndRecentFilesReopenIt() throws Exception {
		GalraRoFrame f = launch();
		assertEquals(xmi, pane().getProjectName());
		// The title names the opened project file in square brackets.
		assertTrue(f.getTitle(), f.getTitle().endsWith(" [shop.uqp]"));
		ViewPanel first = pane();
		JMenu recent = onEdt(() -> ((ResourceMenuBar) f.getJMenuBar()).getMenu(UQResources.getInstance().getString("recent.label")));
		JMenuItem item = recent.getItem(0);
		// Opening from the argument put the project's path at the top of the recent-files menu.
		assertEquals(uqp, item.getText());
		SwingUtilities.invokeAndWait(() -> f._statusBar.setString(""));
		// Clicking the recent entry reopens the file; the status was cleared first, so the wait
		// below sees only this load.
		SwingUtilities.invokeAndWait(() -> item.doClick());
		waitFor(() -> end().equals(f._statusBar.getString()));
		// the single project of the starter edition, opened again
		assertNotSame(first, pane());
		// The reopened project replaces the first one instead of adding a second.
		assertEquals(1, f._dataManager.countProjects());
		assertEquals(xmi, pane().getProjectName());

		// a history of length 0 keeps no entry, and the project still opens
		AppSettings.getInstance().setHistoryLength(0);
		SwingUtilities.invokeAndWait(() -> f._statusBar.setString(""));
		SwingUtilities.invokeAndWait(() -> f.openProject(uqp));
		waitFor(() -> end().equals(f._statusBar.getString()));
		// The menu object fetched earlier is still the one shown, and it now holds no entries.
		assertEquals(0, (int) onEdt(() -> recent.getItemCount()));
		// Set back to 4 so later tests again have a recent-files history.
		AppSettings.getInstance().setHistoryLength(4);
	}

	@Test
	public void closeProjectReturnsToTheWelcomeDisplay() throws Exception {
		GalraRoFrame f = frame();
		// An earlier test may have closed the project, so it is reopened before closing.
		if (pane() == null) {
			f.openProject(uqp);
			waitFor(() -> pane() != null);
		}
		perform(f, "close");
		waitFor(() -> pane() == null);
		assertEquals(0, f._dataManager.countProjects());
		assertNull(f._dataManager.getCurrentProject());
		// With no project left, the status bar shows the welcome text.
		assertEquals(UQResources.getInstance().getString("frame.welcome.text"), f._statusBar.getString());
	}

	@Test
	public void aboutAndHelpShowTheirPages() throws Exception {
		GalraRoFrame f = frame();
		perform(f, "about");
		// The about pane's message ends with the resource text about.text.
		String about = answer(JOptionPane.OK_OPTION);
		assertTrue(about, about.endsWith(UQResources.getInstance().getString("about.text")));

		perform(f, "content");
		perform(f, "definition");
		// Both help actions were queued with invokeLater; this flush makes them run before the
		// checks.
		SwingUtilities.invokeAndWait(() -> {});
		try {
			assertTrue(f._mainHelpBroker.isDisplayed() && f._metricsDefHelpBroker.isDisplayed());
			// The main help opens on its home page.
			assertEquals(f._mainHelpBroker.getHelpSet().getHomeID(), f._mainHelpBroker.getCurrentID());
			// the metric definitions open on the metrics page
			assertEquals(UQResources.getMetricsSectionId(), f._metricsDefHelpBroker.getCurrentID().id);
		} finally {
			// Both help windows are hidden again so they stay out of later tests.
			SwingUtilities.invokeAndWait(() -> {
				f._mainHelpBroker.setDisplayed(false);
				f._metricsDefHelpBroker.setDisplayed(false);
			});
		}
	}

	@Test
	public void languageSwitchRelaunchesInTheOtherLanguage() throws Exception {
		GalraRoFrame f = frame();
		// The French action asks whether to reload; answering no keeps this frame but the language
		// setting still changes to French.
		perform(f, "fr");
		assertEquals(UQResources.getInstance().getString("reload.text"), answer(JOptionPane.NO_OPTION));
		assertTrue(f.isShowing());
		assertEquals(Locale.FRENCH, AppSettings.getInstance().getLanguage());

		// The table popup is built now, so the check after the relaunch shows it is rebuilt in the
		// new language.
		SwingUtilities.invokeAndWait(() -> PopupMenuManager.getInstance().getTablePopup());
		// the relaunch saves the settings, an empty history among them
		AppSettings.getInstance().setHistoryFiles(new String[0]);
		perform(f, "fr");
		answer(JOptionPane.YES_OPTION);
		// Assigned to the static field too, so later tests use the relaunched frame.
		GalraRoFrame fr = frame = newFrame(f);
		// The relaunch disposes the old frame.
		assertFalse(f.isDisplayable());
		assertEquals(UQResources.getInstance().getString("kiviat.label"),
				onEdt(() -> ((JMenuItem) PopupMenuManager.getInstance().getTablePopup().getComponent(0)).getText()));
		// Menus 0, 1, 3 and 5 carry these French titles.
		assertEquals(Arrays.asList("Fichier", "Projet", "Outils", "Aide"), Arrays.asList(fr.getJMenuBar().getMenu(0).getText(),
				fr.getJMenuBar().getMenu(1).getText(), fr.getJMenuBar().getMenu(3).getText(), fr.getJMenuBar().getMenu(5).getText()));

		// Switching back to English relaunches once more, and the new frame becomes the shared
		// one.
		perform(fr, "en");
		answer(JOptionPane.YES_OPTION);
		frame = newFrame(fr);
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
	}

	@Test
	public void missingProjectFileIsReported() throws Exception {
		GalraRoFrame f = frame();
		String none = new File(dir, "none.uqp").getPath();
		// Opening runs later because the error dialog blocks the event thread until answer closes
		// it.
		SwingUtilities.invokeLater(() -> f.openProject(none));
		String msg = answer(JOptionPane.OK_OPTION);
		// The message ends with the missing path in square brackets.
		assertTrue(msg, msg.endsWith("[" + none + "]"));
	}

	@Test
	public void missingViewsFileIsReported() throws Exception {
		GalraRoFrame f = frame();
		// Starts non-null so the assertion below shows that loadFromXML returned null.
		Tuple[] missing = { new Tuple() };
		String none = new File(dir, "none.xml").getPath();
		SwingUtilities.invokeLater(() -> missing[0] = f.loadFromXML(none));
		String msg = answer(JOptionPane.OK_OPTION);
		assertTrue(msg, msg.endsWith("[" + none + "]"));
		// Waits until the queued call has finished and its result is stored.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(missing[0]);
	}
}

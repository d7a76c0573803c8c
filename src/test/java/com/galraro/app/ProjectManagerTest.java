package com.galraro.app;

import static org.junit.Assert.*;

import com.ixlezo.common.util.Matrix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Projects analysed, saved, opened and exported as Launcher.startGui wires the parts. */
public class ProjectManagerTest {

  private static String home;
  private static File dir;
  private static String xmi;

  private ProjectLoaderImpl loader;
  private ProjectManager manager;
  private CountDownLatch done;
  private String error;

  @BeforeClass
  public static void setHome() throws Exception {
    home = System.getProperty("user.home");
    dir = Files.createTempDirectory("uqprj").toFile();
    System.setProperty("user.home", dir.getPath());
    xmi = new File(ProjectManagerTest.class.getResource("/com/ixlezo/xmp/app/shop12.xmi").toURI()).getPath();
  }

  @AfterClass
  public static void restore() {
    System.setProperty("user.home", home);
  }

  @Before
  public void wire() {
    loader = new ProjectLoaderImpl();
    MessageForwarder route = new MessageForwarder();
    manager = new ProjectManager();
    loader.setMessageHandler(route);
    route.setMessageHandler(new ProgressListener() {
      public void message(String msg, int percent) {
        if (msg.equals("") && percent == 0) done.countDown();
      }
      public void error(String msg) {
        error = msg;
        done.countDown();
      }
    });
    route.setTableListener(manager);
  }

  private void calculate(ProjectData project) throws Exception {
    done = new CountDownLatch(1);
    loader.startProcessing(project);
    assertTrue(done.await(30, TimeUnit.SECONDS));
    assertNull(error);
  }

  /** A new project is analysed on its own thread and serves the model's tables and statistics. */
  @Test
  public void newProjectServesTablesAndStatistics() throws Exception {
    manager.createProject(xmi);
    calculate(manager.getLastProject());

    assertEquals("shop", manager.getProjectName());
    assertEquals(xmi, manager.getProjectPath());
    Matrix classes = manager.getData("Class");
    assertEquals(Arrays.asList("shop.store.Product", "shop.store.orders.Order", "shop.store.orders.RushOrder"),
        classes.getRowHeaders());
    assertEquals(1.0, Double.parseDouble((String) classes.getValue("shop.store.orders.RushOrder", "NumParents")), 0);
    assertEquals(3.0, Double.parseDouble((String) manager.getData("Model").getValue("shop", "NumCls")), 0);

    MetricValue ops = (MetricValue) manager.getAllMetrics("Class").get("NumOps");
    assertEquals("Number of operations of the class.", ops.getName());
    assertEquals(3, ops.getCount());
    assertEquals(6.0, ops.getTotal(), 1e-6);
    assertEquals(2.0, ops.getAverage(), 1e-6);
    assertEquals(Arrays.asList(3.0, 2.0, 1.0), ops.getEntries());
    assertEquals("Number of parameters of the operation, the return parameter excluded.",
        manager.getDesc("Operation").get("NumPars"));
    assertNull(manager.getData("Attribute"));
  }

  /** A saved project opens with its filter settings, which then shape the tables. */
  @Test
  public void savedProjectOpensWithItsFilters() throws Exception {
    ProjectData project = new ProjectData(xmi);
    project.setFilterItems(new String[] {"shop.store.orders"});
    project.setFilterMatching(true);
    project.setFilterActive(true);
    project.setFilterExcluding(false);
    String file = new File(dir, "shop.uqp").getPath();
    project.save(file);

    manager.openProject(file);
    try {
      manager.openProject(file);
      fail("opened twice");
    } catch (IOException expected) {
    }
    ProjectData opened = manager.getLastProject();
    assertEquals(xmi, opened.getProjectId());
    calculate(opened);
    assertEquals(Arrays.asList("shop.store.Product"), manager.getData("Class").getRowHeaders());
    // filtered classes still count in the model (excluding is off)
    assertEquals(3.0, Double.parseDouble((String) manager.getData("Model").getValue("shop", "NumCls")), 0);

    // filtered classes back in the tables, but left out of calculation
    opened.setFilterActive(false);
    opened.setFilterExcluding(true);
    calculate(opened);
    assertEquals(3, manager.getData("Class").getRowCount());
    assertEquals(1.0, Double.parseDouble((String) manager.getData("Model").getValue("shop", "NumCls")), 0);

    // matching off: only the orders package stays in the tables; the model row leaves them too
    opened.setFilterMatching(false);
    opened.setFilterActive(true);
    calculate(opened);
    assertEquals(2, manager.getData("Class").getRowCount());
    assertEquals("shop", manager.getProjectName());

    // a failed analysis drops the last project; closing the current one then leaves none
    manager.newTables(null, null);
    manager.removeProject(opened.getProjectId());
    assertNull(manager.getCurrentProject());
    assertEquals(0, manager.countProjects());
  }

  private static String waitFor(File f, String last) throws Exception {
    for (int i = 0; i < 300; i++) {
      if (f.exists()) {
        String s = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        if (s.contains(last)) return s;
      }
      Thread.sleep(50);
    }
    fail("not written: " + f);
    return null;
  }

  /** The current tables export one file per table, with the element names. */
  @Test
  public void exportsCurrentTablesPerTable() throws Exception {
    manager.createProject(xmi);
    ProjectData project = manager.getCurrentProject();
    calculate(project);

    loader.loadFile(project, new File(dir, "per.csv").getPath(), false, false);
    // a second export at once keeps its own file and options
    loader.loadFile(project, new File(dir, "one.txt").getPath(), true, false);
    waitFor(new File(dir, "one.txt"), "shop.store.orders.RushOrder.expedite");
    String csv = waitFor(new File(dir, "per_Class.csv"), "shop.store.orders.RushOrder");
    assertTrue(csv.contains("NumChildren") && !csv.contains("shop.store.Priced"));
    waitFor(new File(dir, "per_Operation.csv"), "shop.store.orders.RushOrder.expedite");
  }
}

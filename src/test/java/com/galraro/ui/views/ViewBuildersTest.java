/*
 * Parses the configured views file with the SAX handler and checks the metaview trees it builds
 * against metric tables from analysing shop12.xmi. A separate unit check makes sure MetricTable
 * copies tab rows by position, not by label. Class setup points user.home at a temporary directory
 * and resets AppSettings, so the config file path comes from a fresh home; teardown resets again
 * and restores the real home. The analysis listener fills the shared static project, and the tree
 * check reads that project through getDataTable.
 */
package com.galraro.ui.views;

import static org.junit.Assert.*;

import com.ixlezo.common.parser.xml.SAXParser;
import com.ixlezo.common.util.Composite;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.Matrix;
import com.ixlezo.xmp.app.Analyzer;
import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.ProcessListener;
import com.ixlezo.xmp.app.TableStatistics;
import com.galraro.app.AppSettings;
import com.galraro.app.ProjectData;
import com.galraro.app.ProjectManager;
import com.galraro.parser.xml.ViewSaxHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped views file builds metaview trees naming real metric columns. */
public class ViewBuildersTest {

  private static String home;
  private static ProjectData project;

  @BeforeClass
  public static void analyse() throws Exception {
    // Saved so that restore can put the real home back once every test has run.
    home = System.getProperty("user.home");
    System.setProperty("user.home", Files.createTempDirectory("uqviews").toString());
    // The reset follows the property change, so settings obtained from here on are built with the
    // temporary home already in place.
    AppSettings.reset();
    project = new ProjectData(new File(ViewBuildersTest.class.getResource("/com/ixlezo/xmp/app/shop12.xmi").toURI()).getPath());
    Analyzer analyzer = new Analyzer();
    analyzer.setListener(new ProcessListener() {
      public void message(String msg, int count) {}
      public void error(String error) {
        // Any analysis error fails the class setup, so no test runs against a partly filled
        // project.
        fail(error);
      }
      public void newTables(MetricTableModel model, TableStatistics stats) {
        // This callback is the only place the project receives its tables and statistics;
        // assertViewsMatchTables depends on them through getDataTable.
        project.setData(model);
        project.setStats(stats);
      }
    });
    assertTrue(analyzer.analyze(project));
  }

  @AfterClass
  public static void restore() {
    AppSettings.reset();
    System.setProperty("user.home", home);
  }

  /**
   * Returns the labels of a node's direct children in child order, so that one tree level can be
   * compared with an expected list.
   */
  private static List names(Composite node) {
    List names = new ArrayList();
    for (int i = 0; i < node.getChildCount(); i++) names.add(node.getChild(i).toString());
    return names;
  }

  /** Every view shows an existing table and every tab element is one of its columns. */
  private static void assertViewsMatchTables(HashList metaViews) {
    for (int m = 0; m < metaViews.size(); m++) {
      Composite metaView = (Composite) metaViews.get(m);
      assertTrue(metaView.getChildCount() > 0);
      for (int v = 0; v < metaView.getChildCount(); v++) {
        Composite view = metaView.getChild(v);
        Matrix table = project.getDataTable(view.toString());
        assertNotNull(view.toString(), table);
        for (int t = 0; t < view.getChildCount(); t++) {
          Composite tab = view.getChild(t);
          assertTrue(tab.getChildCount() > 0);
          for (int e = 0; e < tab.getChildCount(); e++) {
            assertTrue(view + "." + tab.getChild(e), table.getColHeaders().contains(tab.getChild(e).toString()));
            assertTrue(tab.getChild(e).isLeaf());
          }
        }
      }
    }
  }

  @Test
  public void viewsFileBuildsMetaViewTrees() throws Exception {
    ViewSaxHandler handler = new ViewSaxHandler();
    handler.setProject(new ProjectManager());
    SAXParser parser = new SAXParser();
    // The views file read is whatever AppSettings reports as its config file path under the
    // temporary home.
    parser.setXmlFile(AppSettings.getInstance().getConfigFilePath());
    parser.setHandler(handler);
    parser.parse();

    assertEquals("Overview", handler.getName());
    HashList views = handler.getViews();
    assertEquals(Arrays.asList("Overview", "Inheritance"), views.getKeySet());
    Composite overview = (Composite) views.get("Overview");
    assertEquals(Arrays.asList("Model", "Package", "Class", "Interface", "Operation"), names(overview));
    // Index 2 is "Class" in the child order asserted just above.
    Composite classView = overview.getChild(2);
    assertEquals(Arrays.asList("Size", "Inheritance"), names(classView));
    assertEquals(Arrays.asList("NumAttr", "NumOps", "NumPubOps"), names(classView.getChild(0)));
    assertViewsMatchTables(views);
  }

  /** Overloaded operations share their label; each row of a tab keeps its own values. */
  @Test
  public void tabRowsSharingALabelKeepTheirOwnValues() {
    // Both rows carry the same label and column 1 is NumPars; the tab keeps only NumPars, so row 0
    // must still read "0" and row 1 "1", which would fail if rows were matched by label.
    Matrix operations = new Matrix(Arrays.asList("shop.C.check", "shop.C.check"), Arrays.asList("NumOps", "NumPars"));
    operations.setValueAt("0", 0, 1);
    operations.setValueAt("1", 1, 1);
    Matrix tab = new MetricTable(operations, Arrays.asList("NumPars")).getData();
    assertEquals("0", tab.getValueAt(0, 0));
    assertEquals("1", tab.getValueAt(1, 0));
  }
}

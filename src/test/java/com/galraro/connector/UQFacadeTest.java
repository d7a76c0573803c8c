/*
 * Checks that the public UQFacade.getInstance refuses to work, and that a facade built through its
 * private no-argument constructor audits and exports the shop12 model. Each test calls open, which
 * points the facade's project at the model and registers anonymous listeners that append to this
 * instance's three lists. The assertions then read what those lists collected. user.home is
 * redirected to a fresh temporary directory for the whole class and restored afterwards.
 */
package com.galraro.connector;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The connector refuses without licence; behind the check it audits and exports for a host. */
public class UQFacadeTest {

  /**
   * Value of user.home before the class ran, put back by restore.
   */
  private static String home;
  private static File dir;
  private static String xmi;

  /**
   * JUnit 4 creates a new instance for each test method, so these three lists start empty in every
   * test.
   */
  private final List messages = new ArrayList();
  private final List errors = new ArrayList();
  private final List data = new ArrayList();

  @BeforeClass
  public static void setHome() throws Exception {
    home = System.getProperty("user.home");
    // The directory doubles as the home and as the place where exported files are written.
    dir = Files.createTempDirectory("uqfacade").toFile();
    System.setProperty("user.home", dir.getPath());
    // getResource yields a URL; converting it to a File path gives the plain filename form that
    // Project.setSourceFile is handed.
    xmi = new File(UQFacadeTest.class.getResource("/com/ixlezo/xmp/app/shop12.xmi").toURI()).getPath();
  }

  @AfterClass
  public static void restore() {
    System.setProperty("user.home", home);
  }

  /**
   * Uses the real factory method, with user.home pointing at the empty temporary directory, and
   * expects it to throw.
   */
  @Test(expected = LicenceException.class)
  public void getInstanceRefusesWithoutLicence() throws Exception {
    UQFacade.getInstance();
  }

  /** A facade behind the check, with a new project and this test as its listeners. */
  private Project open(UQFacade facade) throws Exception {
    // Listeners are added on every call, so when a test calls open several times on one facade,
    // later messages reach every registered pair. The assertions only use contains and isEmpty, so
    // repeated entries do not change them.
    Project project = facade.getProject();
    project.setSourceFile(xmi);
    facade.addMessageListener(new QualimetryMessageListener() {
      public void connectorMessage(String source, String info, int code) {
        messages.add(info);
      }
      public void connectorError(String source, String info, int code) {
        errors.add(info);
      }
    });
    facade.addDataListener(new QualimetryDataListener() {
      public void incomingData(QualimetryData in) {
        data.add(in);
      }
    });
    return project;
  }

  private static UQFacade facade() throws Exception {
    // Calling the declared constructor directly skips getInstance, the only path the tests
    // exercise that throws LicenceException.
    Constructor c = UQFacade.class.getDeclaredConstructor();
    c.setAccessible(true);
    return (UQFacade) c.newInstance();
  }

  @Test
  public void auditRelaysTheModelData() throws Exception {
    UQFacade facade = facade();
    Project project = open(facade);
    // Excludes the shop.store.orders package; setIgnore(true) drops the filtered classes from the
    // computed values as well as from the element lists.
    project.setFilters(new String[] {"shop.store.orders"});
    project.setIgnore(true);
    // the project holds the connector until it is disposed
    assertTrue(UQConnectorProjectManager.getInstance().isLocked());
    // The audit reports to the data listener rather than returning a result, which is why the
    // assertions read data afterwards.
    facade.audit(project);
    project.dispose();
    assertFalse(UQConnectorProjectManager.getInstance().isLocked());

    assertTrue(errors.isEmpty());
    assertTrue(messages.contains("Applying Filters"));
    assertEquals(1, data.size());
    QualimetryData result = (QualimetryData) data.get(0);
    assertEquals(Arrays.asList("Model", "Package", "Class", "Interface", "Operation"), result.getLevelList());
    assertEquals(Arrays.asList("shop.store.Product"), result.getElementList("Class"));
    // filtered classes are ignored in calculation
    assertEquals("1", result.getValue("Model", "shop", "NumCls"));
    // getColumn puts the metric name first, then one value per element: here only Product with 3
    // operations.
    assertEquals(Arrays.asList("NumOps", "3"), result.getColumn("Class", "NumOps"));
    // getRow puts the element name first, then its five values in table column order.
    assertEquals(Arrays.asList("shop.store.Product", "2", "3", "2", "0", "0"),
        result.getRow("Class", "shop.store.Product"));
  }

  @Test
  public void exportWritesTheRequestedFile() throws Exception {
    UQFacade facade = facade();
    Project project = open(facade);
    File out = new File(dir, "shop.csv");
    project.setOutputFile(out.getPath());
    project.setOutputFormat(UQFacade.CSV);
    // Every table goes into the single file named by setOutputFile.
    project.setOneFile(true);
    facade.export(project);

    assertTrue(errors.isEmpty());
    // Export writes the file and sends nothing to the data listener.
    assertTrue(data.isEmpty());
    assertTrue(messages.contains("Wrote tables."));
    String csv = new String(Files.readAllBytes(out.toPath()), "UTF-8");
    // No filter is set in this project, so classes of shop.store.orders appear in the CSV, each as
    // its name followed by comma-separated values.
    assertTrue(csv.contains("shop.store.orders.RushOrder,0,1,1,1,0"));
    assertTrue(csv.contains("shop.store.Priced,1"));
    project.dispose();

    // an analysis that fails ends the export with an exception and writes nothing
    project = open(facade);
    // Points the source at a file that does not exist in the temporary directory, so the analysis
    // fails before anything is exported.
    project.setSourceFile(new File(dir, "missing.xmi").getPath());
    out = new File(dir, "missing.csv");
    project.setOutputFile(out.getPath());
    try {
      facade.export(project);
      fail("failed analysis");
    } catch (QualimetryConnectorException expected) {
    }
    assertFalse(out.exists());
    project.dispose();

    project = open(facade);
    out = new File(dir, "shop.xml");
    project.setOutputFile(out.getPath());
    // The format is the string "XML" instead of a UQFacade constant; export throws and leaves no
    // file behind.
    project.setOutputFormat("XML");
    try {
      facade.export(project);
      fail("xml export");
    } catch (QualimetryConnectorException expected) {
    }
    assertFalse(out.exists());
    project.dispose();
  }
}

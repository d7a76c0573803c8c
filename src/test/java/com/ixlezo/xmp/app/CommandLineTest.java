/*
 * Runs the batch command line in-process on shop12.xmi and shop10.xmi and checks the files it
 * writes and the messages it prints on failure. The run helper joins an Analyzer to a CommandLine
 * acting as its listener, captures System.out and System.err, restores both in a finally block and
 * keeps the captured text in out and err. The ok and fails helpers append an output basename
 * inside a fresh temporary folder and assert on the exit code. Expected tables are held as
 * tab-separated constants, and both expected and actual lines are sorted so row order does not
 * matter. user.home is moved to a temporary directory once for the whole class.
 */
package com.ixlezo.xmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixlezo.xmp.util.MetricProcessorSettings;
import com.ixlezo.xmp.util.ProjectSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the batch front end as Launcher.runConsole joins it, on a small model (shop12.xmi, and
 * the same model as XMI 1.0 in shop10.xmi) whose metric values were counted by hand.
 */
public class CommandLineTest {

  /**
   * Each test gets new folders, so listing a folder shows only what one run wrote there.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set in run's finally block, so they hold a run's output even when console.run throws.
   */
  private String out;
  private String err;

  /**
   * Header first, then rows; for example the model shop has 2 packages, 3 classes and 1 interface.
   */
  private static final String[] MODEL = {"Name\tNumPack\tNumCls\tNumInterf", "shop\t2\t3\t1"};
  private static final String[] PACKAGE = {"Name\tNumCls\tNumInterf",
    "shop.store\t1\t1", "shop.store.orders\t2\t0"};
  private static final String CLASS_HEAD = "Name\tNumAttr\tNumOps\tNumPubOps\tNumParents\tNumChildren";
  private static final String PRODUCT = "shop.store.Product\t2\t3\t2\t0\t0";
  private static final String ORDER = "shop.store.orders.Order\t1\t2\t1\t0\t1";
  private static final String RUSH = "shop.store.orders.RushOrder\t0\t1\t1\t1\t0";
  private static final String[] INTERFACE = {"Name\tNumOps", "shop.store.Priced\t1"};
  private static final String[] OPERATION = {"Name\tNumPars",
    "shop.store.Product.check\t0", "shop.store.Product.getPrice\t0", "shop.store.Product.setPrice\t1",
    "shop.store.Priced.getPrice\t0", "shop.store.orders.Order.add\t2", "shop.store.orders.Order.clear\t0",
    "shop.store.orders.RushOrder.expedite\t1"};

  @BeforeClass
  public static void isolateHome() throws Exception {
    // Never restored in this class, so settings written during the runs stay in a throwaway home.
    System.setProperty("user.home", Files.createTempDirectory("xmphome").toString());
  }

  private static String res(String name) throws Exception {
    return new File(CommandLineTest.class.getResource(name).toURI()).getPath();
  }

  private static String util(String name) throws Exception {
    // Resolves files stored next to MetricProcessorSettings, where the metamodel and translation
    // files are kept, while res resolves next to this test class.
    return new File(MetricProcessorSettings.class.getResource(name).toURI()).getPath();
  }

  /** Runs the command line joined as Launcher.runConsole joins it, keeping stdout and stderr. */
  private int run(String... args) {
    Analyzer analyzer = new Analyzer();
    CommandLine console = new CommandLine(analyzer);
    analyzer.setListener(console);
    PrintStream oldOut = System.out;
    PrintStream oldErr = System.err;
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    ByteArrayOutputStream e = new ByteArrayOutputStream();
    System.setOut(new PrintStream(o, true));
    System.setErr(new PrintStream(e, true));
    // Restoring in finally keeps a throwing run from leaving the streams redirected for later
    // tests.
    try {
      return console.run(args);
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
      out = o.toString();
      err = e.toString();
    }
  }

  /** Runs with the output basename "out" in a fresh folder, expects success, returns the folder. */
  private File ok(String... args) throws Exception {
    File dir = tmp.newFolder();
    List<String> all = new ArrayList<String>(Arrays.asList(args));
    // The basename goes last; the tool adds suffixes to it such as "_Class.txt" or ".csv".
    all.add(new File(dir, "out").getPath());
    // err is the failure message, so a failed run shows what the tool printed.
    assertEquals(err, 0, run(all.toArray(new String[0])));
    return dir;
  }

  private static List<String> sorted(String... lines) {
    List<String> l = new ArrayList<String>(Arrays.asList(lines));
    Collections.sort(l);
    return l;
  }

  private static List<String> lines(File dir, String name) throws Exception {
    List<String> l = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    Collections.sort(l);
    return l;
  }

  private static String text(File dir, String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
  }

  private static List<String> files(File dir) {
    // File.list returns names in no fixed order, so the list is sorted.
    List<String> l = new ArrayList<String>(Arrays.asList(dir.list()));
    Collections.sort(l);
    return l;
  }

  @Test
  public void defaultMetricsOfXmi12AndXmi10() throws Exception {
    // Both XMI versions of the model must produce identical tables.
    for (String model : new String[] {"shop12.xmi", "shop10.xmi"}) {
      File dir = ok("-xmi", res(model));
      assertEquals(sorted("out_Class.txt", "out_Interface.txt", "out_Model.txt", "out_Operation.txt",
        "out_Package.txt"), files(dir));
      assertEquals(model, sorted(MODEL), lines(dir, "out_Model.txt"));
      assertEquals(model, sorted(PACKAGE), lines(dir, "out_Package.txt"));
      assertEquals(model, sorted(CLASS_HEAD, PRODUCT, ORDER, RUSH), lines(dir, "out_Class.txt"));
      assertEquals(model, sorted(INTERFACE), lines(dir, "out_Interface.txt"));
      assertEquals(model, sorted(OPERATION), lines(dir, "out_Operation.txt"));
    }
  }

  @Test
  public void outputFormats() throws Exception {
    String xmi = res("shop12.xmi");

    // With -one the CSV format writes a single out.csv holding all tables, and each table name
    // appears as a line of its own.
    File dir = ok("-f", "csv", "-one", "-xmi", xmi);
    assertEquals(Arrays.asList("out.csv"), files(dir));
    List<String> csv = lines(dir, "out.csv");
    assertTrue(csv.containsAll(Arrays.asList("Model", "Class", "Operation", "shop,2,3,1",
      CLASS_HEAD.replace('\t', ','), PRODUCT.replace('\t', ','), "shop.store.Priced,1")));

    dir = ok("-f", "html", "-xmi", xmi);
    assertTrue(files(dir).containsAll(Arrays.asList("out_index.html", "out_framenav.html",
      "out_Class.html", "out_Operation.html")));
    assertTrue(text(dir, "out_framenav.html").contains("<a href=\"out_Class.html\" target=\"Data\">"));
    assertTrue(text(dir, "out_Class.html").contains(
      "<tr><td>shop.store.Product</td><td>2</td><td>3</td><td>2</td><td>0</td><td>0</td></tr>"));

    dir = ok("-f", "xml", "-xmi", xmi);
    assertEquals(Arrays.asList("out.xml"), files(dir));
    // The XML format writes one file containing a Table element for each of the five default
    // tables.
    assertEquals(5, DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File(dir, "out.xml")).getElementsByTagName("Table").getLength());
    assertTrue(text(dir, "out.xml").contains("<Table.row><Table.cell value=\"shop.store.Priced\"/>"
      + "<Table.cell value=\"1\"/></Table.row>"));
  }

  @Test
  public void sanitizedStatisticsAndModelDump() throws Exception {
    String xmi = res("shop12.xmi");

    File dir = ok("-s", "-xmi", xmi);
    // -s drops the Name column and leaves only the metric values.
    assertEquals(sorted("NumAttr\tNumOps\tNumPubOps\tNumParents\tNumChildren", "2\t3\t2\t0\t0",
      "1\t2\t1\t0\t1", "0\t1\t1\t1\t0"), lines(dir, "out_Class.txt"));

    // NumOps of the classes is 3, 2, 1
    dir = ok("-stats", "-xmi", xmi);
    List<String> stats = lines(dir, "out_Class.txt");
    assertTrue(stats.contains("Name\tMax\t95th\t90th\t75th\t50th\t25th\t10th\t5th\tMin\tN\tMean\tStdDev"));
    // Mean of 3, 2, 1 is 2.0; the squared deviations sum to 2, and dividing by N - 1 = 2 gives
    // StdDev 1.0 (dividing by N would give about 0.816).
    assertTrue(stats.contains("NumOps\t3.0\t2.5\t2.5\t2.5\t2.0\t1.5\t1.5\t1.5\t1.0\t3\t2.0\t1.0"));
    // One header line plus one line for each of the five class metrics.
    assertEquals(6, stats.size());

    dir = ok("-model", "-xmi", xmi);
    assertTrue(files(dir).containsAll(Arrays.asList("out_Model.txt", "out_Class.txt",
      "out_Parameter.txt", "out_Generalization.txt", "out_Datatype.txt")));
    // -model dumps raw elements with their ids, here RushOrder as c3 inside package pk2.
    assertTrue(lines(dir, "out_Class.txt").contains("shop.store.orders.RushOrder\tpk2\tRushOrder\tc3\tpublic"));
    // The single generalization g1 runs from c3 to c2, matching RushOrder's one parent and Order's
    // one child.
    assertTrue(text(dir, "out_Generalization.txt").contains("\tg1\tc3\tc2"));
  }

  @Test
  public void filters() throws Exception {
    String xmi = res("shop12.xmi");
    String orders = "shop.store.orders";

    // filtered elements leave the tables but still count
    File dir = ok("-filter", orders, "-xmi", xmi);
    assertEquals(sorted(MODEL), lines(dir, "out_Model.txt"));
    // PACKAGE[1] is shop.store; the orders package is filtered out of the table, yet the model row
    // still counts 2, 3, 1.
    assertEquals(sorted(PACKAGE[0], PACKAGE[1]), lines(dir, "out_Package.txt"));
    assertEquals(sorted(CLASS_HEAD, PRODUCT), lines(dir, "out_Class.txt"));

    // -ignore: they no longer count either
    dir = ok("-filter", orders, "-ignore", "-xmi", xmi);
    // With -ignore the model counts 1 package, 1 class and 1 interface.
    assertEquals(sorted(MODEL[0], "shop\t1\t1\t1"), lines(dir, "out_Model.txt"));
    assertEquals(sorted(CLASS_HEAD, PRODUCT), lines(dir, "out_Class.txt"));

    // -nonmatching: the elements outside the filter are the filtered ones
    dir = ok("-filter", orders, "-nonmatching", "-xmi", xmi);
    assertEquals(sorted(CLASS_HEAD, ORDER, RUSH), lines(dir, "out_Class.txt"));
    // The model element shop lies outside the filter, so it is filtered and its table is not
    // written.
    assertFalse(new File(dir, "out_Model.txt").exists());

    // a project file saved by ProjectSettings supplies the XMI file and the filters
    ProjectSettings project = new ProjectSettings();
    project.setXMISource(xmi);
    project.setFilters(new String[] {orders});
    // The saved project is expected to give the same tables as the -filter -ignore run above.
    project.setCalculateFiltered(true);
    String proj = tmp.newFile("shop.uqp").getPath();
    project.save(proj);
    dir = ok("-proj", proj);
    assertEquals(sorted(MODEL[0], "shop\t1\t1\t1"), lines(dir, "out_Model.txt"));
    assertEquals(sorted(CLASS_HEAD, PRODUCT), lines(dir, "out_Class.txt"));

    // and its own metrics file
    project.setMetricsFile(res("alltypes.xml"));
    // With these settings the output is the three tables of alltypes.xml, as in the explicit-files
    // test below.
    project.setUseMetrics(false);
    project.save(proj);
    assertEquals(sorted("out_Class.txt", "out_Operation.txt", "out_Package.txt"), files(ok("-proj", proj)));
  }

  /** alltypes.xml holds one definition of every type the evaluator knows. */
  @Test
  public void everyDefinitionTypeWithExplicitFiles() throws Exception {
    // The metamodel, translation, metrics and XMI files are all given explicitly here.
    File dir = ok("-meta", util("metamodel.xml"), "-trans", util("xmiTrans1_1.xml"),
      "-metrics", res("alltypes.xml"), "-xmi", res("shop12.xmi"));
    assertEquals(sorted("out_Class.txt", "out_Operation.txt", "out_Package.txt"), files(dir));
    // HasCheck: "->" finds 'check' among the names of a compound set
    assertEquals(sorted("Name\tNest\tDeepCls\tNumAllCls\tNumAllOps\tSubOps\tClusters\tHasCheck",
      "shop.store\t0\t3\t3\t6\t3\t2\t1",
      "shop.store.orders\t1\t2\t2\t3\t0\t1\t0"), lines(dir, "out_Package.txt"));
    // NumAttr is internal: used by Weight and OpsPerAttr, not shown
    assertEquals(sorted("Name\tNumOps\tNumPubOps\tNumVis\tWeight\tOpsPerAttr\tParentOps\tMaxPars\tOwner",
      "shop.store.Product\t3\t2\t2\t8\t1.5\t0\t1\tpk1",
      "shop.store.orders.Order\t2\t1\t2\t4\t2\t0\t2\tpk2",
      "shop.store.orders.RushOrder\t1\t1\t1\t1\t-\t2\t1\tpk2"), lines(dir, "out_Class.txt"));
    // Sig lists parameter ids such as pa2, not parameter names.
    assertEquals(sorted("Name\tNumPars\tSig",
      "shop.store.Product.check\t0\tcheck()", "shop.store.Product.getPrice\t0\tgetPrice()",
      "shop.store.Product.setPrice\t1\tsetPrice(pa2)", "shop.store.Priced.getPrice\t0\tgetPrice()",
      "shop.store.orders.Order.add\t2\tadd(pa3,pa4)", "shop.store.orders.Order.clear\t0\tclear()",
      "shop.store.orders.RushOrder.expedite\t1\texpedite(pa5)"), lines(dir, "out_Operation.txt"));

    // the translation file given overrides the one the XMI header would choose
    assertNotEquals(0, run("-trans", util("xmiTrans1_0.xml"), "-xmi", res("shop12.xmi"),
      new File(tmp.newFolder(), "out").getPath()));
    assertTrue(err, err.contains("No elements in"));
  }

  /**
   * Expects a nonzero exit, the message somewhere in stdout or stderr, no stack-frame lines ("\tat
   * ") and no file written in the output folder.
   */
  private void fails(String expected, String... args) throws Exception {
    List<String> all = new ArrayList<String>(Arrays.asList(args));
    File dir = tmp.newFolder();
    all.add(new File(dir, "out").getPath());
    assertNotEquals(0, run(all.toArray(new String[0])));
    assertTrue(out + err, (out + err).contains(expected));
    assertFalse(err, err.contains("\tat "));
    assertEquals(0, dir.list().length);
  }

  @Test
  public void errorsAreReportedWithoutStackTrace() throws Exception {
    String xmi = res("shop12.xmi");
    String missing = new File(tmp.getRoot(), "missing.xmi").getPath();
    fails("Could not read file " + missing, "-xmi", missing);
    // The parser's fatal error is reported with file name, line and column.
    fails("[Fatal Error] broken.xmi:10:9", "-xmi", res("broken.xmi"));

    String all = new String(Files.readAllBytes(new File(res("alltypes.xml")).toPath()), StandardCharsets.UTF_8);
    File bad = tmp.newFile("bad.xml");
    // Doubling one operator breaks a single expression; the message must quote the whole term_exp.
    Files.write(bad.toPath(), all.replace("2 * NumOps", "2 * * NumOps").getBytes(StandardCharsets.UTF_8));
    fails("Syntax error in definition Weight, expression term_exp=\"2 * * NumOps + NumAttr\"",
      "-metrics", bad.getPath(), "-xmi", xmi);
    // An unknown attribute is reported with the metric name, the element type and the attribute.
    Files.write(bad.toPath(), all.replace("attr=\"context\"", "attr=\"nosuch\"").getBytes(StandardCharsets.UTF_8));
    fails("Error calculating metric Owner for elements of type class\nUnknown Attribute nosuch",
      "-metrics", bad.getPath(), "-xmi", xmi);

    fails("Unknown switch: -bogus", "-bogus", "-xmi", xmi);
    // The usage text goes to stdout after the unknown switch.
    assertTrue(out.contains("Arguments:"));
    // Only the appended basename is passed, so no XMI source is given.
    fails("No XMI soure file specified");
  }
}

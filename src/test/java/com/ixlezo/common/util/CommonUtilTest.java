package com.ixlezo.common.util;

import static org.junit.Assert.*;

import com.ixlezo.common.io.ClassFile;
import com.ixlezo.common.parser.xml.SAXParser;
import com.ixlezo.common.ui.NaturalIntTextField;
import com.ixlezo.common.ui.SplitPane;
import com.ixlezo.common.ui.chooser.CSVFileFilter;
import com.ixlezo.common.ui.chooser.UIFileFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CommonUtilTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Plugin loading replaces values in place and removes by position; closing the last project reads get(0) of an empty list. */
  @Test
  public void labeledListKeepsOrderAndGivesNullPastEnd()
  {
    HashList list = new LabeledList();
    list.put("b", "1");
    list.put("a", "2");
    list.put("c", "3");
    list.put("b", "4");
    assertEquals(Arrays.asList("b", "a", "c"), list.getKeySet());
    assertEquals(Arrays.asList("4", "2", "3"), list.getValueSet());
    assertEquals("2", list.remove(1));
    assertEquals("3", list.get(1));
    list.remove("b");
    list.remove("c");
    assertEquals(0, list.size());
    assertNull(list.get(0));
    assertNull(list.remove(0));
  }

  @Test
  public void matrixRowsConvertToDoublesOnACopy()
  {
    Matrix m = new Matrix(Arrays.asList("p.A", "p.B"), Arrays.asList("NumOps", "NumAttr"));
    m.setValueAt("3", 1, 0);
    m.setValueAt(Integer.valueOf(2), 1, 1);
    Matrix copy = new LabeledMatrix(m);
    m.setValueAt("9", 1, 0);
    Double[][] rows = LabeledMatrix.Double.convertObjectToDouble(copy.getDataAtRows(new Object[] {"p.B", "p.X"}));
    assertArrayEquals(new Double[] {3.0, 2.0}, rows[0]);
    assertNull(rows[1]);
    assertEquals("9", m.getValue("p.B", "NumOps"));
    assertArrayEquals(new Double[] {1.5, null}, LabeledList.convertObjectToDouble(new Object[] {"1.5", null}));
  }

  @Test
  public void classNamesAndEntryNamesConvert()
  {
    assertEquals("a/b/C$D.class", ClassFile.fromClass("a.b.C$D"));
    assertEquals("a.b.C$D", ClassFile.toClass("a/b/C$D.class"));
  }

  @Test
  public void fileFiltersNameExtensions()
  {
    assertEquals("csv", UIFileFilter.getExtension(new File("dir.x/report.CSV")));
    assertNull(UIFileFilter.getExtension(new File("report")));
    assertTrue(new CSVFileFilter().accept(new File("t.Csv")));
    assertFalse(new CSVFileFilter().accept(new File("t.csv.txt")));
  }

  /** The frame collapses the tree with location 0 and reopens it, more than once, at the last location. */
  @Test
  public void splitPaneReopensAtLastOpenLocation()
  {
    SplitPane pane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
    pane.setDividerLocation(0);
    pane.setLastDividerLocation(120);
    pane.setDividerLocation(pane.getLastDividerLocation());
    pane.setDividerLocation(pane.getLastDividerLocation());
    assertEquals(120, pane.getDividerLocation());
    pane.setDividerLocation(0);
    assertEquals(120, pane.getLastDividerLocation());
  }

  @Test
  public void naturalIntFieldTakesDigitsOnly()
  {
    NaturalIntTextField field = new NaturalIntTextField();
    assertEquals(0, field.getValue());
    field.setText("12");
    field.replaceSelection("x");
    assertEquals(12, field.getValue());
  }

  @Test
  public void saxParserFeedsHandlerAndReportsMissingFile() throws Exception
  {
    File xml = tmp.newFile("v.xml");
    try (FileWriter w = new FileWriter(xml))
    {
      w.write("<UQViews default='m'><MetaView name='m'/></UQViews>");
    }
    final StringBuilder seen = new StringBuilder();
    SAXParser parser = new SAXParser();
    parser.setHandler(new DefaultHandler()
    {
      public void startElement(String uri, String local, String qName, Attributes atts)
      {
        seen.append(qName).append('=').append(atts.getValue("default")).append(';');
      }
    });
    parser.setXmlFile(xml.getPath());
    parser.parse();
    assertEquals("UQViews=m;MetaView=null;", seen.toString());
    parser.setXmlFile(new File(tmp.getRoot(), "none.xml").getPath());
    try
    {
      parser.parse();
      fail();
    }
    catch (FileNotFoundException expected)
    {
    }
  }
}

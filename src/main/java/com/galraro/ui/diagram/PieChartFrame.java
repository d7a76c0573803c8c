package com.galraro.ui.diagram;

import com.ixlezo.common.ui.SplitPane;
import com.ixlezo.common.util.HashList;
import com.galraro.app.UQResources;
import com.galraro.app.ProjectMetrics;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;

/**
 * Frame showing a pie chart of the binned values of the entry selected in a list.
 */

public class PieChartFrame extends JFrame {
  protected HashList data = null;
  protected String selectedKey = null;
  protected ChartPanel chartPanel = null;
  protected JList keyList = null;
  protected float binWidth;
  protected double binStart;


  protected float[] binWidths =
          {1e-6f, 1e-5f, 1e-4f, 1e-3f, 0.01f, 0.1f, 0.25f, 0.5f, 1.0f, 2.0f, 5.0f, 10.0f, 15.0f, 20.0f, 25.0f, 50.0f, 75.0f, 100.0f, 200.0f, 250.0f, 500.0f, 750.0f, 1000.0f, 2500.0f, 5000.0f, 10000.0f, 25000.0f, 50000.0f, 100000.0f, 1000000.0f, 10000000.0f, 100000000.0f};
  protected boolean binned = false;
  protected int binCount;
  protected double[] bins = new double[15];

  protected SplitPane splitPane = null;
  protected JPanel panel = null;


  boolean showProperties = true;   // show menu item Properties
  boolean allowSave = true;      // show menu item Save
  boolean allowPrint = true;    // show menu item Print
  boolean allowZoom = true;    // show menu item Zoom
  boolean showTooltips = false; // show tooltips

  protected static Logger logger = Logger.getLogger(PieChartFrame.class);

  /**
   * Creates and shows the frame.
   * @param key String key of the entry shown first
   * @param hashList HashList entries by key
   */
  public PieChartFrame(String key, HashList hashList) {
    data = hashList;
    selectedKey = key;
    setTitle(UQResources.getInstance().getString("pie.label") + " [" + key + "]");

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setBounds(100, 100, 700, 500);
    Image img = UQResources.getInstance().getImage("frame.icon");
    if (img != null)
      setIconImage(img);

    keyList = new JList(data.getKeySet().toArray());
    keyList.setCellRenderer(new DescriptionCellRenderer(data));
    keyList.setSelectedValue(selectedKey, true);

    keyList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        selectItem((String) keyList.getSelectedValue());
      }
    });


    computeBins((ProjectMetrics) data.get(selectedKey));
    String[] labels = binLabels();
    if (UQResources.isStarterEdition())
    {
      allowSave  = false;
    }
    chartPanel = new ChartPanel(DiagramChartFactory.getInstance().createPieChart(
            UQResources.getInstance().getString("pie.label"), selectedKey, labels, bins, binned)
            , showProperties, allowSave, allowPrint, allowZoom, showTooltips);
    chartPanel.setMouseZoomable(false);
    chartPanel.setDisplayToolTips(false);




    splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT,
                              new JScrollPane(keyList), chartPanel);
    splitPane.setDividerSize(4);
    splitPane.setContinuousLayout(true);
    splitPane.setLastDividerLocation(keyList.getMinimumSize().width);

    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        splitPane.setDividerLocation(splitPane.getLastDividerLocation());
      }
    });
    getContentPane().add(splitPane);

    show();
  }

  /**
   * Shows the chart of the entry with the given key.
   * @param s String
   */
  public void selectItem(String s) {
    selectedKey = s;
    ProjectMetrics pm = (ProjectMetrics) data.get(selectedKey);
    setTitle(UQResources.getInstance().getString("pie.label") + " [" + selectedKey + "]");
    computeBins(pm);
    String[] labels = binLabels();
    chartPanel.setChart(DiagramChartFactory.getInstance().createPieChart(
            UQResources.getInstance().getString("pie.label"), selectedKey, labels, bins, binned));
    repaint();
  }

  /**
   * Chooses a bin width giving at most 15 bins from the smallest to the largest value and counts
   * the values per bin.
   * @param pm ProjectMetrics
   */
  protected void computeBins(ProjectMetrics pm) {
    double[] tempBins = new double[15];
    double startValue = pm.getEntries().isEmpty() ? 0.0 : ((Double) Collections.min(pm.getEntries())).doubleValue();
    double endValue = pm.getEntries().isEmpty() ? 0.0 : ((Double) Collections.max(pm.getEntries())).doubleValue();
    Object[] val = pm.getEntries().toArray();
    int count = pm.getCount();
    boolean integerValues = true;
    int i, j;
    binStart = startValue;
    double range = endValue - startValue;
    binWidth = 0.0f;
    if (range > 0.0) {
      if (range <= 15.0) {

        //Check if values are integer
        for (i = 0; i < count; i++) {
          if (Math.floor( ( (Double) val[i]).doubleValue()) != ( (Double) val[i]).
              doubleValue()) {
            integerValues = false;
            break;
          }

        }

      }
      i = 0;
      if (integerValues) {

        //if all values are integer, skip bin widths under 1
        while (binWidths[i] < 1)
          i++;

      }
      //Compute bin width and number of bins
      while (i < binWidths.length) {
        if ( (range / binWidths[i]) <= 15) {
          binCount = (int) Math.ceil(range / binWidths[i]);
          if ( (startValue + binCount * binWidths[i]) <= endValue) {
            binCount++;
            if (binCount > 15) {

              //one more bin is needed for the upper bound; too many, try the next width
              i++;
              continue;
            }
          }
        }
        else {
          i++;
          continue;
        }
        binWidth = binWidths[i];
        break;
      }
    } else {
      //all values are equal: one bin holds them all
      binWidth = 1.0f;
    }

    if ( (binWidth != 0.0) && (count != 0)) {
      binned = true;

      //Fill bin vector w/ occurences
      Arrays.fill(tempBins, 0.0);
      for (i = 0; i < count; i++)
        tempBins[ (int) ( ( ( (Double) val[i]).doubleValue() - startValue) /
            binWidth)]++;

      //Find last bin w/ occurrences
      j = 0;
      for (i = tempBins.length; i > 0; i--)
        if (tempBins[i - 1] != 0.0) {
          j = i;
          break;
        }

      //Copy occurences in bins
      bins = new double[j];
      for (i = 0; i < bins.length; i++)
        bins[i] = tempBins[i];

    }

    else {
      binned = false;
      //no value: no bin, rather than the bins of the metric shown before
      bins = new double[0];
    }

  }

  /**
   * Builds the bin labels, the upper bound of each bin.
   *
   * @return String[]
   */
  public String[] binLabels() {
    String[] labels = new String[bins.length];
    for (int i = 0; i < bins.length; i++) {
      labels[i] = new Float(binStart + binWidth * (i + 1)).toString();
    }
    return labels;
  }

  /**
   * Loads a class by name.
   * @return Class
   * @param className String
   */
  static Class loadClass(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }


      }
}

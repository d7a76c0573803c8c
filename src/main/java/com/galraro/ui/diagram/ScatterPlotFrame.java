/*
 * Plots the values of one hash-list entry against another, each chosen in its own combo box. Both
 * boxes list the same keys, and a change in either one builds a new scatter chart from the two
 * current selections. That chart replaces the one on the shared chart panel. The constructor
 * builds the first chart from the initial selections before it creates the panel. In the starter
 * edition, the panel's save option is turned off.
 */
package com.galraro.ui.diagram;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.galraro.app.UQResources;
import com.galraro.app.ProjectMetrics;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Frame showing a scatter plot of two entries chosen in combo boxes.
 */

public class ScatterPlotFrame extends JFrame {

  protected HashList data = null;
  protected JComboBox xSelector = null;
  protected JComboBox ySelector = null;
  protected ChartPanel chartPanel = null;
  protected String tableName = "";


  boolean showProperties = true;   // show menu item Properties
  boolean allowSave = true;      // show menu item Save
  boolean allowPrint = true;    // show menu item Print
  boolean allowZoom = true;    // show menu item Zoom
  boolean showTooltips = false; // show tooltips

  protected static Logger logger = Logger.getLogger(ScatterPlotFrame.class);

  /**
   * Creates and shows the frame.
   * @param hashList HashList entries by key
   */

  public ScatterPlotFrame(HashList hashList) {
    data = hashList;

    tableName = UQResources.getInstance().getString("scatterplot.label");

    setTitle(tableName);

    Object[] keys = data.getKeySet().toArray();
    xSelector = new JComboBox(keys);
    ySelector = new JComboBox(keys);
    // The hash list needs at least one key, because selecting index 0 in an empty combo box throws
    // IllegalArgumentException.
    xSelector.setSelectedIndex(0);
    // With two or more keys the axes start on the first and second entries. With a single key both
    // axes show the same entry.
    if (keys.length > 1) {
      ySelector.setSelectedIndex(1);
    }
    else
      ySelector.setSelectedIndex(0);

    xSelector.setBackground(Color.white);
    ySelector.setBackground(Color.white);

    // These listeners are added only after the initial selections are made. A selection change
    // fires the action event, and the handler calls chartPanel, which stays null until the panel
    // is built further down.
    xSelector.addActionListener(new com.galraro.ui.event.ActionListenerAdapter() {
      public void actionPerformed(ActionEvent actionEvent) {

        // Both axes are read again on each event, so changing either box redraws with the other
        // box's current entry.
        Double[] x = LabeledList.convertObjectToDouble(
            ( (ProjectMetrics) data.get(xSelector.getSelectedItem())).getEntries().
            toArray());
        Double[] y = LabeledList.convertObjectToDouble(
            ( (ProjectMetrics) data.get(ySelector.getSelectedItem())).getEntries().
            toArray());
        JFreeChart chart = DiagramChartFactory.getInstance().createScatterChart(
            xSelector.getSelectedItem().toString(),
            ySelector.getSelectedItem().toString(), x, y, tableName);

        chartPanel.setChart(chart);
      }
    });

    ySelector.addActionListener(new com.galraro.ui.event.ActionListenerAdapter() {
      public void actionPerformed(ActionEvent actionEvent) {

        Double[] x = LabeledList.convertObjectToDouble(
            ( (ProjectMetrics) data.get(xSelector.getSelectedItem())).getEntries().
            toArray());
        Double[] y = LabeledList.convertObjectToDouble(
            ( (ProjectMetrics) data.get(ySelector.getSelectedItem())).getEntries().
            toArray());
        JFreeChart chart = DiagramChartFactory.getInstance().createScatterChart(
            xSelector.getSelectedItem().toString(),
            ySelector.getSelectedItem().toString(), x, y, tableName);

        chartPanel.setChart(chart);
      }
    });

    xSelector.setRenderer(new DescriptionCellRenderer(data));
    ySelector.setRenderer(new DescriptionCellRenderer(data));

    JLabel xLabel = new JLabel(UQResources.getInstance().getString(
        "diag.scatterplot.x.label") + " :");
    JLabel yLabel = new JLabel(UQResources.getInstance().getString(
        "diag.scatterplot.y.label") + " :");

    JPanel xPanel = new JPanel(new FlowLayout());
    xPanel.add(xLabel);
    xPanel.add(xSelector);

    JPanel yPanel = new JPanel(new FlowLayout());
    yPanel.add(yLabel);
    yPanel.add(ySelector);

    JPanel settingsPanel = new JPanel(new GridLayout(0, 2));
    settingsPanel.setBorder(new TitledBorder(
        UQResources.getInstance().getString("diag.settings.label")));
    settingsPanel.add(xPanel);
    settingsPanel.add(yPanel);

    // The first chart is built directly here, since no listener has fired for the initial
    // selections.
    Double[] x = LabeledList.convertObjectToDouble( ( (ProjectMetrics) data.get(
        xSelector.getSelectedItem())).getEntries().toArray());
    Double[] y = LabeledList.convertObjectToDouble( ( (ProjectMetrics) data.get(
        ySelector.getSelectedItem())).getEntries().toArray());
    JFreeChart chart = DiagramChartFactory.getInstance().createScatterChart(
        xSelector.getSelectedItem().toString(),
        ySelector.getSelectedItem().toString(), x, y, tableName);

    // The flag must be cleared before the panel is built, because ChartPanel reads it only in its
    // constructor.
    if (UQResources.isStarterEdition())
    {
      allowSave  = false;
    }
    chartPanel = new ChartPanel(chart, showProperties,allowSave, allowPrint, allowZoom, showTooltips);

    // "North" and "Center" are BorderLayout positions: the settings bar sits above and the chart
    // fills the rest of the frame.
    getContentPane().add(settingsPanel, "North");
    getContentPane().add(chartPanel, "Center");

    Image img = UQResources.getInstance().getImage("frame.icon");
    if (img != null) setIconImage(img);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setBounds(100, 100, 700, 500);
    show();
  }

  /**
   * Loads a class by name.
   * @return Class
   * @param className String
   */
  static Class loadClass(String className) {
    // The checked ClassNotFoundException becomes a NoClassDefFoundError with the same message, so
    // callers need no try block.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }

  }
}

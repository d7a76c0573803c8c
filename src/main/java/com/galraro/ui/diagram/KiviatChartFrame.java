/*
 * Shows a radar chart for one matrix row at a time: the row headers fill a list on the left of a
 * split pane, and the chart panel sits on the right. Each list selection calls selectItem, which
 * retitles the frame and gives the chart that row's values, the column headers and one flag per
 * column. All flags start as true. Once the window opens, the divider moves to the list's minimum
 * width.
 */
package com.galraro.ui.diagram;

import com.ixlezo.common.ui.SplitPane;
import com.ixlezo.common.util.LabeledMatrix;
import com.ixlezo.common.util.Matrix;
import com.galraro.app.UQResources;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Frame showing a kiviat chart of the matrix row selected in a list.
 */

public class KiviatChartFrame extends JFrame {

  protected Matrix data = null;
  protected String selectedKey = null;
  protected RadarChart chart = null;
  protected RadarChartPanel chartPanel = null;
  protected JList keyList = null;
  protected SplitPane splitPane = null;
  protected Boolean[] selectedFlags = null;

  /**
   * Creates and shows the frame.
   * @param key String row shown first
   * @param matrix Matrix
   */

  public KiviatChartFrame(String key, Matrix matrix) {
    data = matrix;
    selectedKey = key;
    // One flag per column header, each set to true, so every column is passed to the chart as
    // selected.
    selectedFlags = new Boolean[data.getColHeaders().size()];
    Arrays.fill(selectedFlags, Boolean.TRUE);

    setTitle(UQResources.getInstance().getString("kiviat.label") +
             " [" + selectedKey + "]");

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    setBounds(100, 100, 700, 500);
    Image img = UQResources.getInstance().getImage("frame.icon");
    if (img != null) setIconImage(img);

    chart = new RadarChart();
    chartPanel = new RadarChartPanel(chart);
    keyList = new JList(data.getRowHeaders().toArray());

    // The listener is added before the key is selected below, so that selection fires valueChanged
    // and draws the first chart through selectItem. A key that is not among the row headers leaves
    // the list unselected and the chart unset.
    keyList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        selectItem((String) keyList.getSelectedValue());
      }
    });
    keyList.setSelectedValue(selectedKey, true);

    splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT,
                              new JScrollPane(keyList), chartPanel);
    splitPane.setDividerSize(4);
    splitPane.setContinuousLayout(true);
    splitPane.setLastDividerLocation(keyList.getMinimumSize().width);

    getContentPane().add(splitPane);

    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        splitPane.setDividerLocation(splitPane.getLastDividerLocation());
      }
    });

    show();
  }

  /**
   * Shows the chart of the row with the given key.
   *
   * @param s java.lang.String
   */
  public void selectItem(String s) {
    selectedKey = s;
    setTitle(UQResources.getInstance().getString("kiviat.label") +
             " [" + selectedKey + "]");
    // The one-element array both picks the row from the matrix and labels it in the chart.
    Object[] x = new Object[] {selectedKey};
    chart.setData(
        LabeledMatrix.Double.convertObjectToDouble(data.getDataAtRows(x)), x,
        data.getColHeaders().toArray(), selectedFlags);
    repaint();
  }
}

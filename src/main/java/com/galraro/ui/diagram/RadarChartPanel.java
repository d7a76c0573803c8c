/*
 * Swing panel that repaints a RadarChart at the panel's current size, so the chart recomputes its
 * geometry whenever that size changes.
 */
package com.galraro.ui.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class RadarChartPanel
    extends JPanel
{

  protected RadarChart chart = null;

  public RadarChartPanel( RadarChart radarChart)
  {
    super();
    chart = radarChart;
  }

  protected void paintComponent( Graphics g)
  {
    super.paintComponent( g);
    chart.paint( ( Graphics2D)g, getWidth(), getHeight());
  }

}

/*
 * Checks the kiviat chart and the histogram bar colours directly, with no frame involved. One test
 * gives the chart ragged data, then a well-formed row with one axis switched off, and paints it on
 * an off-screen image. The other asks a twenty-bin renderer for the colour of its last bin.
 */
package com.galraro.ui.diagram;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The kiviat chart and the histogram colours on data the frames can hand them. */
public class ChartsTest {

  @Test
  public void kiviatDrawsWithTheLastAxisOffAndAfterBadData() {
    RadarChart chart = new RadarChart();
    // The second row has one value against two axis labels, so the rows do not fit the axes and
    // the assertion below expects the chart to be invalid.
    chart.setData(new Double[][] {{1.0, 2.0}, {1.0}}, new Object[] {"a", "b"}, new Object[] {"x", "y"},
        new Boolean[] {true, true});
    assertFalse(chart.valid);
    chart.setData(new Double[][] {{1.0, 2.0, 3.0, 4.0}}, new Object[] {"a"}, new Object[] {"w", "x", "y", "z"},
        new Boolean[] {true, true, true, false});
    assertTrue(chart.valid);
    // Four axes whose last flag is false leave three enabled.
    assertEquals(3, chart.enabledCount);
    chart.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics(), 400, 300);
  }

  @Test
  public void histogramOfManyBinsHasAColourForEach() {
    BarColorRenderer renderer = new BarColorRenderer(20);
    assertEquals(Color.white, renderer.getItemPaint(0, 0, 19));
  }
}

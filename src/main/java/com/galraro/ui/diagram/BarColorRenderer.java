package com.galraro.ui.diagram;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.VerticalBarRenderer;

/**
 * <p/>
 * Customized <code>BarRenderer</code> class for Quality Model
 * <p/>
 * ChartPanel renderer, which sets the color of each histogram bar.
 */

class BarColorRenderer
    extends VerticalBarRenderer
{

  /**
   * Colors array
   */
  private Paint[] colors;

  /**
   * Current item number
   */
  private int itemIndex = 0;

  /**
   * Bar count
   */
  private int barCount = 0;

  /**
   * Constructor; setts the item count value
   *
   * @param itemCount histogram bar count
   */
  public BarColorRenderer( int itemCount)
  {
    // barCount must be set before generateColors, which sizes the color array from it.
    barCount = itemCount;
    generateColors();
  }

  /**
   * Order of bar colors (the colors of a histogram)
   */

  public void generateColors()
  {
    colors = new Paint[barCount];

    int redByte = 0;
    int greenByte = 0;
    int blueByte = 255;

    // Bar i gets red and green of i*15 with blue 255, so the bars fade from blue toward white. Bar
    // 2, for example, is (30, 30, 255). From bar 18 on (17*15 = 255) the bars stay white.
    for( int i = 0; i < barCount; i++ )
    {
      colors[i] = new Color( Math.min( redByte, 255), Math.min( greenByte, 255), blueByte);

      redByte = redByte + 15;
      greenByte = greenByte + 15;
    }
  }

  /**
   * The each histogram bar color getter
   *
   * @param series   series number of data beeing rendered
   * @param category category number of data beeing rendered
   * @param item     item number of data beeing rendered
   * @return Paint bar color
   */

  public Paint getItemPaint( int series, int category, int item)
  {
    // Colors are picked by item index alone, so item must be below the bar count given at
    // construction.
    return colors[item];
  }
}

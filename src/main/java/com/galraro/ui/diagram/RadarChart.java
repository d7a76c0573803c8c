/*
 * Draws a radar diagram from the data held by AbstractRadarData. setData validates the table and
 * builds one angle per enabled axis, a gray per series and a hue per value. paint fits the diagram
 * to the given size and draws value bands, translucent series polygons, dashed labelled spokes and
 * a legend, in that order. Fills go to offscreen images with DST_OVER compositing before being
 * copied onto the target. A value sits at scale times its distance above minValue, so minValue is
 * the center.
 */
package com.galraro.ui.diagram;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class RadarChart
    extends AbstractRadarData
{
  protected final static BasicStroke hairlineStroke = new BasicStroke( 0.0f);
  protected final static BasicStroke plainStroke = new BasicStroke( 1.0f);
  protected final static float[] dashPattern =
      { 3.0f};
  protected final static BasicStroke dashedStroke = new BasicStroke( 1.0f, 0, 0,
      3.0f, dashPattern, 0.0f); //dashed compare series

  protected Point2D topLeft = null; //upper left corner of rectangle

  protected Point2D bottomRight = null; //bottom right corner of rectangle

  /**
   * Hides the radius and angles of AbstractRadarData; all code in this class uses these fields.
   */
  protected int radius = 0;

  protected double[] angles = null; //angles between axes

  protected Color[] pointColors = null;

  /**
   * Distances of every value above minValue, sorted ascending by initPointColors, with pointColors
   * reordered in step so index k of both arrays belongs together.
   */
  protected double[] offsets = null;

  protected Color[] seriesColors = null;

  protected boolean filled = false;

  protected void drawSpokes( Graphics2D g2)
  {
    int al = 0; //axes' labels
    int ah = 0; //current axis; enabled axesValues; axes' history
    // al indexes angles, which has one entry per enabled axis, while ah walks axisLabels and skips
    // disabled axes, so both step together over enabled axes only.
    while( al < enabledCount )
    {
      while( !enabled[ah] )
      {
        ah++;
      }
      double x1 = radius + radius * 0.05;
      double y1 = radius + radius * 0.05;
      x1 = x1 * Math.cos( angles[al]);
      y1 = y1 * Math.sin( angles[al]);
      x1 += center.getX();
      y1 += center.getY();
      g2.setStroke( dashedStroke);
      g2.draw( new Line2D.Double( center.getX(), center.getY(), x1, y1));
      g2.setStroke( plainStroke);
      // Labels below the center drop by the font ascent and labels left of it are right-aligned by
      // their width, so the text stays clear of the spoke.
      if( y1 > center.getY() )
      {
        y1 = y1 + g2.getFontMetrics().getAscent();
      }
      if( x1 >= center.getX() )
      {
        g2.drawString( axisLabels[ah].toString(), ( int)x1 + 2, ( int)y1);
      }
      else
      {
        int width = g2.getFontMetrics().stringWidth( axisLabels[ah].toString());
        g2.drawString( axisLabels[ah].toString(), ( int)x1 - width - 2,
                       ( int)y1);
      }
      al++;
      ah++;
    }
  }

  public void setData( Double[][] values,
                       Object[] seriesLabels,
                       Object[] axisLabels,
                       Boolean[] enabled)
  {
    super.setData( values, seriesLabels, axisLabels, enabled);
    if( valid )
    {
      // radius is still 0 before the first paint, so scale is 0 until paint sets it; after that,
      // calling setData again recomputes scale, since paint only redoes it when the size changes.
      // With equal extremes scale is radius divided by that value.
      if( maxValue != minValue )
      {
        scale = radius / ( maxValue - minValue);
      }
      else
      {
        scale = radius / maxValue;
      }
      angles = new double[enabledCount];
      for( int i = 0; i < enabledCount; i++ )
      {
        // Axis i gets -2*PI*i/n - PI/2; with y pointing down on screen, n = 4 puts the axes at the
        // top, left, bottom and right, so they go counterclockwise from the top.
        angles[i] = -2 * i * Math.PI / enabledCount - Math.PI / 2;
      }
      this.initSeriesColors();
      this.initPointColors();

    }
  }

  protected void initSeriesColors()
  {
    seriesColors = new Color[values.length];
    for( int i = 0; i < values.length; i++ )
    {
      // With 2 series the grays are 0.588 and about 0.725; levels stay below about 0.863.
      float value = i * 0.2745098f / values.length + 0.5882353f;
      seriesColors[i] = new Color( value, value, value);
    }
  }

  protected void initPointColors()
  {
    pointColors = new Color[values.length * values[0].length];
    offsets = new double[values.length * values[0].length];
    for( int i = 0; i < values.length; i++ )
    {
      for( int j = 0; j < values[i].length; j++ )
      {
        // Hue grows linearly with the value, from about 0.528 at minValue to 0.75 at maxValue; the
        // middle value of a 0 to 10 table gets about 0.639.
        Float hue = new Float( ( ( values[i][j].doubleValue() - minValue)
                                 * .2222222089767456) / ( maxValue - minValue)
                               + 0.5277777910232544);
        offsets[i * values[i].length + j] = values[i][j] - minValue;
        pointColors[i * values[i].length + j] =
            Color.getHSBColor( hue.floatValue(), .5f, 1.f);
      }
    }
    // sorts the offsets ascending and keeps the point colors in step
    new Object()
    {
      // Partitions around the middle element and recurses on both sides; ranges of at most four
      // elements go to insertionSort, whose upper bound is exclusive, hence high + 1.
      public void quickSort( double[] a, int low0, int high0)
      {
        int low = low0;
        int high = high0;
        if( high - low > 3 )
        {
          double midVal = a[( low0 + high0) / 2];
          for( ; ; )
          {
            while( a[low] < midVal && low < high )
            {
              low++;
            }

            for( ; a[high] > midVal && high > low; high-- )
            {
            }
            if( low <= high )
            {
              swap( a, low++, high--);
            }
            if( low >= high )
            {
              break;
            }
          }
          if( high > low0 )
          {
            quickSort( a, low0, high);
          }
          if( low < high0 )
          {
            quickSort( a, low, high0);
          }
        }
        else
        {
          insertionSort( a, low, high + 1);
        }
      }

      protected void swap( double[] a, int i, int j)
      {
        double T = a[i];
        Color tmp = pointColors[i];
        a[i] = a[j];
        pointColors[i] = pointColors[j];
        a[j] = T;
        pointColors[j] = tmp;
      }

      public void insertionSort( double[] a, int low, int up)
      {
        for( int i = low; i < up; i++ )
        {
          int j = i;
          double v = a[i];
          Color tmp = pointColors[i];
          while( j > 0 && a[j - 1] > v )
          {
            a[j] = a[j - 1];
            pointColors[j] = pointColors[j - 1];
            j--;
          }
          a[j] = v;
          pointColors[j] = tmp;
        }
      }
    }.quickSort( offsets, 0, offsets.length - 1);
  }

  protected void fillSeries( Graphics2D g2)
  {
    g2.setStroke( hairlineStroke);
    BufferedImage bi = new BufferedImage( width, height,
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D big = bi.createGraphics();
    // With DST_OVER each new fill goes behind what the image already holds; offsets are sorted
    // ascending, so the smallest band is painted first and each larger one shows only as the ring
    // outside it.
    AlphaComposite ac = AlphaComposite.getInstance( AlphaComposite.DST_OVER, 1.0f);
    big.setComposite( ac);
    if( filled )
    {
      for( int i = 0; i < pointColors.length; i++ )
      {
        if( pointColors[i] == null )
        {
          continue;
        }
        int px[] = new int[enabledCount];
        int py[] = new int[enabledCount];
        for( int j = 0; j < enabledCount; j++ )
        {
          px[j] = ( int)( scale * offsets[i] * Math.cos( angles[j])
                          + center.getX());
          py[j] = ( int)( scale * offsets[i] * Math.sin( angles[j])
                          + center.getY());
        }
        Polygon p = new Polygon( px, py, enabledCount);
        big.setPaint( pointColors[i]);
        big.fill( p);
      }
    }
    else
    {
      for( int i = 0; i < pointColors.length; i++ )
      {
        if( pointColors[i] == null )
        {
          continue;
        }
        // Bounding box of a circle of radius scale * offset around the center: corner at center
        // minus that radius, width and height twice it.
        double x = center.getX() - scale * offsets[i];
        double y = center.getY() - scale * offsets[i];
        double w = 2 * scale * offsets[i];
        double h = 2 * scale * offsets[i];
        big.setPaint( pointColors[i]);
        big.fill( new Ellipse2D.Double( x, y, w, h));
      }
    }
    g2.drawImage( bi, null, 0, 0);
  }

  protected void drawPolygons( Graphics2D g2)
  {
    g2.setColor( lineColor);
    g2.setStroke( plainStroke);
    BufferedImage bi = new BufferedImage( width, height,
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D big = bi.createGraphics();
    // Series fills use 0.3 alpha, and DST_OVER puts each later series behind the earlier ones,
    // while the outline edges go straight to g2.
    AlphaComposite ac = AlphaComposite.getInstance( AlphaComposite.DST_OVER, 0.3f);
    big.setComposite( ac);
    for( int s = 0; s < values.length; s++ )
    {
      int al = 0; //enabledAxis Value; axis

      //cykl _enabledAxis to size-1
      for( int ah = 0; al < enabledCount; ++al, ah++ ) //item from..to
      {
        int seriesIndex1 =
            al + 1 == enabledCount ? 0
        : al + 1; //axe index enabledAxis Value
        while( !enabled[ah] )
        {
          ah++;
        }
        int seriesIndex2 =
            ah + 1 == enabled.length ? 0
        : ah + 1; //axe index axis
        // seriesIndex2 is the next enabled column after ah, wrapping around; with enabled {true,
        // false, true, true} and ah 0 it skips 1 and lands on 2.
        while( !enabled[seriesIndex2] )
        {
          seriesIndex2 = seriesIndex2 + 1 == enabled.length ? 0 : seriesIndex2 + 1;
        }
        double x1 =
            scale * ( values[s][ah] - minValue) * Math.cos( angles[al])
            + center.getX();
        double y1 = scale * ( values[s][ah] - minValue) * Math.sin( angles[al])
                    + center.getY();

        double x2 =
            scale * ( values[s][seriesIndex2] - minValue)
            * Math.cos( angles[seriesIndex1]) + center.getX();
        double y2 = scale * ( values[s][seriesIndex2] - minValue)
                    * Math.sin( angles[seriesIndex1]) + center.getY();

        GeneralPath curve = new GeneralPath( GeneralPath.WIND_EVEN_ODD, 3);
        curve.moveTo( ( float)center.getX(), ( float)center.getY());
        curve.lineTo( ( float)x1, ( float)y1);
        curve.lineTo( ( float)x2, ( float)y2);
        curve.closePath();
        big.setPaint( seriesColors[s]);
        big.fill( curve);
        g2.draw( new Line2D.Double( x1, y1, x2, y2));
      }
    }
    g2.drawImage( bi, null, 0, 0);
  }

  protected void drawLegend( Graphics2D g2)
  {
    g2.setColor( lineColor);
    g2.setStroke( plainStroke);
    BufferedImage bi = new BufferedImage( width, height,
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D big = bi.createGraphics();
    AlphaComposite ac = AlphaComposite.getInstance( AlphaComposite.DST_OVER, 0.3f);
    big.setComposite( ac);
    int height_label = 20; //height of rectangle in legend

    int width_label = 35; //width of rectangle in legend

    int space = 4; //space beetwen labels
    // Legend rows start 30 pixels from the top and 52 from the right edge; each row has a 35 by 20
    // box with its label 20 pixels right of it, and rows are 24 pixels apart.
    double legend_x = width - 52; //x beggining of label  w texts space*5
    double legend_y = 30; //y beggining of label
    for( int i = 0; i < values.length; i++ )
    {
      big.setPaint( seriesColors[i]);
      big.fill( new Rectangle2D.Double( legend_x, legend_y, width_label,
                                        height_label));
      int x = ( int)( legend_x + width_label + space * 5);
      int y = ( int)legend_y + 13;
      g2.drawString( seriesLabels[i].toString(), x, y);
      legend_y += height_label + space;
    }
    g2.drawImage( bi, null, 0, 0);
    bi.flush();
  }

  public void paint( Graphics2D g, int x, int y)
  {
    // At least three enabled axes are needed for the spokes to enclose an area; otherwise, or on
    // invalid data, only a message is drawn.
    if( !valid || enabledCount < 3 )
    {
      String str = "Diagram not available";
      g.drawString( str, ( x - g.getFontMetrics().stringWidth( str)) / 2,
                    y / 2);
      return;
    }

    // Geometry is rebuilt only when the size differs from the last call; for 400 by 300 the
    // drawing box runs from (55, 30) to (295, 270), giving center (200, 150) and radius 120.
    if( width != x || height != y )
    {
      width = x;
      height = y;
      topLeft = new Point2D.Double( 55, 30); //wspo³rzêdne lewego k¹ta rysowania
      bottomRight =
          new Point2D.Double( x - 105, y - 30); //wspo³rzêdne prawego k¹ta rysowania
      center = new Point2D.Double( x / 2, y / 2);
      radius =
          Math.min( ( int)( bottomRight.getX() - topLeft.getX()) / 2,
                    ( int)( bottomRight.getY() - topLeft.getY()) / 2);
      if( maxValue != minValue )
      {
        scale = radius / ( maxValue - minValue);
      }
      else
      {
        scale = radius / maxValue;
      }
    }
    g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
    // A panel too small for the margins, such as one narrower than 162 pixels, gives radius 0 or
    // less and only a message.
    if( radius <= 0 )
    {
      String msg = "Diagram's width and height erroneus";
      g.drawString( msg, ( x - g.getFontMetrics().stringWidth( msg)) / 2, y / 2);
      return;
    }
    fillSeries( g);
    drawPolygons( g);
    drawSpokes( g);
    drawLegend( g);
  }

}

/*
 * Holds the shared state of a radar diagram: the value table, its labels, the per-axis enabled
 * flags and the geometry a subclass fills in before drawing. setData stores the arrays and checks
 * that they fit together. It then derives the enabled-axis count and the overall minimum and
 * maximum, which subclasses use to scale and color their drawing.
 */
package com.galraro.ui.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;

abstract public class AbstractRadarData
{
  protected int height = 0;

  protected int width = 0;

  protected double[] angles = null;

  protected int radius = 0;

  protected double scale = 0.0f;

  protected final static BasicStroke hairlineStroke = new BasicStroke( 0.0f);
  protected final static BasicStroke plainStroke = new BasicStroke( 1.0f);
  protected final static float[] dashPattern =
      { 3.0f};
  /**
   * A one-element dash array gives 3-pixel dashes with 3-pixel gaps; the 0 cap and join arguments
   * are the butt cap and miter join constants.
   */
  protected final static BasicStroke dashedStroke = new BasicStroke( 1.0f, 0, 0,
      3.0f, dashPattern, 0.0f); //dashed compare series

  protected final static Color lineColor = Color.black;

  protected Point2D center = null;

  protected Point2D origin = null;

  protected Double[][] values = null;

  protected Object[] seriesLabels = null;

  protected Object[] axisLabels = null;

  protected Boolean[] enabled = null;

  protected double maxValue = 0.0;

  protected double minValue = 0.0;

  /**
   * Set by setData; false when the rows differ in length or the label counts do not match, and
   * then enabledCount and the extremes keep their previous values.
   */
  protected boolean valid = true;

  protected int enabledCount = 0;

  protected AbstractRadarData()
  {

  }

  /**
   * values needs at least one row. Each call checks its own data again.
   */
  public void setData( Double[][] values,
                       Object[] seriesLabels,
                       Object[] axisLabels,
                       Boolean[] enabled)
  {
    this.values = values;
    this.seriesLabels = seriesLabels;
    this.axisLabels = axisLabels;
    this.enabled = enabled;
    int size = values[0].length;
    valid = true;
    for( int i = 1; i < values.length; i++ )
    {
      if( size != values[i].length )
      {
        valid = false;
        break;
      }
    }
    if( !valid || seriesLabels.length != values.length
        || axisLabels.length != values[0].length )
    {
      valid = false;
    }
    else
    {
      enabledCount = 0;
      for( int i = 0; i < enabled.length; i++ )
      {
        // Each flag is unboxed, so a null entry throws a NullPointerException.
        if( enabled[i] )
        {
          enabledCount++;
        }
      }
      maxValue = values[0][0];
      minValue = values[0][0];
      for( int i = 0; i < values.length; i++ )
      {
        for( int j = 0; j < values[i].length; j++ )
        {
          if( values[i][j] > maxValue )
          {
            maxValue = values[i][j];
          }
          if( values[i][j] < minValue )
          {
            minValue = values[i][j];
          }
        }
      }
    }
  }
}

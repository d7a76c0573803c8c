package com.galraro.ui.diagram;

import com.galraro.app.UQResources;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Toolkit;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Pie3DPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.CategoryDataset;
import org.jfree.data.DefaultCategoryDataset;
import org.jfree.data.DefaultPieDataset;

/**
 * Builds the metric scatter, histogram and pie charts through one shared instance.
 */
public class DiagramChartFactory
{

  /**
   * Instance object
   */
  private static DiagramChartFactory instance =
      null;
  protected Logger logger = Logger.getLogger(DiagramChartFactory.class);
/**
   * Private constructor
   */  private DiagramChartFactory()
  {

  }

  /**
   * Getter for the instance
   * @return DiagramChartFactory shared instance
   */

  public static DiagramChartFactory getInstance()
  {
    if( instance == null )
    {
      instance = new DiagramChartFactory();
    }
    return instance;
  }

  /**
   * Create scatter chart
   *
   * @param xLabel String label for x axis
   * @param yLabel String label for y axis
   * @param xValues Double[] x axis values
   * @param yValues Double[] y axis values
   * @param metricName String name of metric
   * @return JFreeChart scatter chart
   */

  public JFreeChart createScatterChart( String xLabel, String yLabel,
                                        Double[] xValues, Double[] yValues,
                                        String metricName)
  {
    // ArrayXYDataset computes its bounds at construction, so both arrays must be non-null and
    // non-empty.
    ArrayXYDataset data = new ArrayXYDataset( xValues, yValues);

    JFreeChart chart = ChartFactory.createScatterPlot(
        metricName, xLabel, yLabel, data, false, true, false);
    // The background gradient runs from white at x 0 to blue at x 1000.
    chart.setBackgroundPaint( new GradientPaint( 0, 0, Color.white, 1000, 0,
                                                 Color.blue));

    XYPlot plot = chart.getXYPlot();
    plot.setDomainCrosshairVisible( true);
    plot.setRangeCrosshairVisible( true);
    plot.setDomainGridlinePaint( Color.blue);

    if( UQResources.isStarterEdition() )
    {
      plot.setBackgroundImage( Toolkit.getDefaultToolkit().createImage( //resources dir
          "c:/DEV/Project_UQS/src/com/galraro/resources/images/logo_evaluation.jpg"));
    }

    logger.debug( UQResources.getInstance().getImage(
        "frame.evaluation.image"));

    NumberAxis domainAxis = ( NumberAxis)plot.getDomainAxis();
    // The domain axis fits the data range instead of stretching to include zero.
    domainAxis.setAutoRangeIncludesZero( false);

    return chart;
  }

  /**
   * Create histogram chart
   *
   * @param metricName String metic name
   * @param xName String x axis name
   * @param xCategories String[] x axis categories
   * @param yValues double[] y values
   * @param showData boolean draw data trigger
   * @return JFreeChart histogram
   */
  public JFreeChart createHistogram( final String metricName,
                                     String xName,
                                     String[] xCategories,
                                     double[] yValues,
                                     boolean showData)
  {
    CategoryDataset dataset = null;
    // When showData is false the dataset stays null and the plot shows the no-data message set
    // below.
    if( showData )
    {
      dataset = createCategoryDataset( xCategories, yValues);
    }
    JFreeChart chart = ChartFactory.createVerticalBarChart(
        metricName,
        UQResources.getInstance().getString( "diag.histogram.x.label")
        + " [" + xName + "]",
        UQResources.getInstance().getString( "diag.histogram.y.label"),
        dataset, false, true, true);

    chart.setBackgroundPaint( new GradientPaint( 0, 0, Color.white, 1000, 0,
                                                 Color.blue));

    CategoryPlot plot = chart.getCategoryPlot();

    plot.setNoDataMessage( UQResources.getInstance().getString(
        "project.data.missing.label"));
    plot.setValueLabelsVisible( true);
    // One color per category is made even for a null dataset. values must not be longer than
    // xCategories, because createCategoryDataset reads categories[i] for each value.
    BarColorRenderer renderer = new BarColorRenderer( xCategories.length);
    plot.setRenderer( renderer);

    return chart;
  }

  /**
   * Create dataset for Histogram (given histogram bar values)
   *
   * @param categories String[] x axis categories
   * @param values double[] y values
   * @return CategoryDataset histogram dataset
   */
  public static CategoryDataset createCategoryDataset( final String[]
      categories,
      double[] values
      )
  {
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    for( int i = 0; i < values.length; i++ )
    {
      // All values go into a single series with an empty key, and each category is labeled " < "
      // plus its name, for example " < 10".
      dataset.addValue( new Double( values[i]), "", " < " + categories[i]);
    }
    return dataset;
  }

  /**
   * Create pie chart
   *
   * @param prefix String chart title
   * @param postfix String not used
   * @param categories String[] categories names
   * @param values double[] categories values
   * @param use3d boolean not used
   * @return JFreeChart pie chart
   */
  public JFreeChart createPieChart( final String prefix,
                                    final String postfix,
                                    String[] categories,
                                    double[] values,
                                    boolean use3d)
  {  //datasety mog¹ ró¿niæ siê klasami

    // postfix and use3d are not read, so a 3D pie is always built.
    JFreeChart chart = ChartFactory.createPie3DChart(
        prefix, createPieDataset( categories, values), false, true, false);

    chart.setBackgroundPaint( new GradientPaint( 0, 0, Color.white, 1000, 0,
                                                 Color.blue));

    Pie3DPlot plot = ( Pie3DPlot)chart.getPlot();
    plot.setStartAngle( 270.0D);
    plot.setSectionLabelType( 5);
    // The pie is drawn 60% opaque with a 33% interior gap.
    plot.setForegroundAlpha( 0.6F);
    plot.setInteriorGap( 0.33D);

    return chart;

  }

  /**
   * Create dataset for pie chart
   *
   * @param categories String[] categories names
   * @param values double[] categories values
   * @return DefaultPieDataset dataset for pie chart
   */
  public static DefaultPieDataset createPieDataset( final String[]
      categories,
      double[] values
      )
  {
    DefaultPieDataset dataset = new DefaultPieDataset();
    // Mismatched lengths give an empty dataset rather than a partial one.
    if( categories.length != values.length )
    {
      return dataset;
    }

    for( int i = 0; i < categories.length; i++ )
    {
      // Pie keys use "< " without the leading space that histogram categories have.
      dataset.setValue( "< " + categories[i], new Double( values[i]));
    }

    return dataset;
  }
}

/*
 * Renders each list cell as its String value and sets the tooltip to the name of the
 * ProjectMetrics entry stored under that value in the given HashList, falling back to a localized
 * no-description text when the name is null or empty.
 */
package com.galraro.ui.diagram;

import com.ixlezo.common.util.HashList;
import com.galraro.app.UQResources;
import com.galraro.app.ProjectMetrics;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DescriptionCellRenderer
    extends DefaultListCellRenderer
{
  static private final String noDescription =
      UQResources.getInstance().getString( "metric.no.description");
  private HashList metrics;

  public DescriptionCellRenderer( HashList metrics)
  {
    super();
    this.metrics = metrics;
  }

  public Component getListCellRendererComponent( JList list,
                                                 Object value,
                                                 int index,
                                                 boolean isSelected,
                                                 boolean cellHasFocus)
  {
    setText( ( String)value);
    // The background is set white on each call whether or not the cell is selected.
    setBackground( Color.WHITE);

    String description =
        ( ( ProjectMetrics)metrics.get( value)).getName();

    if( description == null || description.equals( ""))
    {
      description = noDescription;
    }

    setToolTipText( description);
    return this;
  }
}

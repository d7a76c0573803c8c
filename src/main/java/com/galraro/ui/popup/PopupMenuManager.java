package com.galraro.ui.popup;

import com.galraro.app.UQResources;
import com.galraro.ui.diagram.KiviatChartFrame;
import com.galraro.ui.event.ActionListenerAdapter;
import com.galraro.ui.views.MetricTable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Keeps the application's shared popup menus.
 * <br>The metric tables show the table popup: its kiviat item opens a KiviatChartFrame for the
 * selected row of the table the popup was shown on.
 */
public class PopupMenuManager
{

  /** Singleton. */
  protected static PopupMenuManager instance = null;

  /** Frame owning the popups, parent of their messages. */
  protected Frame _owner = null;

  /** Popup shared by the metric tables. */
  protected PopupMenuBase _tablePopup = null;

  /** pas d'acces vers l'exterieur */
  protected PopupMenuManager()
  {
    super();
  }

  public static PopupMenuManager getInstance()
  {
    if (instance == null)
    {
      instance = new PopupMenuManager();
    }
    return instance;
  }

  /**
   * A new main frame, e.g. after a language switch, gets popups built anew in its language.
   */
  public void setOwner(Frame owner)
  {
    _owner = owner;
    _tablePopup = null;
  }

  /**
   * @return The popup of the metric tables, built on first use. Its items act on the MetricTable
   *         holding the component the popup is shown on.
   */
  public PopupMenuBase getTablePopup()
  {
    if (_tablePopup == null)
    {
      _tablePopup = new PopupMenuBase();
      JMenuItem kiviat = new JMenuItem(new ActionListenerAdapter() {
        public void actionPerformed(ActionEvent e)
        {
          showKiviat(_tablePopup.getInvoker());
        }
      });
      kiviat.setText(UQResources.getInstance().getString("kiviat.label"));
      _tablePopup.add(kiviat);
    }
    return _tablePopup;
  }

  /**
   * Opens the kiviat chart of the selected row of the metric table holding the invoker; without
   * a selected row, the user is told to select one.
   */
  protected void showKiviat(Component invoker)
  {
    MetricTable table = (MetricTable) ((invoker instanceof MetricTable) ? invoker
        : SwingUtilities.getAncestorOfClass(MetricTable.class, invoker));
    Object row = table.getSelectedRowHeader();

    if (row != null)
    {
      new KiviatChartFrame(row.toString(), table.getData());
    }
    else
    {
      JOptionPane.showMessageDialog(_owner, UQResources.getInstance().getString("diag.error.norowselected.label"), UQResources.getInstance().getString("diag.error.title"), JOptionPane.WARNING_MESSAGE);
    }
  }

}

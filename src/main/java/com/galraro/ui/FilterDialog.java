package com.galraro.ui;

import com.galraro.app.UQResources;
import com.galraro.ui.event.ActionListenerAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog editing a project's filter: the filter strings, one per line, and three choices.
 * <ul>
 * <li>isMatch: the elements whose label starts with a filter string are the filtered ones
 * (otherwise those starting with none);
 * <li>isFiltered: the filter is active, filtered elements leave the tables;
 * <li>isInCalc: filtered elements still take part in the calculation.
 * </ul>
 * The owner reads the choices after show() returns, when isConfirmed() is true.
 */
public class FilterDialog extends JDialog
{

  protected JTextArea _items = null;
  protected JCheckBox _match = null;
  protected JCheckBox _filtered = null;
  protected JCheckBox _inCalc = null;
  protected JButton _okButton = null;
  protected JButton _cancelButton = null;

  /** Set when the dialog is closed with OK. */
  protected boolean _confirmed = false;

  /**
   * @param items the filter strings
   * @param match matching elements are the filtered ones
   * @param filtered the filter is active
   * @param excluding filtered elements are left out of the calculation
   */
  public FilterDialog(Frame owner, String[] items, boolean match, boolean filtered, boolean excluding)
  {
    super(owner, UQResources.getInstance().getString("filter.title"), true);
    UQResources res = UQResources.getInstance();

    _items = new JTextArea(10, 30);
    for (int i = 0; i < items.length; i++)
    {
      _items.append(items[i] + "\n");
    }

    _match = new JCheckBox(res.getString("filter.match.label"), match);
    _filtered = new JCheckBox(res.getString("filter.active.label"), filtered);
    _inCalc = new JCheckBox(res.getString("filter.incalc.label"), !excluding);

    _okButton = new JButton(res.getString("ok.label"));
    _cancelButton = new JButton(res.getString("cancel.label"));

    _okButton.addActionListener(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        _confirmed = true;
        dispose();
      }
    });
    _cancelButton.addActionListener(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    Box choices = Box.createVerticalBox();
    choices.add(_match);
    choices.add(_filtered);
    choices.add(_inCalc);

    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(_okButton);
    buttons.add(_cancelButton);

    JPanel content = new JPanel(new BorderLayout());
    content.add(new JLabel(res.getString("filter.items.label")), BorderLayout.NORTH);
    content.add(new JScrollPane(_items), BorderLayout.CENTER);
    content.add(choices, BorderLayout.SOUTH);

    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(owner);
  }

  public boolean isConfirmed()
  {
    return _confirmed;
  }

  /**
   * @return The filter strings: the non-blank lines, trimmed.
   */
  public String[] getItems()
  {
    ArrayList list = new ArrayList();
    StringTokenizer lines = new StringTokenizer(_items.getText(), "\n");
    while (lines.hasMoreTokens())
    {
      String line = lines.nextToken().trim();
      if (line.length() > 0)
      {
        list.add(line);
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  public boolean isMatch()
  {
    return _match.isSelected();
  }

  public boolean isFiltered()
  {
    return _filtered.isSelected();
  }

  public boolean isInCalc()
  {
    return _inCalc.isSelected();
  }

}

package com.galraro.ui.filechooser;

import com.ixlezo.common.ui.chooser.TXTFileFilter;
import com.ixlezo.common.ui.chooser.XMLFileFilter;
import com.galraro.app.AppSettings;
import com.galraro.app.UQResources;
import com.galraro.ui.event.ActionListenerAdapter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Project choices shown beside the new project file chooser: a views file, a filter file (one
 * filter string per line) and the metaview the project shows. A choice left blank keeps the
 * project's default and is returned as null.
 */
public class NewProjectAccessory extends JPanel
{

  protected JTextField _view = null;
  protected JTextField _filter = null;
  protected JTextField _metaView = null;

  public NewProjectAccessory()
  {
    super(new GridLayout(0, 1));
    UQResources res = UQResources.getInstance();

    _view = new JTextField(12);
    _filter = new JTextField(12);
    _metaView = new JTextField(12);

    add(new JLabel(res.getString("newproject.views.label")));
    add(fileRow(_view, new XMLFileFilter()));
    add(new JLabel(res.getString("newproject.filter.label")));
    add(fileRow(_filter, new TXTFileFilter()));
    add(new JLabel(res.getString("newproject.metaview.label")));
    add(_metaView);
    setBorder(new TitledBorder(res.getString("newproject.options.label")));
  }

  /**
   * @return The chosen views file, or null.
   */
  public String getView()
  {
    return valueOf(_view);
  }

  /**
   * @return The chosen filter file, or null.
   */
  public String getFilter()
  {
    return valueOf(_filter);
  }

  /**
   * @return The chosen metaview name, or null.
   */
  public String getMetaView()
  {
    return valueOf(_metaView);
  }

  /** The trimmed text of the field, null when blank. */
  protected String valueOf(JTextField field)
  {
    String value = field.getText().trim();
    return value.length() > 0 ? value : null;
  }

  /** A file name field with a button choosing the file. */
  protected JPanel fileRow(final JTextField field, final FileFilter filter)
  {
    JPanel row = new JPanel(new BorderLayout());
    JButton browse = new JButton(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser(AppSettings.getInstance().getXmlLastPath());
        chooser.setFileFilter(filter);
        if (chooser.showOpenDialog(NewProjectAccessory.this) == JFileChooser.APPROVE_OPTION)
        {
          field.setText(chooser.getSelectedFile().getPath());
        }
      }
    });
    browse.setText("...");
    row.add(field, BorderLayout.CENTER);
    row.add(browse, BorderLayout.EAST);
    return row;
  }

}

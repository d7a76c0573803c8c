package com.galraro.ui.filechooser;

import com.galraro.app.UQResources;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Export choices shown beside the export file chooser: all tables in one file, and a sanitized
 * export without element names.
 */
public class ExportAccessory extends JPanel
{

  protected JCheckBox _oneFile = null;
  protected JCheckBox _sanitize = null;

  public ExportAccessory()
  {
    super();
    UQResources res = UQResources.getInstance();

    _oneFile = new JCheckBox(res.getString("export.onefile.label"));
    _sanitize = new JCheckBox(res.getString("export.sanitize.label"));

    Box box = Box.createVerticalBox();
    box.add(_oneFile);
    box.add(_sanitize);
    add(box);
    setBorder(new TitledBorder(res.getString("export.options.label")));
  }

  /**
   * @return true to write all tables in one file.
   */
  public boolean getExportContent()
  {
    return _oneFile.isSelected();
  }

  /**
   * @return true to write a sanitized export, without element names.
   */
  public boolean getExportOptions()
  {
    return _sanitize.isSelected();
  }

}

package com.galraro.ui;

import com.ixlezo.common.ui.chooser.XMLFileFilter;
import com.galraro.app.ProjectData;
import com.galraro.app.UQResources;
import com.galraro.ui.event.ActionListenerAdapter;
import com.galraro.ui.views.ViewPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Modal dialog editing the files of the project shown by a pane: its metamodel, metrics and XMI
 * transformation files, each with its "use default" choice. The XMI model is the key the project
 * is kept under, so it is not edited. OK stores them in the project and recalculates it. The
 * dialog shows itself.
 */
public class SettingsDialog extends JDialog
{

  protected GalraRoFrame _frame = null;
  protected ProjectData _project = null;

  protected JTextField _meta = null;
  protected JCheckBox _useMeta = null;
  protected JTextField _metrics = null;
  protected JCheckBox _useMetrics = null;
  protected JTextField _trans = null;
  protected JCheckBox _useTrans = null;

  protected JButton _okButton = null;
  protected JButton _cancelButton = null;

  /** Row of the next field in the form. */
  protected int _row = 0;

  /**
   * @param frame the main frame, which recalculates the project
   * @param pane the tree node of the project, the frame's current project
   */
  public SettingsDialog(GalraRoFrame frame, ViewPanel pane)
  {
    super(frame, UQResources.getInstance().getString("settings.title") + " [" + pane.getProjectName() + "]", true);
    UQResources res = UQResources.getInstance();
    _frame = frame;
    _project = frame._dataManager.getCurrentProject();

    JPanel form = new JPanel(new GridBagLayout());
    _useMeta = new JCheckBox(res.getString("settings.default.label"), _project.isUseMeta());
    _meta = addFileRow(form, res.getString("settings.meta.label"), _project.getMetaFile(), new XMLFileFilter(), _useMeta);
    _useMetrics = new JCheckBox(res.getString("settings.default.label"), _project.isUseMetrics());
    _metrics = addFileRow(form, res.getString("settings.metrics.label"), _project.getMetricsFile(), new XMLFileFilter(), _useMetrics);
    _useTrans = new JCheckBox(res.getString("settings.default.label"), _project.isUseXmiTrans());
    _trans = addFileRow(form, res.getString("settings.trans.label"), _project.getXmiTransFile(), new XMLFileFilter(), _useTrans);

    _okButton = new JButton(res.getString("ok.label"));
    _cancelButton = new JButton(res.getString("cancel.label"));

    _okButton.addActionListener(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
        apply();
      }
    });
    _cancelButton.addActionListener(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    JPanel buttons = new JPanel(new FlowLayout());
    buttons.add(_okButton);
    buttons.add(_cancelButton);

    getContentPane().add(form, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(frame);
    show();
  }

  /** Stores the fields in the project and recalculates it. */
  protected void apply()
  {
    _project.setMetaFile(_meta.getText().trim());
    _project.setUseMeta(_useMeta.isSelected());
    _project.setMetricsFile(_metrics.getText().trim());
    _project.setUseMetrics(_useMetrics.isSelected());
    _project.setXmiTransFile(_trans.getText().trim());
    _project.setUseXmiTrans(_useTrans.isSelected());
    _frame.recalculate(_project);
  }

  /**
   * Adds a row: label, file name field, button choosing the file and the "use default" check box.
   */
  protected JTextField addFileRow(JPanel form, String label, String value, final FileFilter filter, JCheckBox useDefault)
  {
    final JTextField field = new JTextField(value, 25);
    JButton browse = new JButton(new ActionListenerAdapter() {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = new JFileChooser(field.getText());
        chooser.setFileFilter(filter);
        if (chooser.showOpenDialog(SettingsDialog.this) == JFileChooser.APPROVE_OPTION)
        {
          field.setText(chooser.getSelectedFile().getPath());
        }
      }
    });
    browse.setText("...");

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = _row++;
    c.anchor = GridBagConstraints.WEST;
    form.add(new JLabel(label), c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    form.add(field, c);
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    form.add(browse, c);
    form.add(useDefault, c);
    return field;
  }

}

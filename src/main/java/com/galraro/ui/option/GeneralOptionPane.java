/*
 * Builds the general settings page: three check boxes and a whole-number field for history length
 * inside a titled, scrollable panel. load copies the current AppSettings values into these
 * controls, and save writes the control states back. Both are meant to be driven by the options
 * tree, so edits stay local to the controls until save runs.
 */
package com.galraro.ui.option;

import com.ixlezo.common.ui.NaturalIntTextField;
import com.galraro.app.AppSettings;
import com.galraro.app.UQResources;

import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * <br> Description: Class <code>GeneralOptionPane</code>
 */
public class GeneralOptionPane extends AbstractOptionPane {
    
    protected JCheckBox _quitPopup = null;
    protected JCheckBox _enablePlugins = null;
    private JCheckBox _fulyEntityName = null;
    /**
     * The field's getValue supplies the int that save passes as history length.
     */
    protected NaturalIntTextField _maxFiles = null;
    
    public GeneralOptionPane() {
        // The resource label becomes this node's name.
        super(UQResources.getInstance().getString("options.general.label"));
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        _quitPopup = new JCheckBox(UQResources.getInstance().getString("options.general.quitpopup.label"));
        _enablePlugins = new JCheckBox(UQResources.getInstance().getString("options.general.enableplugins.label"));
        _fulyEntityName = new JCheckBox(UQResources.getInstance().getString("options.general.fullyClassName.label"));
        _maxFiles = new NaturalIntTextField();
        final JLabel maxFiles = new JLabel(UQResources.getInstance().getString("options.general.maxfiles.label"));
        final Box maxFilesBox = Box.createHorizontalBox();
        maxFilesBox.add(maxFiles);
        maxFilesBox.add(_maxFiles);
        final Box fields = Box.createVerticalBox();
        fields.add(_quitPopup);
        fields.add(_enablePlugins);
        fields.add(_fulyEntityName); 
        fields.add(maxFilesBox);
        panel.add(fields);
        panel.setBorder(new TitledBorder(UQResources.getInstance().getString("options.general.generalsettings.label")));
        
        // The scroll pane, not the bare panel, is what getOptionPane returns for display.
        setOptionPane(new JScrollPane(panel));
    } // end of GeneralOptionPane()
    
    /**
     * Overwrites any edits in the controls that have not been saved.
     */
    public void load() {
        final AppSettings settings = AppSettings.getInstance();
        _quitPopup.setSelected(settings.isQuitPopupDisplay());
        _enablePlugins.setSelected(settings.isPluginsEnabled());
        // The int history length is shown as its decimal text, e.g. 10 becomes "10".
        _maxFiles.setText(new Integer(settings.getHistoryLength()).toString());
        _fulyEntityName.setSelected(settings.isFullyNameDisplay());
    } // end of load()
    
    /**
     * All four settings are written in one pass, whether or not each control was changed.
     */
    public void save() {
        final AppSettings settings = AppSettings.getInstance();
        settings.setQuitPopupDisplay(_quitPopup.isSelected());
        settings.setPluginsEnabled(_enablePlugins.isSelected());
        settings.setHistoryLength(_maxFiles.getValue());
        settings.setFullyNameDisplay(_fulyEntityName.isSelected());
    } // end of save()

} //GeneralOptionPane

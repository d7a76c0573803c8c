/*
 * Shows a modal options dialog with a tree of option nodes on the left and the selected node's
 * pane on the right. Selecting a node calls notifyViewChange, which swaps in that node's pane. OK
 * saves every node through the tree and closes, Apply only saves, Reset reloads stored values, and
 * Cancel closes without saving. Every constructor builds the same components through
 * initComponents, and show reloads the tree first so values are fresh each time the dialog opens.
 */
package com.galraro.ui.option;

import com.ixlezo.common.ui.SplitPane;
import com.galraro.app.UQResources;
import com.galraro.ui.ProjectViewListener;
import com.galraro.ui.event.ActionListenerAdapter;
import com.galraro.ui.tree.OptionTree;
import com.galraro.ui.tree.OptionTreeListener;
import com.galraro.ui.ProjectTreePanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * modal dialog box to set up general option preferences
 * <br> Description: Class <code>OptionsDialog</code>
 */
public class OptionsDialog extends JDialog implements ProjectViewListener{

    /** Creates a new instance of OptionsDialog */
    public OptionsDialog() {
        // initComponents runs inside the constructor, so an override in a subclass executes before
        // that subclass's own fields are initialized.
        super();
        initComponents();
    }
    
    public OptionsDialog(Frame frame) {
        super(frame);
        initComponents();
    }

    public OptionsDialog(Frame frame, boolean b) {
        super(frame,b);
        initComponents();
    }

    public OptionsDialog(Frame frame, String string) {
        super(frame,string);
        initComponents();
    }

    public OptionsDialog(Frame frame, String string, boolean b) {
        super(frame,string,b);
        initComponents();
    }

    public OptionsDialog(Dialog dialog) {
        super(dialog);
        initComponents();
    }

    public OptionsDialog(Dialog dialog, boolean b) {
        super(dialog,b);
        initComponents();
    }

    public OptionsDialog(Dialog dialog, String string) {
        super(dialog,string);
        initComponents();
    }

    public OptionsDialog(Dialog dialog, String string, boolean b) {
        super(dialog,string,b);
        initComponents();
    }
    

    /**
     * OK and Cancel close through the default close operation, so with DO_NOTHING_ON_CLOSE both
     * buttons leave the dialog on screen.
     */
    protected void closeDialog() {
        switch (getDefaultCloseOperation()) {
            case DO_NOTHING_ON_CLOSE:
                break;
            case DISPOSE_ON_CLOSE:
                dispose();
                break;
            case HIDE_ON_CLOSE:
                hide();
                break;
        } // end of switch ()
    } // end of closeDialog()
    
    /**
     * Nodes are held only by the tree; adding them is all that makes them appear and take part in
     * load and save.
     */
    public void addOption(OptionNode node) {
        optionTree.addOption(node);
    } // end of addOption(OptionNode)

    public void addOptions(List options) {
        optionTree.addOptions(options);
    } // end of addOptions(List)

    /**
     * The object must be an OptionNode, or the cast throws ClassCastException. The divider is put
     * back at its last location so a new pane does not move it.
     */
    public void notifyViewChange(Object object) {
        splitPane.setRightComponent(((OptionNode)object).getOptionPane());
        splitPane.setDividerLocation(splitPane.getLastDividerLocation());
    }

    /**
     * Project changes have no effect on this dialog.
     */
    public void notifyProjectChange(Object object) {
    }

    /**
     * Loading happens before super.show because a modal show blocks until the dialog closes.
     */
    public void show() {
        optionTree.load();
        super.show();
    }

    protected void initComponents() {

        UQResources res = UQResources.getInstance();
        okButton = new JButton(res.getString("ok.label"));
        cancelButton = new JButton(res.getString("cancel.label"));
        applyButton = new JButton(res.getString("apply.label"));
        resetButton = new JButton(res.getString("reset.label"));

        rightPanel = new JPanel();
        optionTree = new OptionTree();
        treePanel = new ProjectTreePanel(optionTree);

        okButton.addActionListener(new ActionListenerAdapter() {
            public void actionPerformed(ActionEvent event) {
                // Save runs before closing so the values are stored even if closing disposes the
                // dialog.
                optionTree.save();
                closeDialog();
            }
        });
        cancelButton.addActionListener(new ActionListenerAdapter() {
            public void actionPerformed(ActionEvent event) {
                // Nothing is saved; unsaved edits linger in the controls only until the next show
                // reloads them.
                closeDialog();
            }
        });
        applyButton.addActionListener(new ActionListenerAdapter() {
            public void actionPerformed(ActionEvent event) {
                optionTree.save();
            }
        });
        resetButton.addActionListener(new ActionListenerAdapter() {
            public void actionPerformed(ActionEvent event) {
                // Discards edits not yet applied by reloading every node from stored settings.
                optionTree.load();
            }
        });


        JPanel buttonPanel = new JPanel(new FlowLayout());
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(resetButton);

        treePanel.addViewListener(this);
        treePanel.setCellRenderer(new OptionTreeListener());

        // rightPanel is an empty placeholder until the first node is selected.
        splitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, rightPanel);
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(4);
        // The divider starts at the tree panel's minimum width, and that value is also stored as
        // the last location that notifyViewChange restores.
        splitPane.setLastDividerLocation(treePanel.getMinimumSize().width);
        splitPane.setDividerLocation(splitPane.getLastDividerLocation());

        setTitle(res.getString("options.title"));
        setSize(new Dimension(500,400));
        setModal(true);
        // With no owner, setLocationRelativeTo centers the dialog on the screen.
        setLocationRelativeTo(getOwner());   
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
    protected ArrayList items = null;
    protected SplitPane splitPane = null;
    protected JPanel rightPanel = null;
    protected OptionTree optionTree = null;
    protected ProjectTreePanel treePanel = null;
    protected JButton okButton = null;
    protected JButton cancelButton = null;
    protected JButton applyButton = null;
    protected JButton resetButton = null;

} //OptionsDialog

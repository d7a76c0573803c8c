package com.galraro.ui.option;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * <br> Description: Class <code>OptionGroup</code>
 * 
 */
public class OptionGroup extends OptionNode {

    public OptionGroup() {
    } // end of OptionGroup()

    public OptionGroup(String name) {
        super(name);
    } // end of OptionGroup(String)
    
    /**
     * A group always reports itself as a non-leaf, even when it has no children.
     */
    public boolean isLeaf() {
        return false;
    } // end of isLeaf()
    
    /**
     * All groups share one empty panel as their right-hand view.
     */
    public Component getOptionPane() {
        return BLANK_PANEL;
    } // end of getOptionPane()
    
    /**
     * Loading is forwarded only to direct children; deeper nodes are reached when a child group
     * forwards in turn.
     */
    public void load() {
        for (int i = 0; i < _children.size(); i++) {
            final Object child = _children.get(i);
            if (child instanceof Persistable) {
                ((Persistable)child).load();
            }
        }
    } // end of load()
    
    /**
     * Saving follows the same rule as load: only direct Persistable children are called.
     */
    public void save() {
        for (int i = 0; i < _children.size(); i++) {
            final Object child = _children.get(i);
            if (child instanceof Persistable) {
                ((Persistable)child).save();
            }
        }
    } // end of save()
    private static final JPanel BLANK_PANEL = new JPanel();

} //OptionGroup

package com.galraro.ui.option;

import java.awt.Component;

/**
 * <br> Description: Class <code>AbstractOptionPane</code>
 */
public abstract class AbstractOptionPane extends OptionNode {
    
    public AbstractOptionPane() {
    } // end of AbstractOptionPane()
    
    public AbstractOptionPane(String name) {
        super(name);
    } // end of AbstractOptionPane(String)

    /**
     * Null until setOptionPane is called; subclasses set it in their constructor.
     */
    public Component getOptionPane() {
        return _optionPane;
    } // end of getOptionPane()
    
    public void setOptionPane(Component component) {
        _optionPane = component;
    } // end of setOptionPane(Component)
    private Component _optionPane = null;

} //AbstractOptionPane

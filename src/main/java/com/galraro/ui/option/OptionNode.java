package com.galraro.ui.option;

import com.ixlezo.common.util.CompositeString;

import java.awt.Component;

/**
 * <br> Description: Class <code>OptionNode</code>
 */
public abstract class OptionNode extends CompositeString implements Persistable {

    /**
     * A node in the options tree that supplies the component shown when it is selected, and reads
     * and writes its own settings.
     */
    public OptionNode() {
    } // end of OptionNode()
    
    public OptionNode(String name) {
        super(name);
        
    } // end of OptionNode(String)
    
    
    public abstract Component getOptionPane();
    
    public abstract void load();
    
    public abstract void save();
    

} //OptionNode

package com.galraro.ui.option;

/**
 * <br> Description: Interface <code>Persistable</code>
 */
public interface Persistable {
    
    /**
     * Puts stored values into the editing components; save writes them back.
     */
    void load();
    
    void save();

} //Persistable

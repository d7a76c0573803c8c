/*
 * Builds a menu bar whose items are added by name, either at the top level or under named menus
 * that are created on first use. Each action and menu is handed the data handler that is current
 * when it is created or looked up, so setObjectHandler should run before items are added.
 * _pluginItemKeys records every "menu>item" name already added so repeats are refused, and
 * _pluginItems maps prefixed keys to menus and top-level items.
 */
package com.galraro.ui.menubar;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.galraro.app.DataHandler;
import com.galraro.plugin.PluginFriendlyMenu;
import com.galraro.ui.event.AbstractAction;
import com.galraro.ui.menu.UQMenu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * 
 * <br> Description: menubar
 */
public abstract class AbstractMenuBar extends JMenuBar implements PluginFriendlyMenu{
    
    /**
     * _dataHandler stays null until setObjectHandler is called.
     */
    public AbstractMenuBar() {
        _pluginItemKeys = new ArrayList();
        _pluginItems = new LabeledList();
    } // end of ctor()
    
    /**
     * The handler is set on the action before wrapping it, and setText replaces whatever name the
     * action would have shown.
     */
    protected JMenuItem createItem(String itemName, AbstractAction uqAction) {
        uqAction.setObjectHandler(_dataHandler);
        JMenuItem item = new JMenuItem(uqAction);
        item.setText(itemName);
        return item;
    } // end of createItem(String, AbstractAction)
    
    public UQMenu getMenu(String menuName) {
        // The prefix keeps a menu and a top-level item of the same name apart in one map, e.g.
        // menu "File" is stored as "[D]_File" and item "File" as "[I]_File".
        UQMenu menu = (UQMenu)_pluginItems.get(SUBMENU_KEY + menuName);
        if (menu == null) {
            menu = new UQMenu(menuName);
            _pluginItems.put(SUBMENU_KEY + menuName, menu);
            add(menu);
        } // end of if ()
        // The handler is reapplied on every lookup, so an existing menu picks up a handler set
        // after it was created.
        menu.setObjectHandler(_dataHandler);
        return menu;
    } // end of getMenu(String)
    
    public void setObjectHandler(DataHandler handler) {
        _dataHandler = handler;
    } // end of setObjectHandler(DataHandler)
    
    /**
     * Calls with a null item name or null action are ignored without logging.
     */
    public void addItem(String itemName, String menuName, AbstractAction uqAction) {
        if (itemName != null && uqAction != null) {
            String fullItemName = null;
            if (menuName != null) {
                // For example "File" and "Open" give "File>Open", so the same item name under two
                // menus is not a duplicate.
                fullItemName = menuName + ">" + itemName;
            } else {
                fullItemName = itemName;
            } // end of else
            if (_pluginItemKeys.contains(fullItemName) == false) {
                _pluginItemKeys.add(fullItemName);
                JMenuItem item = createItem(itemName, uqAction);
                if (menuName != null) {
                    getMenu(menuName).add(item);
                } else {
                    _pluginItems.put(ITEM_KEY + itemName, item);
                    add(item);
                } // end of else
            } else {
                // The repeated item is simply not created or added.
                _log.error("Duplicate _menu item \"" + menuName + ">" + itemName + "\"; removing duplicate item");
            } // end of else
        } // end of if ()
    } // end of addItem(String, String, AbstractAction)
    
    protected static final String SUBMENU_KEY = "[D]_";
    protected static final String ITEM_KEY = "[I]_";
    protected DataHandler _dataHandler = null;
    protected List _pluginItemKeys = null;
    protected HashList _pluginItems = null;
    protected static Logger _log = Logger.getLogger(AbstractMenuBar.class);

} //AbstractMenuBar

package com.galraro.ui.menubar;

import com.galraro.app.UQResources;
import com.galraro.ui.event.AbstractAction;
import com.galraro.ui.menu.UQMenu;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * creates UQMenu's and JMenuItem's from resource file contents
 * and the actions Map of ActionListener's 
 * <br> Description: Class <code>ResourceMenuBar</code>
 */
public class ResourceMenuBar extends AbstractMenuBar{

    /**
     * creates the menu items by reading the resources file. The menuItem
     * name/element, label, submenu, mnemonic, image and accelerator
     * parameters are read. If the action for the element is not found
     * in the actions map, the item will be disabled.
     *
     * @param actions key to element name in resources mapped to action
     */
    public ResourceMenuBar(Map actions) {
        // These fields must be set before the loop, because loadMenuItem reads _actions and fills
        // _menuItems.
        _actions = actions;
        _menuItems = new ArrayList();
        UQResources res = UQResources.getInstance();
        // A space-separated list of element names; e.g. "file edit" loads the menus "file" and
        // "edit" in that order.
        final String[] menus = res.getStringArray("frame.menu", " ");
        for(int i =0; i < menus.length; i++) {
            add(loadMenu(menus[i]));
        }
    } // end of ResourceMenuBar(Map)

    /**
     * Before the menu is added to the bar, its action, if it is an AbstractAction, is handed the
     * current handler.
     */
    public JMenu add(JMenu menu) {
        final Action action = menu.getAction();
        if (action instanceof AbstractAction) {
            ((AbstractAction)action).setObjectHandler(_dataHandler);
        }
        return super.add(menu);
    } // end of add(JMenu)

    /**
     * A null item is ignored; a null menu name puts the item directly on the bar.
     */
    public void addItem(String menuName, JMenuItem item) {
        if (item != null) {
            if (menuName != null) {
                getMenu(menuName).addItem(null, item);
            } else {
                add(item);
            }// end of else
        } // end of if ()
    } // end of addItem(String, JMenuItem)
    
    protected UQMenu loadMenu(String element){
        final UQResources res = UQResources.getInstance();

        // Menus are looked up by label, so two elements with the same label share one menu. The
        // mnemonic key is required here, and an empty value throws
        // StringIndexOutOfBoundsException.
        final UQMenu menu = getMenu(res.getString(element + ".label"));
        menu.setMnemonic(res.getString(element + ".mnemonic").charAt(0));
        menu.disableHighlightOnHover();
        // The element's own key lists its items, separated by spaces, with "-" for a separator. If
        // the key is missing, the menu stays empty.
        if (res.contains(element)) {
            final String[] items = res.getStringArray(element, " ");
            for(int i =0; i < items.length; i++) {
                if (items[i].equals("-")) {
                    menu.addSeparator();
                } else {
                    JMenuItem item = loadMenuItem(items[i]);
                    menu.add(item);
                } // end of else
            }
        }
        return menu;
    } // end of loadMenu(String)

    protected JMenuItem loadMenuItem(String element) {
        final UQResources res = UQResources.getInstance();
        JMenuItem item = new JMenuItem(res.getString(element + ".label"));

        // nested menu
        // When ".submenu" is "true", the plain item is replaced by a nested menu, loaded
        // recursively through loadMenu.
        if (res.contains(element + ".submenu")
            && res.getString(element + ".submenu").equalsIgnoreCase("true")) {
            item = loadMenu(element);
        } else {
            // non-nested menu item gets action
            if (_actions.containsKey(element)) {
                // Values in the actions map must be ActionListeners, otherwise this cast fails.
                item.addActionListener((ActionListener)_actions.get(element));
            } else {
                // item with no matching action is disabled
                item.setEnabled(false);
            } // end of else
        } // end of else

        if (res.contains(element + ".mnemonic")) {
            item.setMnemonic(res.getString(element + ".mnemonic").charAt(0));
        }
        if (res.contains(element + ".image")) {
            item.setIcon(res.getIcon(element + ".image"));
        }
        // Nested menus never get an accelerator; only plain items do.
        if (res.contains(element + ".accelerator")
            && (! (item instanceof UQMenu))) {
            item.setAccelerator(res.getKeyStroke(element + ".accelerator"));
        }
        // Records the resource element name on the item. Every loaded item, nested menus included,
        // is kept in _menuItems.
        item.putClientProperty("name", element);
        _menuItems.add(item);
        return item;
    } // end of loadMenuItem(String)
    protected Map _actions = null;
    protected List _menuItems = null;

} //ResourceMenuBar

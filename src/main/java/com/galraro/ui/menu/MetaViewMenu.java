package com.galraro.ui.menu;

import com.ixlezo.common.util.Composite;
import com.galraro.app.MetaViewProvider;
import com.galraro.app.MetaViewSelector;
import com.galraro.app.MetaViewTask;
import com.galraro.app.UQResources;
import com.galraro.ui.event.ActionListenerAdapter;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * Menu listing the metaviews: one radio item per metaview, the current one selected. Choosing
 * an item makes it the current metaview of the selector.
 * <br>The selector runs this task on every metaview change, and the menu rebuilds its items.
 */
public class MetaViewMenu extends UQMenu implements MetaViewTask, MetaViewProvider
{

  /** Selector holding the metaviews, e.g. the project manager. */
  protected MetaViewSelector _selector = null;

  /** Provider of the metaview list as it was at the last change. */
  protected MetaViewProvider _provider = null;

  public MetaViewMenu(MetaViewSelector selector)
  {
    super(UQResources.getInstance().getString("metaview.label"));
    _selector = selector;
    _provider = selector;
  }

  public void setMetaViewProvider(MetaViewProvider provider)
  {
    _provider = provider;
  }

  /** Rebuilds the items on the event thread. */
  public void run()
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        loadItems();
      }
    });
  }

  /** One radio item per metaview; the current one is selected. */
  protected void loadItems()
  {
    removeAll();
    List ids = _provider.getMetaViewIDs();
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < ids.size(); i++)
    {
      final String id = (String) ids.get(i);
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(new ActionListenerAdapter() {
        public void actionPerformed(ActionEvent e)
        {
          _selector.setCurrentMetaView(id);
        }
      });
      item.setText(id);
      item.setSelected(id.equals(_provider.getCurrentMetaViewID()));
      group.add(item);
      add(item);
    }
  }

  public String getCurrentMetaViewID()
  {
    return _provider.getCurrentMetaViewID();
  }

  public List getMetaViewIDs()
  {
    return _provider.getMetaViewIDs();
  }

  public Composite getCurrentMetaView()
  {
    return _provider.getCurrentMetaView();
  }

}

package com.galraro.ui.views;

import com.ixlezo.common.util.CompositeString;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.Tuple;
import com.galraro.app.DataAccess;

/**
 * The views of the starter edition, built in code: a single metaview. Left value: its name (the
 * default metaview); right value: the HashList holding it, as a views file would give them.
 */
public class StarterViews extends Tuple
{
  /** Name of the starter metaview. */
  public static final String METAVIEW = "Starter";

  /**
   * Views of the metaview: table name, then per tab its name followed by its metrics.
   */
  protected static final String[][][] VIEWS = {
    { { "Model" }, { "Size", "NumPack", "NumCls", "NumInterf" } },
    { { "Package" }, { "Size", "NumCls", "NumInterf" } },
    { { "Class" }, { "Size", "NumAttr", "NumOps", "NumPubOps" },
      { "Inheritance", "NumParents", "NumChildren" } },
    { { "Interface" }, { "Size", "NumOps" } },
    { { "Operation" }, { "Size", "NumPars" } } };

  /**
   * @param project the data the views are shown for; the starter views do not depend on it.
   */
  public StarterViews(DataAccess project)
  {
    super();
    CompositeString metaView = new CompositeString(METAVIEW);
    for (int i = 0; i < VIEWS.length; i++)
    {
      CompositeString view = new CompositeString(VIEWS[i][0][0]);
      for (int j = 1; j < VIEWS[i].length; j++)
      {
        CompositeString tab = new CompositeString(VIEWS[i][j][0]);
        for (int k = 1; k < VIEWS[i][j].length; k++)
        {
          tab.addChild(new CompositeString(VIEWS[i][j][k]));
        }
        view.addChild(tab);
      }
      metaView.addChild(view);
    }
    HashList views = new LabeledList();
    views.put(METAVIEW, metaView);
    setLeftValue(METAVIEW);
    setRightValue(views);
  }
}

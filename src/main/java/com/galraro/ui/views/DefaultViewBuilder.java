package com.galraro.ui.views;

import com.ixlezo.common.util.Composite;
import com.ixlezo.common.util.CompositeString;
import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.XMLTag;
import com.galraro.app.DataAccess;

import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Builds one tree of CompositeString per metaview: the metaview, its views (named after the
 * metric table they show), their tabs and the tabs' metrics, in document order.
 */
public class DefaultViewBuilder implements ViewBuilder
{
  /** Metaviews read so far, by name. */
  protected HashList views = new LabeledList();

  /** Name of the default metaview. */
  protected String name = null;

  protected DataAccess project = null;

  /** Nodes opened and not yet closed, the innermost on top. */
  protected Stack nodes = new Stack();

  protected static Logger logger = Logger.getLogger(DefaultViewBuilder.class);

  public void setProject(DataAccess project_)
  {
    project = project_;
  }

  public HashList getViews()
  {
    return views;
  }

  public String getName()
  {
    return name;
  }

  public void startViews(XMLTag tag)
  {
    name = tag.getAttribute("default");
  }

  public void endViews()
  {
    logger.debug(views.size() + " metaviews read, default [" + name + "]");
  }

  public void startMetaView(XMLTag tag)
  {
    nodes.push(new CompositeString(tag.getAttribute("name")));
  }

  /**
   * The finished metaview is stored under its name.
   */
  public void endMetaView()
  {
    CompositeString metaView = (CompositeString) nodes.pop();
    views.put(metaView.getName(), metaView);
  }

  public void startView(XMLTag tag)
  {
    startNode(tag);
  }

  public void endView()
  {
    nodes.pop();
  }

  public void startTab(XMLTag tag)
  {
    startNode(tag);
  }

  public void endTab()
  {
    nodes.pop();
  }

  public void startTabElement(XMLTag tag)
  {
    startNode(tag);
  }

  public void endTabElement()
  {
    nodes.pop();
  }

  /**
   * Adds a node named by the tag's name attribute to the node opened last, and opens it.
   */
  protected void startNode(XMLTag tag)
  {
    CompositeString node = new CompositeString(tag.getAttribute("name"));
    ((Composite) nodes.peek()).addChild(node);
    nodes.push(node);
  }
}

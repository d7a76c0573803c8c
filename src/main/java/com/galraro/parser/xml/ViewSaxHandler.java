package com.galraro.parser.xml;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.XMLTag;
import com.galraro.app.DataAccess;
import com.galraro.ui.views.DefaultViewBuilder;
import com.galraro.ui.views.ViewBuilder;

import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler for a views document: each recognised tag is passed to the view builder, and a stack
 * checks that tags open and close in matching order.
 */
public class ViewSaxHandler implements ContentHandler
{

  public ViewSaxHandler()
  {
    // Field initializers run before this body, so the null initializer of viewBuilder below does
    // not undo this assignment.
    viewBuilder = new DefaultViewBuilder();
  }

  /**
   * Classe d'insertion des métriques présentes dans les views
   */
  protected ViewBuilder viewBuilder = null;

  protected DataAccess project = null;
  /**
   * @param project_
   *            The project to set.
   */
  public void setProject(DataAccess project_)
  {
    project = project_;
    // Indiquer au viewBuilder sur quel projet on travail reellement
    viewBuilder.setProject(project);

  }

  /**
   * @return Returns the views.
   */
  public HashList getViews()
  {
    return viewBuilder.getViews();
  }

  /**
   * @return Returns the name.
   */
  public String getName()
  {
    return viewBuilder.getName();
  }

  /**
   * Pile de contrôle des tags XML
   */
  protected Stack tagStack = null;

  /**
   * Mise en place de la pile
   */
  public void startDocument() throws SAXException
  {
    // The stack exists only from this call on, so no element may arrive before startDocument. Each
    // parse gets a fresh stack.
    tagStack = new Stack();
  }

  public void endDocument() throws SAXException
  {
    // Any tag still on the stack was never closed, so the document fails here.
    if (!tagStack.isEmpty())
      throw new SAXException("One or more Tag not closed");
  }

  public void setDocumentLocator(Locator locator)
  {} // .............. non implémentée

  public void startPrefixMapping(String uri, String prefix)
      throws SAXException
  {} // .............. non implémentée

  public void endPrefixMapping(String uri) throws SAXException
  {} // .............. non implémentée

  public void startElement(String nameSpaceURI, String mLocalName,
      String qName, Attributes atts) throws SAXException
  {
    // Récupération et mise en forme des attributs du tag en cour d'analyse
    LabeledList mAtts = new LabeledList();
    for (int i = 0; i < atts.getLength(); i++)
    {
      mAtts.put(atts.getQName(i), atts.getValue(i));
    }
    // Création d'un tag de controle
    // Ce tag sera utiliser pour le push() et le pop() de la pile
    XMLTag tag = new XMLTag(nameSpaceURI, mLocalName, qName, mAtts);

    // Si tag inconnue, erreur !
    if (qName.equalsIgnoreCase("UQViews"))
    {
      viewBuilder.startViews(tag);
    }
    else if (qName.equalsIgnoreCase("MetaView"))
    {
      viewBuilder.startMetaView(tag);
    }
    else if (qName.equalsIgnoreCase("View"))
    {
      viewBuilder.startView(tag);
    }
    else if (qName.equalsIgnoreCase("Tab"))
    {
      viewBuilder.startTab(tag);
    }
    else if (qName.equalsIgnoreCase("Tab.element"))
    {
      viewBuilder.startTabElement(tag);
    }
    else
    {
      // Tag names match case-insensitively. An unknown tag fails here before the push, so the
      // stack only ever holds recognised tags.
      throw new SAXException("Tag unknown");
    }
    // Sinon ajout du tag dans la pile
    tagStack.push(tag);
  }

  /**
   * The closing name is compared case-sensitively with the opening one, so <View> closed by
   * </view> fails. The builder's end call runs only after that check passes.
   */
  public void endElement(String nameSpaceURI, String mLocalName, String qName)
      throws SAXException
  {
    // Récuperation du dernier tag ouvert
    XMLTag tag = (XMLTag) tagStack.pop();

    // Si la fermeture ne correspond pas, erreur !
    if (!tag.getQName().equals(qName))
      throw new SAXException("Tag badly closed");

    // Enregistrement des informations contenues dans le tag
    if (qName.equalsIgnoreCase("UQViews"))
    {
      viewBuilder.endViews();
    }
    else if (qName.equalsIgnoreCase("MetaView"))
    {
      viewBuilder.endMetaView();
    }
    else if (qName.equalsIgnoreCase("View"))
    {
      viewBuilder.endView();
    }
    else if (qName.equalsIgnoreCase("Tab"))
    {
      viewBuilder.endTab();
    }
    else if (qName.equalsIgnoreCase("Tab.element"))
    {
      viewBuilder.endTabElement();
    }
    else
    {
      throw new SAXException("Tag unknown");
    }

  }

  public void characters(char[] ch, int start, int length)
      throws SAXException
  {
  } // .............. non implémentée

  public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException
  {
  } // .............. non implémentée

  public void processingInstruction(String target, String data)
      throws SAXException
  {
  } // .............. non implémentée

  public void skippedEntity(String name) throws SAXException
  {
  } // .............. non implémentée

  protected static Logger logger = Logger.getLogger(ViewSaxHandler.class);

}

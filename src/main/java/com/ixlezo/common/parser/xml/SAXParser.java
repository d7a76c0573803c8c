package com.ixlezo.common.parser.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an XML file with a SAX content handler.
 */
public class SAXParser
{
  protected String xmlFile = null;

  protected ContentHandler handler = null;

  public SAXParser()
  {
  }

  public void setXmlFile(String fileName)
  {
    xmlFile = fileName;
  }

  public void setHandler(ContentHandler contentHandler)
  {
    handler = contentHandler;
  }

  /**
   * Sends the events of the file set with setXmlFile to the handler set with setHandler.
   * 
   * @throws java.io.FileNotFoundException
   *           when the file cannot be opened
   */
  public void parse() throws ParserConfigurationException, SAXException,
      IOException
  {
    InputStream in = new FileInputStream(xmlFile);
    try
    {
      XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
          .getXMLReader();
      reader.setContentHandler(handler);
      InputSource source = new InputSource(in);
      source.setSystemId(new File(xmlFile).toURI().toString());
      reader.parse(source);
    }
    finally
    {
      in.close();
    }
  }
}

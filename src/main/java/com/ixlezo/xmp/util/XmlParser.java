/*
 * Parses an XML file with a non-validating, namespace-unaware SAX reader. Document events go to a
 * handler the caller supplies, while the parser itself acts as error handler, and each warning or
 * error overwrites errorMessage with a located message. parse returns only success or failure, so
 * callers read getErrorMessage after it returns false. External entities resolve to empty input,
 * so nothing they refer to is fetched.
 */
package com.ixlezo.xmp.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Very simple class to use a SAXParser to parse an xml file. The error
 * handler is this, while content handlers are passed to parse(String, Handler).
 */
public class XmlParser extends DefaultHandler
{

	/**
	 * Never cleared, so after a successful parse it may still hold a message from an earlier run
	 * or a warning.
	 */
	private String errorMessage;

	public String getErrorMessage()
	{
		return errorMessage;
	}

	private XMLReader xmlReader;

	public XmlParser() throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		spf.setNamespaceAware(false);

		SAXParser sp = spf.newSAXParser();
		xmlReader = sp.getXMLReader();

		//we use this as the default error handler
		xmlReader.setErrorHandler(this);

		//disable resolving of external entities
		xmlReader.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
	}

	public boolean parse(String file, DefaultHandler handler)
	{
		boolean ok = false;

		try
		{
			xmlReader.setContentHandler(handler);
			xmlReader.parse(file);
			ok = true;
		}
		catch (SAXParseException e)
		{
			//do nothing as the error has already been set
		}
		catch (org.xml.sax.SAXException e)
		{
			errorMessage = e.getMessage();
		}
		catch (IOException e)
		{
			errorMessage = "Could not read file " + file + ".";
		}
		catch (Exception e)
		{
			errorMessage = "Internal parser error.";
		}

		return ok;
	}

	/**
	 * Warnings and recoverable errors only record the message and return, so parsing goes on and
	 * parse can still return true.
	 */
	public void warning(SAXParseException ex)
	{
		errorMessage = "[Warning] " + formatLocation(ex) + ": " + ex.getMessage();
	}

	public void error(SAXParseException ex)
	{
		errorMessage = "[Error] " + formatLocation(ex) + ": " + ex.getMessage();
	}

	public void fatalError(SAXParseException ex) throws SAXException
	{
		errorMessage = "[Fatal Error] " + formatLocation(ex) + ": " + ex.getMessage();
		// Rethrowing stops the parse; parse catches it as SAXParseException and keeps the message
		// set here.
		throw ex;
	}

	private String formatLocation(SAXParseException ex)
	{
		StringBuffer buf = new StringBuffer();

		String systemId = ex.getSystemId();
		if (systemId != null)
		{
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			buf.append(systemId);
		}

		buf.append(':');
		buf.append(ex.getLineNumber());
		buf.append(':');
		buf.append(ex.getColumnNumber());

		return buf.toString();
	}

}

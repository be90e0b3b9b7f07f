/*
 * Loads the CSS template from a configuration XML file on first request and caches it as a string
 * wrapped in an HTML style element. The private container class receives the parser callbacks: it
 * opens the result with the style tag and a comment opener, appends each text chunk of the
 * template element, and closes both at the end. Load or parse failures surface as
 * ExceptionInInitializerError.
 */
package com.weldenex.fred.client.filehandling;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.exceptions.CXMLException;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessRootXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.XMLFileHandling;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;

/**
 * holds the CSS template, loaded from the configuration and wrapped in an HTML style tag.
 */
public class CSSTemplate
{
  private static final String XML_PATH = "cfg/TemplateCSS.xml";
  private static final String XML_SCHEMA_PATH = "schemas/TemplateCSS.xsd";

  private static String s_strCSSTemplate = null;

  private static final String XML_TAG_NAME = "template";
  private static final String HTML_TAG = "style";
  private static final String HTML_ATTRIBUTES = "type=\"text/css\"";

  /**
   * @return the css template
   */
  public static String getTemplate()
  {
    // The XML is read on the first call, and later calls return the cached string.
    if (s_strCSSTemplate == null)
      initializeTemplate();

    return s_strCSSTemplate;
  }

  private static void initializeTemplate()
  {
    InputStream ioStream = MainController.getResLoader().getResourceStream(XML_PATH);
    URL url = MainController.getResLoader().getResourceUrl(XML_SCHEMA_PATH);
    CTemplateContainer oTemplateContainer = new CTemplateContainer();

    try
    {
      // The container's handler builds the string during parsing, so getContainedObject is read
      // only after processXML returns.
      XMLFileHandling.processXML(XML_PATH, ioStream, url, oTemplateContainer.getHandler());
      s_strCSSTemplate = oTemplateContainer.getContainedObject();
    }
    catch (IOException e)
    {
      // Failures become an unchecked error, so getTemplate callers need no checked exception
      // handling, and the cache stays null.
      throw new ExceptionInInitializerError(e);
    }
    catch (CXMLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  private static class CTemplateContainer extends AChildlessRootXMLObjectContainer<String>
  {
    CTemplateContainer()
    {
      super(XML_TAG_NAME, 0);
    }

    @Override
    protected String createContainedObject(Attributes attributes, int iFileVersion)
    {
      return String.format("<%s %s>\n<!--", HTML_TAG, HTML_ATTRIBUTES);
    }

    @Override
    protected void foundCharacters(String characters, int iFileVersion)
    {
      // Characters can arrive in several chunks, so each chunk is appended rather than replacing
      // the text.
      m_oObject = String.format("%s%s", m_oObject, characters);
    }

    @Override
    protected void completeContainedObject(int iFileVersion)
    {
      // Completes '<style type="text/css">' plus a newline and '<!--', then the body, then '-->'
      // and '</style>', so the CSS sits inside an HTML comment.
      m_oObject = String.format("%s-->\n</%s>", m_oObject, HTML_TAG);
    }
  }
}

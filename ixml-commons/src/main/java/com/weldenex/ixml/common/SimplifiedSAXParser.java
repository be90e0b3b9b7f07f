/*
 * Builds one SAXParser per instance that is not namespace-aware and does not use DTD validation,
 * switches off external entities where the factory supports it, and can attach a W3C XML schema.
 * Schema attachment first tries setSchema on the factory; if that fails for a reason other than a
 * SAX error, the factory validates instead and the schema is passed to the created parser through
 * JAXP properties. parse() runs one document at a time per instance. The nested handler lowercases
 * tag names and turns errors into SAXError messages that carry line and column.
 */
package com.weldenex.ixml.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Wrapper around a SAX parser that simplifies parsing of small structured XML files, optionally validated against an
 * XML schema.
 **/
public class SimplifiedSAXParser
{
   private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
   private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
   
   private final SAXParser mf_oSAXParser;

   public SimplifiedSAXParser()
   {
      this(null);
   }

   public SimplifiedSAXParser(URL p_oSchemaURL)
   {
      SAXParserFactory oParserFactory = SAXParserFactory.newInstance();
      oParserFactory.setNamespaceAware(false);

      oParserFactory.setValidating(false);
      try
      {
         // Feature names are only understood by some factories, so any exception here leaves the
         // factory's own entity handling unchanged.
         oParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         oParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (Exception oException)
      {
         // The parser does not support these features; keep its defaults.
      }
      // Set only when setSchema fails without a SAXException, selecting the property-based schema
      // path after the parser exists.
      boolean bUseAlternativeSchemaWay = false;
      try
      {
         if (p_oSchemaURL != null)
         {
            SchemaFactory oSchemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            try
            {
               oParserFactory.setSchema(oSchemaFactory.newSchema(p_oSchemaURL));
            }
            catch (SAXException oException)
            {
               // A SAXException here means the schema document itself could not be loaded or
               // compiled, which is reported as an initialiser error rather than a state error.
               throw new ExceptionInInitializerError(oException);
            }
            catch (Exception oException)
            {
               oParserFactory.setValidating(true);
               bUseAlternativeSchemaWay = true;
            }
         }

         // The fallback properties below can only be set on a created parser, so this call must
         // come before them.
         this.mf_oSAXParser = oParserFactory.newSAXParser();

         if (p_oSchemaURL != null && bUseAlternativeSchemaWay)
         {
            try
            {
               // Language must be set before source; both are standard JAXP property names, and a
               // parser that rejects either ends construction with IllegalStateException.
               this.mf_oSAXParser.setProperty(JAXP_SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
               this.mf_oSAXParser.setProperty(JAXP_SCHEMA_SOURCE, p_oSchemaURL.toString());
            }
            catch (SAXNotRecognizedException oException)
            {
               throw new IllegalStateException(oException);
            }
            catch (SAXNotSupportedException oException)
            {
               throw new IllegalStateException(oException);
            }
         }
      }
      catch (UnsupportedOperationException oException)
      {
         throw new IllegalStateException(oException);
      }
      catch (ParserConfigurationException oException)
      {
         throw new IllegalStateException(oException);
      }
      catch (SAXException oException)
      {
         throw new ExceptionInInitializerError(oException);
      }
   }

   public SAXParser getParser()
   {
      return this.mf_oSAXParser;
   }

   /**
    * Synchronised because a SAXParser instance cannot run two parses at once; callers sharing this
    * wrapper are serialised.
    */
   public synchronized void parse(InputStream p_oXMLDataStream, DefaultHandler p_oSAXHandler) throws SAXException,
         IOException
   {
      // Rejects null up front so the caller gets an IllegalArgumentException instead of whatever
      // the underlying parser would throw.
      if (p_oXMLDataStream == null || p_oSAXHandler == null)
      {
         throw new IllegalArgumentException("Neither p_oXMLDataStream nor p_oSAXHandler must be null.");
      }

      this.mf_oSAXParser.parse(p_oXMLDataStream, p_oSAXHandler);
   }

   /**
    * Special error capable version of SAX Exception that contain more informations and can be easier addressed.
    **/
   public static class SAXError extends SAXException
   {
      public SAXError(SAXParseException p_oException)
      {
         super(_formatMessage(p_oException), p_oException);
      }

      private static String _formatMessage(SAXParseException p_oException)
      {
         String strFormatString;
         if (p_oException.getPublicId() == null)
         {
            strFormatString = "%s  [in line %d|%d]";
         }
         else
         {
            strFormatString = "%s  [in line %d|%d: %s]";
         }

         return String.format(strFormatString, p_oException.getMessage(), p_oException.getLineNumber(), p_oException
                                                                                                             .getColumnNumber(), p_oException.getPublicId());
      }
   }

   /**
    * This SAXHandler solves some additional problems by using SAX.
    **/
   public static abstract class SimplifiedDefaultHandler extends DefaultHandler
   {
      public void startElement(String p_strTagName, Attributes p_oAttributes) throws SAXException
      {
      }

      /**
       * With namespace awareness off, the qualified name carries the tag, so it is lowercased and
       * forwarded; "<Item>" and "<ITEM>" both arrive as "item". Being final, subclasses must
       * override the two-argument form.
       */
      @Override
      public final void startElement(String p_strUri, String p_strLocalName, String p_strName,
            Attributes p_oAttributes) throws SAXException
      {
         this.startElement(p_strName.toLowerCase(), p_oAttributes);
      }

      public void endElement(String p_strTagName) throws SAXException
      {
      }

      @Override
      public final void endElement(String p_strUri, String p_strLocalName, String p_strName) throws SAXException
      {
         this.endElement(p_strName.toLowerCase());
      }

      /**
       * Throwing stops parsing at the first fatal or recoverable error; warnings keep
       * DefaultHandler's behaviour of ignoring them.
       */
      @Override
      public void fatalError(SAXParseException p_oException) throws SAXException
      {
         throw new SAXError(p_oException);
      }

      @Override
      public void error(SAXParseException p_oException) throws SAXException
      {
         throw new SAXError(p_oException);
      }
   }
}

package com.weldenex.ixml.document.parser;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.common.SimplifiedSAXParser;
import com.weldenex.ixml.document.IXMLDocument;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Parses iXML data streams into iXML documents.
 */
public class IXMLParser
{
	/**
	 * Both instances are shared by every call, so parseIXML must not run on two threads at once or
	 * be re-entered from inside a parse.
	 */
	private static final SimplifiedSAXParser SAX_PARSER = new SimplifiedSAXParser();
	private static final IXMLSaxHandler SAX_HANDLER = new IXMLSaxHandler();


	/**
	 * Hidden Constructor.
	 */
	private IXMLParser()
	{
	}


	/**
	 * Parses the specified iXML data stream.
	 *
	 * @param p_oIXMLDataStream The stream to read the iXML data from.
	 * @return The parsed document.
	 * @throws IXMLError In case the document is invalid.
	 * @throws IXMLException In case the stream could not be read.
	 */
	public static IXMLDocument parseIXML( InputStream p_oIXMLDataStream ) throws IXMLError, IXMLException
	{
		// Clears the stack and document left by the previous call. Without it, a new root
		// 'document' tag would find a document already set and be handled as a child.
		SAX_HANDLER.reset();
		try
		{
			SAX_PARSER.parse( p_oIXMLDataStream, SAX_HANDLER );
		}
		catch( SAXException oException )
		{
			// Malformed XML and the handler's own rejections both arrive here as SAXException.
			throw new IXMLError( oException );
		}
		catch( IOException oException )
		{
			throw new IXMLException( oException, "ixmlparser.io-error", new Object[] { oException.getLocalizedMessage() } );
		}
		return SAX_HANDLER.getXIMLDocument();
	}
}

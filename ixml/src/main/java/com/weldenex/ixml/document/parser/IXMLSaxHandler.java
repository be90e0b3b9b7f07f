package com.weldenex.ixml.document.parser;

import com.weldenex.ixml.common.SimplifiedSAXParser;
import com.weldenex.ixml.document.IXMLDocument;
import com.weldenex.ixml.document.comp.IXMLBoxNode;
import com.weldenex.ixml.document.comp.IXMLButtonNode;
import com.weldenex.ixml.document.comp.IXMLCheckBoxNode;
import com.weldenex.ixml.document.comp.IXMLComboBoxNode;
import com.weldenex.ixml.document.comp.IXMLControlNode;
import com.weldenex.ixml.document.comp.IXMLGridNode;
import com.weldenex.ixml.document.comp.IXMLGroupBoxNode;
import com.weldenex.ixml.document.comp.IXMLIconNode;
import com.weldenex.ixml.document.comp.IXMLItemNode;
import com.weldenex.ixml.document.comp.IXMLLabelNode;
import com.weldenex.ixml.document.comp.IXMLMultiPageBoxNode;
import com.weldenex.ixml.document.comp.IXMLPageNode;
import com.weldenex.ixml.document.comp.IXMLProgressBarNode;
import com.weldenex.ixml.document.comp.IXMLRadioGroupNode;
import com.weldenex.ixml.document.comp.IXMLSeparatorNode;
import com.weldenex.ixml.document.comp.IXMLSliderNode;
import com.weldenex.ixml.document.comp.IXMLSpacerNode;
import com.weldenex.ixml.document.comp.IXMLStackNode;
import com.weldenex.ixml.document.comp.IXMLTabBoxNode;
import com.weldenex.ixml.document.comp.IXMLTextBoxNode;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.labels.liblabels.LibLabels;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Private class used by the IXMLParser to handle the SAX processing.
 */
class IXMLSaxHandler extends SimplifiedSAXParser.SimplifiedDefaultHandler
{
	/** The parsed document. */
	private IXMLDocument m_oDocument = null;

	/** Stack used to keep track of the current element stask. */
	private Stack<StackElement> mf_oStack = new Stack<StackElement>();


	/**
	 * Registers the tag handlers of all known elements.
	 */
	static
	{
		// Runs once when the class loads, before any parse can look up a handler. A tag name
		// registered twice keeps the later handler.
		IXMLBoxNode.registerTags();
		IXMLGridNode.registerTags();
		IXMLGroupBoxNode.registerTags();
		IXMLTabBoxNode.registerTags();
		IXMLMultiPageBoxNode.registerTags();
		IXMLPageNode.registerTags();
		IXMLStackNode.registerTags();
		IXMLSpacerNode.registerTags();
		IXMLSeparatorNode.registerTags();
		IXMLControlNode.registerTags();
		IXMLLabelNode.registerTags();
		IXMLIconNode.registerTags();
		IXMLButtonNode.registerTags();
		IXMLTextBoxNode.registerTags();
		IXMLComboBoxNode.registerTags();
		IXMLItemNode.registerTags();
		IXMLCheckBoxNode.registerTags();
		IXMLRadioGroupNode.registerTags();
		IXMLSliderNode.registerTags();
		IXMLProgressBarNode.registerTags();
	}


	/**
	 * Resets the instance to it's virgin state.
	 */
	void reset()
	{
		this.mf_oStack.clear();
		this.m_oDocument = null;
	}

	/**
	 * Returns the parsed document.
	 *
	 * @return The parsed iXML document - may be null.
	 */
	IXMLDocument getXIMLDocument()
	{
		return this.m_oDocument;
	}


	/**
	 * Creates the element for an opening tag and appends it to its parent.
	 */
	public void startElement( String p_strName, Attributes p_oAttributes ) throws SAXException
	{
		IXMLBaseElement oNewElement;
		// A null document means this is the first element, which must be the 'document' root tag.
		if( this.m_oDocument == null )
		{
			if( !"document".equals( p_strName ) )
				throw new SAXException( LibLabels.get( "ixmlparser.invalid-root", new Object[] { p_strName } ) );

			// The id goes to the constructor; _setAttributes skips 'id', so it never reaches
			// setAttribute.
			oNewElement = _setAttributes( new IXMLDocument( p_oAttributes.getValue( "id" ) ), p_oAttributes );
			this.m_oDocument = (IXMLDocument)oNewElement;
		}
		else
		{
			// Handler keys are stored in lower case and the lookup uses the tag name as written,
			// so only lower-case tag names are found.
			IXMLTagHandler oCallback = IXMLTagHandler.TAG_HANDLER.get( p_strName );
			if( oCallback == null )
				throw new SAXException( "Unknown element found: " + p_strName );

			// Attributes are applied before finish and before the element is appended, so both the
			// handler and the parent see a fully configured element.
			oNewElement = _setAttributes( oCallback.create( p_oAttributes ), p_oAttributes );
			oCallback.finish( oNewElement, p_oAttributes );

			// The stack is not empty here, because the root document is pushed first and stays
			// until its end tag. A false return means the parent rejects this child.
			if( !this.mf_oStack.peek().element.appendChildElement( oNewElement ) )
				throw new SAXException( LibLabels.get( "ixmlparser.invalid-child",
							new Object[] { p_strName, this.mf_oStack.peek().name } ) );
		}

		// Pushed only after a successful append, so the top of the stack is always the innermost
		// open element.
		this.mf_oStack.push( new StackElement( oNewElement, p_strName ) );
	}


	/**
	 * Leaves the current element.
	 */
	public void endElement( String p_strTagName )
	{
		// SAX reports end tags in nesting order, so this pop pairs with the push in startElement.
		this.mf_oStack.pop();
	}


	/**
	 * Set all attributes existing in an XML element onto an component instance.
	 *
	 * @param p_oNewElement The newly generated element.
	 * @param p_oAttributes The attributes of the XML tag.
	 * @return The object passed in as the first parameter to allow 'inline-calls'.
	 * @throws SAXException In case the element is considered to be invalid.
	 */
	private static IXMLBaseElement _setAttributes( IXMLBaseElement p_oNewElement, Attributes p_oAttributes )
			throws SAXException
	{
		final int iLength = p_oAttributes.getLength();
		for( int x = 0; x < iLength; ++x )
		{
			final String strName = p_oAttributes.getQName( x );
			if( "id".equals( strName ) )
				continue;

			// Attribute names are resolved per element type; a name unknown for that type rejects
			// the whole document.
			final EIXMLAttrib eAttrib = EIXMLAttrib.convertFromString( p_oNewElement.getType(), strName );
			if( eAttrib == null )
				throw new SAXException( LibLabels.get( "ixmlparser.invalid-attribute",
							new Object[] { strName, p_oNewElement } ) );

			p_oNewElement.setAttribute( eAttrib, p_oAttributes.getValue( x ) );
		}

		return p_oNewElement;
	}


	/**
	 * Helper class for the SAX parsing.
	 */
	private static class StackElement
	{
		/** The current element. */
		public IXMLBaseElement element;

		/** Full name of the current element. */
		public String name;


		/**
		 * Simple constructor to setup all members quickly.
		 *
		 * @param p_oElement Current element.
		 * @param p_strName Tag name of the current element.
		 */
		public StackElement( IXMLBaseElement p_oElement, String p_strName )
		{
			super();
			this.element = p_oElement;
			this.name = p_strName;
		}
	}
}

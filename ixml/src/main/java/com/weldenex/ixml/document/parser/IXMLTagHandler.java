package com.weldenex.ixml.document.parser;

import com.weldenex.ixml.document.comp.base.IXMLBaseElement;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Base class for the tag handlers.
 *
 */
public abstract class IXMLTagHandler
{
	/** Hashmap of all registered tag handlers. */
	static final HashMap<String, IXMLTagHandler> TAG_HANDLER = new HashMap<String, IXMLTagHandler>( 100 );

	/** The name used to reference a specific tag handler. */
	private final String mf_strTagName;


	/**
	 * Creates a new tag handler using the specified name.
	 *
	 * @param p_strTagName The tag name.
	 */
	public IXMLTagHandler( String p_strTagName )
	{
		super();
		// Stored lower-cased, so registration ignores case, but lookups must use lower-case names
		// to match.
		this.mf_strTagName = p_strTagName.toLowerCase();
	}


	/**
	 * Creates a new component instance.
	 *
	 * @param p_oAttributes The XML element's attributes.
	 * @return A new iXML element. Never null.
	 */
	public abstract IXMLBaseElement create( Attributes p_oAttributes );


	/**
	 * Called by the parser after all attributes are fully parsed and before children are added.
	 * Can for example be used to set needed attributes like grid positions for parent containers.
	 *
	 * @param p_oElement The element to finish.
	 * @param p_oAttributes The XML element's attributes.
	 */
	public void finish( IXMLBaseElement p_oElement, Attributes p_oAttributes )
	{
	}


	/**
	 * Adds a new tag handler to the list of tags.
	 *
	 * @param p_oHandler New TagHandler instance.
	 */
	public static void registerTag( IXMLTagHandler p_oHandler )
	{
		// A second handler with the same name replaces the first. The map is not synchronized.
		TAG_HANDLER.put( p_oHandler.mf_strTagName, p_oHandler );
	}
}

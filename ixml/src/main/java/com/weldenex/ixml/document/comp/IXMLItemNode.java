/*
 * Defines the item tag as an element that carries only attributes: it has no ID and creates no
 * component of its own.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.JComponent;

import org.xml.sax.Attributes;

/**
 * <item />
 */
public class IXMLItemNode extends IXMLBaseElement {

	public IXMLItemNode() {
		super(EIXMLType.ITEM, null, false);
	}

	@Override
	protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) {
		// Returns null because an item contributes only its data, never a component.
		return null;
	}

	/**
	 * Registers all item related XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		// Items are created without reading any attributes from the tag.
		IXMLTagHandler.registerTag(new IXMLTagHandler("item") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLItemNode();
			}
		});
	}
}

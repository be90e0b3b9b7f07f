/*
 * Creates a multi-page box that accepts only page children and builds each page's component inside
 * the box, adding it under the page element's ID in child order.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.MultiPageBox;
import com.weldenex.ixml.document.comp.impl.PagePanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import org.xml.sax.Attributes;

/**
 * <multipagebox></multipagebox>
 */
public class IXMLMultiPageBoxNode extends IXMLBaseElement {

	private final NodeCompFactory<MultiPageBox> mf_oNodeFactory = new NodeCompFactory<MultiPageBox>(MultiPageBox.class, "createMultiPageBox");

	public IXMLMultiPageBoxNode(String p_strID) {
		super(EIXMLType.MULTIPAGEBOX, p_strID, true);
	}

	@Override
	protected MultiPageBox createComponentImpl(InfoStack p_oParentInfo, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		MultiPageBox oMPBox = mf_oNodeFactory.create(p_oCreateInfo);
		for (IXMLBaseElement oElement : this.getChildElements()) {
			// Each page gets a new InfoStack with the box as its parent component, and the cast
			// requires that each page element's component is a PagePanel.
			PagePanel oPage = (PagePanel)oElement.createComponent(new InfoStack(p_oParentInfo, oMPBox, false), p_oCreateInfo);
			oMPBox.add(oPage, oElement.getID());
		}
		return oMPBox;
	}

	@Override
	protected boolean allowToAddChildElement(IXMLBaseElement p_oNewChildElement) {
		// Only page elements are accepted as children, and any other type is refused.
		return p_oNewChildElement.getType() == EIXMLType.PAGE;
	}

	/**
	 * Registers all multipagebox related XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		IXMLTagHandler.registerTag(new IXMLTagHandler("multipagebox") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLMultiPageBoxNode(p_oAttributes.getValue("id"));
			}
		});
	}
}

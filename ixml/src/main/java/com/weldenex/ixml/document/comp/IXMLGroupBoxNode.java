/*
 * Builds a titled group box: the panel comes from createContainer and gets a titled border with
 * the caption attribute, wrapped around an inner padding border.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.FlexPanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.xml.sax.Attributes;

/**
 * <groupbox></groupbox>
 */
public class IXMLGroupBoxNode extends IXMLBaseContainer {
	public IXMLGroupBoxNode(String p_strID) {
		super(EIXMLType.GROUPBOX, p_strID);
	}

	@Override
	protected FlexPanel createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		FlexPanel oPanel = createContainer(p_oParentComponent, p_oCreateInfo);
		String strLabel = this.getAttributeAsString(EIXMLAttrib.CAPTION);
		// Padding is 7 pixels on the left, bottom and right, and 7 on top only when the caption is
		// empty: caption "Options" gives a top of 0, and an empty caption gives a top of 7.
		final Border oSpaceBorder = BorderFactory.createEmptyBorder(strLabel.length()==0 ? 7 : 0, 7, 7, 7);
		// The compound border puts the titled border outside and the padding inside, so the
		// padding lies between the title frame and the children.
		oPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(strLabel), oSpaceBorder));
		return oPanel;
	}

	/**
	 * Registers all groupbox related XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		IXMLTagHandler.registerTag(new IXMLTagHandler("groupbox") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLGroupBoxNode(p_oAttributes.getValue("id"));
			}
		});
	}
}

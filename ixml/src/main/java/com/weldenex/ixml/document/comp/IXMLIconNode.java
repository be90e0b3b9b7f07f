/*
 * Creates an icon as a JLabel obtained from the node factory and sets an ImageIcon on it when the
 * src attribute gives a URL.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.parser.IXMLTagHandler;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.xml.sax.Attributes;

/**
 * <icon />
 */
public class IXMLIconNode extends IXMLBaseElement {

	/**
	 * The factory builds the JLabel through the named creation method, so icon labels can be
	 * customised apart from plain labels.
	 */
	private final NodeCompFactory<JLabel> mf_oNodeFactory = new NodeCompFactory<JLabel>(JLabel.class, "createIcon");

	public IXMLIconNode(String p_strID) {
		super(EIXMLType.ICON, p_strID, false);
	}

	@Override
	protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
		JLabel oIcon = mf_oNodeFactory.create(p_oCreateInfo);
		URL oIconURL = getAttributeAsURL(EIXMLAttrib.SRC);
		// With no src URL the label is returned without an icon instead of failing.
		if (oIconURL != null) {
			oIcon.setIcon(new ImageIcon(oIconURL));
		}
		return oIcon;
	}

	/**
	 * Registers all icon related XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		IXMLTagHandler.registerTag(new IXMLTagHandler("icon") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLIconNode(p_oAttributes.getValue("id"));
			}
		});
	}
}

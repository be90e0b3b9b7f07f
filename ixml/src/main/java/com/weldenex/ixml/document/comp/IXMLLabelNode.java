/*
 * Creates single-line or multiline labels from a label element, depending on its multiline
 * attribute, and keeps their text current through LabelsCore change listeners. Each listener is a
 * LabelCaption built from the caption and is called once right away to set the starting text. A
 * single-line label with a labelfor attribute registers a LabelForHandler under the target ID, so
 * the target component is bound as the label's labelFor, and only such labels show a mnemonic.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.BaseFactory;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.KeepAliveReference;
import com.weldenex.ixml.common.LabelCaption;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.impl.MultilineLabel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;
import com.weldenex.ixml.labels.LabelsCore;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.xml.sax.Attributes;

/**
 * <label></label>
 */
public class IXMLLabelNode extends IXMLBaseElement {

	/**
	 * The two factories are separate so single-line JLabels and MultilineLabels can have their own
	 * creation methods, and the multiline attribute chooses between them.
	 */
	private final NodeCompFactory<JLabel> mf_oSLNodeFactory = new NodeCompFactory<JLabel>(JLabel.class, "createLabel");
	private final NodeCompFactory<MultilineLabel> mf_oMLNodeFactory = new NodeCompFactory<MultilineLabel>(MultilineLabel.class, "createMultiLineLabel");

	public IXMLLabelNode(String p_strID) {
		super(EIXMLType.LABEL, p_strID, false);
	}

	@Override
	protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) throws IXMLError {
		String strLabel = this.getAttributeAsString(EIXMLAttrib.CAPTION, false);
		int iTextAlign = this.getAttributeAsOption(EIXMLAttrib.TEXTALIGN);
		if (this.getAttributeAsBoolean(EIXMLAttrib.MULTILINE, false)) {
			// Without a maxwidth attribute the multiline label is given Short.MAX_VALUE as its
			// width limit.
			MultilineLabel oLabel = mf_oMLNodeFactory.create(p_oCreateInfo, this.getAttributeAsInt(EIXMLAttrib.MAXWIDTH, Short.MAX_VALUE));
			MLLabelChangeListener oChangeListener = new MLLabelChangeListener(strLabel, oLabel);
			// Calling the listener directly sets the starting text, since LabelsCore calls it only
			// when labels change later.
			oChangeListener.labelsChanged(false);
			// Only center and end alignments are mapped, and any other option leaves the label's
			// default alignment.
			if (iTextAlign == EIXMLAttrib.TEXTALIGN_VALUE_CENTER) {
				oLabel.setTextAlignment(MultilineLabel.ETextAlignment.CENTER);
			} else if (iTextAlign == EIXMLAttrib.TEXTALIGN_VALUE_END) {
				oLabel.setTextAlignment(MultilineLabel.ETextAlignment.END);
			}
			return oLabel;
		} else {
			// Single line label
			JLabel oLabel = mf_oSLNodeFactory.create(p_oCreateInfo);
			final String strLabelFor = this.getAttributeAsString(EIXMLAttrib.LABELFOR);
			SLLabelChangeListener oChangeListener;
			// A label with labelfor waits for its target through a handler under the target ID,
			// and only this case enables the mnemonic.
			if (strLabelFor.length() > 0) {
				p_oCreateInfo.registerIDHandler(strLabelFor, new LabelForHandler(oLabel));
				oChangeListener = new SLLabelChangeListener(strLabel, oLabel, true);
			} else {
				oChangeListener = new SLLabelChangeListener(strLabel, oLabel, false);
			}
			oChangeListener.labelsChanged(false);
			if (iTextAlign == EIXMLAttrib.TEXTALIGN_VALUE_CENTER) {
				oLabel.setHorizontalAlignment(SwingConstants.CENTER);
			} else if (iTextAlign == EIXMLAttrib.TEXTALIGN_VALUE_END) {
				oLabel.setHorizontalAlignment(SwingConstants.TRAILING);
			}
			return oLabel;
		}
	}

	/**
	 * Registers all label related XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		IXMLTagHandler.registerTag(new IXMLTagHandler("label") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLLabelNode(p_oAttributes.getValue("id"));
			}
		});
	}

	/**
	 * Helper class to automatically update the label caption of a single line label.
	 */
	private static class SLLabelChangeListener extends LabelCaption implements LabelsCore.ILabelsChangeListener {
		private final JLabel mf_oLabel;
		private final boolean mf_bSetMnemonic;

		public SLLabelChangeListener(String p_strLabel, JLabel p_oLabel, boolean p_bSetMnemonic) {
			super(p_strLabel);
			mf_oLabel = p_oLabel;
			mf_bSetMnemonic = p_bSetMnemonic;
			LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.REGULAR);
		}

		/**
		 * @see LabelsCore.ILabelsChangeListener
		 */
		public void labelsChanged(boolean p_bLocaleHasChanged) {
			// The caption text from toString is parsed into display text with the mnemonic marker
			// converted, a key code and a character index.
			final AttributeParser.MnemonicCaption oMnemonic = new AttributeParser.MnemonicCaption(this.toString());
			final JLabel oLabel = mf_oLabel;
			oLabel.setText(oMnemonic.mf_strConvertedCaption);
			if (mf_bSetMnemonic) {
				oLabel.setDisplayedMnemonic(oMnemonic.mf_iMnemonicKeyCode);
				oLabel.setDisplayedMnemonicIndex(oMnemonic.mf_iMnemonicIndex);
			} else {
				// An index of -1 shows no underlined mnemonic, even if the caption contains a
				// mnemonic marker.
				oLabel.setDisplayedMnemonicIndex(-1);
			}
		}
	}

	/**
	 * Helper class to automatically update the label caption of a multiline label.
	 */
	private static class MLLabelChangeListener extends LabelCaption implements LabelsCore.ILabelsChangeListener {
		private final KeepAliveReference<MultilineLabel> mf_oLabel;

		public MLLabelChangeListener(String p_strLabel, MultilineLabel p_oLabel) {
			super(p_strLabel);
			// The label is reached through a KeepAliveReference built with this listener as its
			// first argument, and labelsChanged reads it back through getReferrent.
			mf_oLabel = new KeepAliveReference<MultilineLabel>(this, p_oLabel);
			LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.REGULAR);
		}

		/**
		 * @see LabelsCore.ILabelsChangeListener
		 */
		public void labelsChanged(boolean p_bLocaleHasChanged) {
			mf_oLabel.getReferrent().setText(this.toString());
		}
	}

	/**
	 * Label for attribute handler
	 */
	private class LabelForHandler implements IIDHandler {
		private final JLabel mf_oLabel;
		private boolean m_bHandled = false;

		public LabelForHandler(JLabel p_oLabel) {
			mf_oLabel = p_oLabel;
		}

		/**
		 * Reports a warning through the factory when handleID was never called for the target ID,
		 * naming the ID and the label's current text.
		 */
		public void finish(String p_strID, BaseFactory p_oFactory) throws IXMLError {
			if (!m_bHandled)
					p_oFactory.handleWarning("Couldn't find component with ID \""+p_strID+"\" for label \""+mf_oLabel.getText()+"\".");
		}

		public void handleID(String p_strID, JComponent p_oIDComponent, BaseFactory p_oFactory) {
			// Binds the found component as the component the label describes and marks the handler
			// so finish gives no warning.
			mf_oLabel.setLabelFor(p_oIDComponent);
			m_bHandled = true;
		}
	}
}

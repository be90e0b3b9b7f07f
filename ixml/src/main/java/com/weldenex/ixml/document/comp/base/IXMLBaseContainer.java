/*
 * Builds a Swing flex panel from an element's children. createContainer picks the panel's
 * orientation from the ORIENT attribute, then fillBox has createBoxComponents turn each child into
 * a BoxComponent and adds each one to the panel under a flex constraint. Spacers, separators,
 * nested containers and ordinary components are each sized and configured differently, chosen by
 * element type. setComponentSize fixes the preferred size and moves the minimum and maximum bounds
 * out to it so the layout can honour it.
 */
package com.weldenex.ixml.document.comp.base;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.IXMLSeparatorNode;
import com.weldenex.ixml.document.comp.IXMLSpacerNode;
import com.weldenex.ixml.document.comp.flexlayout.FlexLayout;
import com.weldenex.ixml.document.comp.impl.FlexPanel;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public abstract class IXMLBaseContainer extends IXMLBaseElement {

	public IXMLBaseContainer(EIXMLType p_eType, String p_strID) {
		super(p_eType, p_strID, true);
	}

	public FlexPanel createContainer(InfoStack p_oInfoStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		// Any ORIENT option other than the horizontal value gives a vertical box.
		boolean bIsVerticalBox = getAttributeAsOption(EIXMLAttrib.ORIENT) != EIXMLAttrib.ORIENT_VALUE_HORIZONTAL;

		var oPanel = new FlexPanel(bIsVerticalBox);
		fillBox(oPanel, bIsVerticalBox, p_oInfoStack, p_oCreateInfo);
		return oPanel;
	}

	protected void fillBox(FlexPanel p_oPanel, boolean p_bIsVerticalBox, InfoStack p_oInfoStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		LinkedList<BoxComponent> oElementList = createBoxComponents(getChildElements(), p_bIsVerticalBox, p_oInfoStack, p_oCreateInfo);

		for (BoxComponent oComponent : oElementList) {
			Object oConstraint;

			// Without a spacing attribute the bare flex integer is the constraint; otherwise a
			// FlexConstraint carries both, e.g. flex 2 with spacing 5 becomes FlexConstraint(2,
			// 5).
			if (oComponent.mf_iSpacing == BoxComponent.DEFAULT_SPACING) {
				oConstraint = oComponent.mf_iFlexValue;
			}
			else {
				oConstraint = new FlexLayout.FlexConstraint(oComponent.mf_iFlexValue, oComponent.mf_iSpacing);
			}

			// The child's ID is passed along with the component and its constraint.
			p_oPanel.add(oComponent.mf_oComponent, oConstraint, oComponent.mf_oElement.getID());
		}
	}

	protected static LinkedList<BoxComponent> createBoxComponents(List<IXMLBaseElement> p_oChildElements, boolean p_bIsVerticalBox, InfoStack p_oInfoStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		LinkedList<BoxComponent> oElementList = new LinkedList<>();

		for (IXMLBaseElement oElement : p_oChildElements) {
			EIXMLType eElementType = oElement.getType();

			switch (eElementType) {
				case SPACER: {
					JComponent oSpacer = ((IXMLSpacerNode) oElement).createSpacer(p_bIsVerticalBox);

					// A spacer defaults to 7 along the box axis and 0 across it, so in a vertical
					// box with no WIDTH or HEIGHT it gets width 0 and height 7.
					setComponentSize(
							oSpacer,
							oElement.getAttributeAsInt(EIXMLAttrib.WIDTH, p_bIsVerticalBox ? 0 : 7),
							oElement.getAttributeAsInt(EIXMLAttrib.HEIGHT, p_bIsVerticalBox ? 7 : 0)
							);

					// Spacing is passed as null, so spacers keep DEFAULT_SPACING and fillBox gives
					// them a plain flex constraint.
					oElementList.add(new BoxComponent(oSpacer, oElement.getAttributeAsInt(EIXMLAttrib.FLEX), null, oElement));
					break;
				}

				case SEPARATOR: {
					// Separators get flex 0 and no spacing, so fillBox adds them with the
					// constraint 0.
					oElementList.add(new BoxComponent(((IXMLSeparatorNode) oElement).createSeparator(p_bIsVerticalBox), 0, null, oElement));
					break;
				}

				case BOX:
				case GRID:
				case GROUPBOX:
				case RADIOGROUP:
				case TABBOX:
				case STACK: {
					// Nested containers are added directly, without the IXMLComponentContainer
					// wrapper, so the alignment, tooltip and disabled attributes are not applied
					// to them.
					JComponent oBox = oElement.createComponent(p_oInfoStack, p_oCreateInfo);
					setComponentOpaque(oBox, p_oInfoStack);
					setComponentSize(oBox, oElement.getAttributeAsInt(EIXMLAttrib.WIDTH), oElement.getAttributeAsInt(EIXMLAttrib.HEIGHT));

					oElementList.add(new BoxComponent(oBox, oElement.getAttributeAsInt(EIXMLAttrib.FLEX), oElement.getAttributeAsInt(EIXMLAttrib.SPACING), oElement));
					break;
				}

				default: {
					// Other components are wrapped so that HALIGN and VALIGN can position them; an
					// option matching none of the branches below leaves the wrapper's alignment as
					// it is.
					IXMLComponentContainer oComponent = new IXMLComponentContainer(
							oElement.createComponent(p_oInfoStack, p_oCreateInfo)
							);
					setComponentOpaque(oComponent.getComponent(), p_oInfoStack);
					setComponentSize(oComponent.getComponent(), oElement.getAttributeAsInt(EIXMLAttrib.WIDTH), oElement.getAttributeAsInt(EIXMLAttrib.HEIGHT));

					int iAlignment = oElement.getAttributeAsOption(EIXMLAttrib.HALIGN);

					if (iAlignment == EIXMLAttrib.HALIGN_VALUE_STRETCH) {
						oComponent.setHorzAlign(IXMLComponentContainer.EAlign.STRETCH);
					}
					else if (iAlignment == EIXMLAttrib.HALIGN_VALUE_CENTER) {
						oComponent.setHorzAlign(IXMLComponentContainer.EAlign.CENTER);
					}
					else if (iAlignment == EIXMLAttrib.HALIGN_VALUE_END) {
						oComponent.setHorzAlign(IXMLComponentContainer.EAlign.END);
					}

					iAlignment = oElement.getAttributeAsOption(EIXMLAttrib.VALIGN);

					if (iAlignment == EIXMLAttrib.VALIGN_VALUE_STRETCH) {
						oComponent.setVertAlign(IXMLComponentContainer.EAlign.STRETCH);
					}
					else if (iAlignment == EIXMLAttrib.VALIGN_VALUE_TOP) {
						oComponent.setVertAlign(IXMLComponentContainer.EAlign.START);
					}
					else if (iAlignment == EIXMLAttrib.VALIGN_VALUE_BOTTOM) {
						oComponent.setVertAlign(IXMLComponentContainer.EAlign.END);
					}

					String strTooltip = oElement.getAttributeAsString(EIXMLAttrib.TOOLTIP);
					if (strTooltip.length() > 0) {
						oComponent.getComponent().setToolTipText(strTooltip);
					}

					// DISABLED defaults to false, so the component stays enabled unless the
					// attribute is set.
					oComponent.getComponent().setEnabled(!oElement.getAttributeAsBoolean(EIXMLAttrib.DISABLED, false));

					oElementList.add(new BoxComponent(oComponent, oElement.getAttributeAsInt(EIXMLAttrib.FLEX), oElement.getAttributeAsInt(EIXMLAttrib.SPACING), oElement));
				}
			}

		}

		return oElementList;
	}

	public static void setComponentOpaque(JComponent p_oComponent, InfoStack p_oInfoStack) {
		// Opacity is only ever switched off here; when the flag is true the component's own
		// setting is left alone.
		if (p_oInfoStack.mf_bCreateOpaque == false) {
			p_oComponent.setOpaque(p_oInfoStack.mf_bCreateOpaque);
		}
	}

	public static void setComponentSize(JComponent p_oComponent, Integer p_oWidth, Integer p_oHeight) {
		// With neither dimension given, the component's own sizes are left untouched.
		if (p_oWidth == null && p_oHeight == null) {
			return;
		}

		// Example: preferred 100x20 with width 50 becomes 50x20; a minimum of 60x10 drops to 50x10
		// and a maximum of 80x20 stays, since it already contains 50x20.
		Dimension oSize = p_oComponent.getPreferredSize();
		if (p_oWidth != null) {
			oSize.width = p_oWidth;
		}
		if (p_oHeight != null) {
			oSize.height = p_oHeight;
		}
		p_oComponent.setPreferredSize(oSize);

		Dimension oMinMaxSize = p_oComponent.getMinimumSize();
		if (oMinMaxSize.width > oSize.width) {
			oMinMaxSize.width = oSize.width;
		}
		if (oMinMaxSize.height > oSize.height) {
			oMinMaxSize.height = oSize.height;
		}
		p_oComponent.setMinimumSize(oMinMaxSize);

		oMinMaxSize = p_oComponent.getMaximumSize();
		if (oMinMaxSize.width < oSize.width) {
			oMinMaxSize.width = oSize.width;
		}
		if (oMinMaxSize.height < oSize.height) {
			oMinMaxSize.height = oSize.height;
		}
		p_oComponent.setMaximumSize(oMinMaxSize);
	}

	public static class BoxComponent {

		/**
		 * Marks a child with no spacing attribute, which fillBox checks to choose a plain flex
		 * constraint.
		 */
		public final static int DEFAULT_SPACING = -1;

		public final JComponent mf_oComponent;
		public final IXMLBaseElement mf_oElement;
		public final int mf_iFlexValue;
		public final int mf_iSpacing;

		public BoxComponent(JComponent p_oComponent, Integer p_oFlexValue, Integer p_oSpacing, IXMLBaseElement p_oElement) {
			mf_oComponent = p_oComponent;
			// A missing flex value counts as 0.
			mf_iFlexValue = p_oFlexValue != null ? p_oFlexValue.intValue() : 0;
			mf_iSpacing = p_oSpacing != null ? p_oSpacing.intValue() : DEFAULT_SPACING;
			mf_oElement = p_oElement;
		}
	}
}

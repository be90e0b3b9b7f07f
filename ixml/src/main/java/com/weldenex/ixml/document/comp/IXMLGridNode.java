/*
 * Builds a Swing grid from a grid element whose children are one columns element and one rows
 * element, so that cells in the same position line up across rows. Column elements supply a
 * per-column flex value and extra spacing, and row elements supply the cells. Each column's width
 * is the widest preferred width of any cell at that position, plus that column's spacing. Every
 * cell is wrapped in a container of that width and placed in a horizontal FlexPanel for its row,
 * and the row panels are stacked in a vertical FlexPanel.
 */
package com.weldenex.ixml.document.comp;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.IXMLPanel;
import com.weldenex.ixml.document.comp.base.EIXMLAttrib;
import com.weldenex.ixml.document.comp.base.EIXMLType;
import com.weldenex.ixml.document.comp.base.IXMLBaseContainer;
import com.weldenex.ixml.document.comp.base.IXMLBaseElement;
import com.weldenex.ixml.document.comp.base.IXMLComponentGridContainer;
import com.weldenex.ixml.document.comp.impl.FlexPanel;
import com.weldenex.ixml.document.parser.IXMLTagHandler;
import com.weldenex.ixml.misc.IntVector;

import java.util.LinkedList;

import javax.swing.JComponent;

import org.xml.sax.Attributes;

public class IXMLGridNode extends IXMLBaseContainer {
	/**
	 * Each flag is set once the first child of its type is accepted and is never reset, so
	 * allowToAddChildElement refuses a second columns or rows child.
	 */
	private boolean m_bColumnsAdded = false;
	private boolean m_bRowsAdded = false;

	public IXMLGridNode(String p_strID) {
		super(EIXMLType.GRID, p_strID);
	}

	/**
	 * Runs in three passes: it reads column flex values, then builds each row's cells while
	 * tracking the widest cell per column, then adds column spacing to those widths before
	 * building the panels.
	 */
	@Override
	protected JComponent createComponentImpl(InfoStack p_oInfoStack, CreateInfo p_oCreateInfo) throws IXMLError, IXMLException {
		LinkedList<IXMLBaseElement> oChildElements = this.getChildElements();
		LinkedList<IXMLBaseElement> oColumns = null, oRows = null;
		int iIndex = 0, iColumnCount = 0;
		// Sort into column/row lists.
		for (IXMLBaseElement oElement : oChildElements) {
			if (oElement instanceof IXMLColumns) {
				oColumns =  oElement.getChildElements();
			} else if (oElement instanceof IXMLRows) {
				oRows = oElement.getChildElements();
			} else {
				// Any child other than columns or rows stops creation with an
				// IllegalStateException.
				throw new IllegalStateException("Unknown child element.");
			}
		}
		// Without a rows child the grid is an empty IXMLPanel, even when columns are defined.
		if (oRows == null) {
			return new IXMLPanel();
		}
		IntVector oColumnsFlexValues = new IntVector(10);
		// Get column flex values
		if (oColumns != null) {
			for (IXMLBaseElement oElement : oColumns) {
				// Flex values are stored by column position, and a column without a flex attribute
				// leaves its slot unset.
				Integer oFlexValue = oElement.getAttributeAsInt(EIXMLAttrib.FLEX);
				if (oFlexValue != null) {
					oColumnsFlexValues.setElementAt(oFlexValue, iIndex);
				}
				iColumnCount++;
				iIndex++;
			}
		}
		LinkedList<RowContainer> oComponentRows = new LinkedList<>();
		IntVector oColumnPrefWidths = new IntVector(10);
		for (IXMLBaseElement oElement : oRows) {
			// Each row's children become BoxComponents, and a cell's position in this list is its
			// column index.
			LinkedList<BoxComponent> oComponents = createBoxComponents(oElement.getChildElements(), false, p_oInfoStack, p_oCreateInfo);
			// Determine max width
			iIndex = 0;
			for (BoxComponent oComponent : oComponents) {
				// The width kept is a running maximum over rows: cells of 40 and 60 pixels at
				// index 0 in two rows leave 60 in slot 0.
				oColumnPrefWidths.setElementAt(Math.max(oColumnPrefWidths.elementAt(iIndex), oComponent.mf_oComponent.getPreferredSize().width), iIndex);
				iIndex++;
			}
			// Each child of the rows element is cast to IXMLRow so its flex and ID can be read
			// when the row panel is added.
			oComponentRows.add(new RowContainer(oComponents, (IXMLRow)oElement));
			iColumnCount = Math.max(iColumnCount, oComponents.size());
		}
		// Get column spacing values & set preferred sizes
		if (oColumns != null) {
			iIndex = 0;
			for (IXMLBaseElement oElement : oColumns) {
				Integer oSpacingValue = oElement.getAttributeAsInt(EIXMLAttrib.SPACING);
				if (oSpacingValue != null) {
					// Spacing is added once to the column's final maximum, not to each cell: a
					// 60-pixel column with spacing 5 gets 65.
					oColumnPrefWidths.setElementAt(oColumnPrefWidths.elementAt(iIndex) + oSpacingValue, iIndex);
				}
				iIndex++;
			}
		}
		// Create parent component for rows (vertical list).
		FlexPanel oPanel = new FlexPanel(true);
		// Fill with row panels.
		for (RowContainer oGridRow : oComponentRows) {
			// Row container
			FlexPanel oRowPanel = new FlexPanel(false);
			int iColumnIndex = 0;
			// Set opaque state of row panel
			IXMLBaseContainer.setComponentOpaque(oRowPanel, p_oInfoStack);
			// Fill row container with column containers.
			for (BoxComponent oComponent : oGridRow.mf_oComponentList) {
				// Create column container
				IXMLComponentGridContainer oContainer = new IXMLComponentGridContainer(oComponent.mf_oComponent);
				// Set width
				oContainer.setPreferredContainerSize(oColumnPrefWidths.elementAt(iColumnIndex), -1);
				// Add container.
				oRowPanel.add(oContainer, oColumnsFlexValues.elementAt(iColumnIndex), oComponent.mf_oElement.getID());
				iColumnIndex++;
			}
			// Add row container to grid container
			oPanel.add(oRowPanel, oGridRow.mf_oRow.getAttributeAsInt(EIXMLAttrib.FLEX), oGridRow.mf_oRow.getID());
		}
		return oPanel;
	}

	@Override
	protected boolean allowToAddChildElement(IXMLBaseElement p_oElement) {
		switch(p_oElement.getType()) {
			case COLUMNS:
				if (!m_bColumnsAdded) {
					m_bColumnsAdded = true;
					return true;
				}
				break;
			case ROWS:
				if (!m_bRowsAdded) {
					m_bRowsAdded = true;
					return true;
				}
				break;
		}

		// Reached for repeated columns or rows children and for any other element type.
		return false;
	}

	/**
	 * A simple structure that binds the row component list and the IXMLGrid node that represents the row together.
	 */
	private static class RowContainer {
		public final LinkedList<BoxComponent> mf_oComponentList;
		public final IXMLRow mf_oRow;
		public RowContainer(LinkedList<BoxComponent> p_oComponentList, IXMLRow p_oRow) {
			mf_oComponentList = p_oComponentList;
			mf_oRow = p_oRow;
		}
	}

	/*
	 * Elements
	 */
	public static class IXMLColumns extends IXMLBaseElement {
		/**
		 * Only holds column elements, which the grid reads for their flex and spacing attributes,
		 * so it creates no component.
		 */
		public IXMLColumns() {
			super(EIXMLType.COLUMNS, null, true);
		}

		@Override
		protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) {
			// Load from child elements
			return null;
		}
	}

	/**
	 * A column is read only for its flex and spacing attributes.
	 */
	public static class IXMLColumn extends IXMLBaseElement {
		public IXMLColumn() {
			super(EIXMLType.COLUMN, null, false);
		}

		@Override
		protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) {
			// Only used as data holder
			return null;
		}
	}

	public static class IXMLRows extends IXMLBaseElement {
		public IXMLRows() {
			super(EIXMLType.ROWS, null, true);
		}

		@Override
		protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) {
			// Load from child elements
			return null;
		}
	}

	/**
	 * The row's ID is the key of its row panel in the grid, and its children become the cells.
	 */
	public static class IXMLRow extends IXMLBaseElement {
		public IXMLRow(String p_strID) {
			super(EIXMLType.ROW, p_strID, true);
		}

		@Override
		protected JComponent createComponentImpl(InfoStack p_oParentComponent, CreateInfo p_oCreateInfo) {
			return null;
		}
	}

	/**
	 * Registers all grid XML tags with the IXMLTagHandler.
	 */
	public static void registerTags() {
		// Only grid and row pass on the id attribute, while columns, column and rows are created
		// without one.
		IXMLTagHandler.registerTag(new IXMLTagHandler("grid") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLGridNode(p_oAttributes.getValue("id"));
			}
		});
		IXMLTagHandler.registerTag(new IXMLTagHandler("columns") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLColumns();
			}
		});
		IXMLTagHandler.registerTag(new IXMLTagHandler("column") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLColumn();
			}
		});
		IXMLTagHandler.registerTag(new IXMLTagHandler("rows") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLRows();
			}
		});
		IXMLTagHandler.registerTag(new IXMLTagHandler("row") {
			public IXMLBaseElement create(Attributes p_oAttributes) {
				return new IXMLRow(p_oAttributes.getValue("id"));
			}
		});
	}

}

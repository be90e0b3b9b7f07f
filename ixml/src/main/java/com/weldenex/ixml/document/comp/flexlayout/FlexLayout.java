package com.weldenex.ixml.document.comp.flexlayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.LinkedList;

/**
 * A flexible layout manager. The user can specify a flex value for each component within
 * this layout. The flex value determines how much an element grows relative to other
 * elements when more than the preferred space is available. Elements with a flex value
 * of 0 keep their preferred size.
 * 
 * Of course, the user can specify spacing between elements.
 * 
 * You can specify a flex value (and a spacing value) by passing an Integer or a
 * FlexConstraint when adding an element to this layout manager.
 */
public class FlexLayout implements LayoutManager2
{
	/// the default spacing value if no other value is provided
	public static final int DEFAULT_CELL_SPACING = 7;

	/// whether this layout manager emulates a vertical box layout
	private final boolean mf_bIsVerticalLayout;

	/// the spacing value to use when no constraint is provided
	private final int mf_iCellSpacing;

	/// a list of all components and their layout flags
	private final LinkedList<FlexArrangeHelper> mf_oComponentList = new LinkedList<FlexArrangeHelper>();

	/**
	 * constructor
	 * due to the nature of this layout manager, the caller has to provide this information
	 * whether the resulting layout is horizontal or vertical. horizontal => horizontal box
	 * layout. 
	 * 
	 * @param   p_bIsVerticalLayout   this layout manager emulates a vertical box layout
	 */
	public FlexLayout(boolean p_bIsVerticalLayout)
	{
		this(p_bIsVerticalLayout, DEFAULT_CELL_SPACING);
	}

	/**
	 * constructor
	 * due to the nature of this layout manager, the caller has to provide this information
	 * whether the resulting layout is horizontal or vertical. horizontal => horizontal box
	 * layout. 
	 * also, the caller can provide the spacing between elements.
	 * 
	 * @param   p_bIsVerticalLayout   this layout manager emulates a vertical box layout
	 * @param   p_iCellSpacing        the spacing between elements
	 */
	public FlexLayout(boolean p_bIsVerticalLayout, int p_iCellSpacing)
	{
		mf_bIsVerticalLayout = p_bIsVerticalLayout;
		mf_iCellSpacing = p_iCellSpacing;
	}

	/**
	 * returns true if and only if this layout manager is vertical.
	 */
	public boolean isVerticalLayout()
	{
		return mf_bIsVerticalLayout;
	}

	/**
	 * adds a component to the layout manager
	 * 
	 * @param p_oComponent   the component to be added
	 * @param p_oFlexValue   the flex and spacing values for the component to be added
	 */
	public void addLayoutComponent(Component p_oComponent, Object p_oFlexValue)
	{
		int iFlexValue = 0;
		int iSpacing = mf_iCellSpacing;

		if (p_oFlexValue != null)
		{
			if (p_oFlexValue instanceof Integer)
			{
				// A negative flex is clamped to 0, so that component never grows beyond its
				// preferred size.
				iFlexValue = Math.max(((Integer)p_oFlexValue).intValue(), 0);
			}
			else
			{
				if (p_oFlexValue instanceof FlexConstraint)
				{
					FlexConstraint oFlexConstraint = (FlexConstraint)p_oFlexValue;
					iFlexValue = Math.max(oFlexConstraint.mf_iFlexValue, 0);
					// A FlexConstraint overrides the layout-wide spacing for this component only.
					iSpacing = oFlexConstraint.mf_iSpacing;
				}
				else
				{
					// Any other constraint type is rejected rather than ignored.
					throw new IllegalArgumentException("Only \"Integer\" and \"FlexConstraint\" instances are allowed as constraints.");
				}
			}
		}

		FlexArrangeHelper oConstraint = new FlexArrangeHelper(p_oComponent, iFlexValue, iSpacing);
		mf_oComponentList.add(oConstraint);
	}

	/**
	 * Left empty; components are only tracked when added through the constraint overload.
	 */
	public void addLayoutComponent(String p_strName, Component p_oComponent)
	{
	}

	public void removeLayoutComponent(Component p_oComponent)
	{
		int iIndex = 0;
		for (FlexArrangeHelper oConstraint : mf_oComponentList)
		{
			// Matches by identity and removes only the first matching entry. Removing by index
			// while iterating works only because the method returns right afterwards.
			if (oConstraint.mf_oComponent == p_oComponent)
			{
				mf_oComponentList.remove(iIndex);
				return;
			}
			++iIndex;
		}
	}

	public float getLayoutAlignmentX(Container p_oLayoutedContainer)
	{
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container p_oLayoutedContainer)
	{
		return 0.0f;
	}

	public void invalidateLayout(Container p_oLayoutedContainer)
	{
	}

	/**
	 * Sums minimum sizes and gaps along the axis, takes the largest minimum across it, then adds
	 * insets. Example: vertical, heights 20 and 30, spacing 7, top and bottom insets 2 each,
	 * giving a height of 61.
	 */
	public Dimension minimumLayoutSize(Container p_oLayoutedContainer)
	{
		Dimension oSize = new Dimension();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		// The last entry's spacing is skipped, matching the n-1 gaps used in sizeElements. On an
		// empty list this is null and the loop does not run.
		FlexArrangeHelper oLastConstraint = mf_oComponentList.peekLast();
		for (FlexArrangeHelper oConstraint : mf_oComponentList)
		{
			Dimension oCompSize = oConstraint.mf_oComponent.getMinimumSize();
			if (mf_bIsVerticalLayout)
			{
				oSize.width = Math.max(oSize.width, oCompSize.width);
				if (oConstraint != oLastConstraint)
				{
					oSize.height += oConstraint.mf_iSpacing;
				}
				oSize.height += oCompSize.height;
			}
			else
			{
				if (oConstraint != oLastConstraint)
				{
					oSize.width += oConstraint.mf_iSpacing;
				}
				oSize.width += oCompSize.width;
				oSize.height = Math.max(oSize.height, oCompSize.height);
			}
		}
		oSize.width += oInsets.left + oInsets.right;
		oSize.height += oInsets.top + oInsets.bottom;

		return oSize;
	}

	public Dimension preferredLayoutSize(Container p_oLayoutedContainer)
	{
		Dimension oSize = new Dimension();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		FlexArrangeHelper oLastConstraint = mf_oComponentList.peekLast();
		for (FlexArrangeHelper oConstraint : mf_oComponentList)
		{
			Dimension oCompSize = oConstraint.mf_oComponent.getPreferredSize();
			if (mf_bIsVerticalLayout)
			{
				oSize.width = Math.max(oSize.width, oCompSize.width);
				if (oConstraint != oLastConstraint)
				{
					oSize.height += oConstraint.mf_iSpacing;
				}
				oSize.height += oCompSize.height;
			}
			else
			{
				if (oConstraint != oLastConstraint)
				{
					oSize.width += oConstraint.mf_iSpacing;
				}
				oSize.width += oCompSize.width;
				oSize.height = Math.max(oSize.height, oCompSize.height);
			}
		}
		oSize.width += oInsets.left + oInsets.right;
		oSize.height += oInsets.top + oInsets.bottom;

		return oSize;
	}

	public Dimension maximumLayoutSize(Container p_oLayoutedContainer)
	{
		Dimension oSize = new Dimension();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		FlexArrangeHelper oLastConstraint = mf_oComponentList.peekLast();
		if (mf_bIsVerticalLayout)
		{
			// The cross axis starts unbounded at Short.MAX_VALUE and is narrowed to the smallest
			// component maximum.
			oSize.width = Short.MAX_VALUE;
		}
		else
		{
			oSize.height = Short.MAX_VALUE;
		}

		for (FlexArrangeHelper oConstraint : mf_oComponentList)
		{
			Dimension oCompSize = oConstraint.mf_oComponent.getMaximumSize();
			if (mf_bIsVerticalLayout)
			{
				oSize.width = Math.min(oSize.width, oCompSize.width);
				if (oConstraint != oLastConstraint)
				{
					oSize.height += oConstraint.mf_iSpacing;
				}
				oSize.height += oCompSize.height;
				// Once any component or the running sum reaches Short.MAX_VALUE the axis counts as
				// unbounded, so the sum stops growing past it.
				if (oCompSize.height >= Short.MAX_VALUE || oSize.height >= Short.MAX_VALUE)
				{
					oSize.height = Short.MAX_VALUE;
				}
			}
			else
			{
				oSize.height = Math.min(oSize.height, oCompSize.height);
				if (oConstraint != oLastConstraint)
				{
					oSize.width += oConstraint.mf_iSpacing;
				}
				oSize.width += oCompSize.width;
				if (oCompSize.width >= Short.MAX_VALUE || oSize.width >= Short.MAX_VALUE)
				{
					oSize.width = Short.MAX_VALUE;
				}
			}
		}

		// Insets are not added to an unbounded size, so it stays exactly Short.MAX_VALUE.
		if (oSize.width < Short.MAX_VALUE)
		{
			oSize.width += oInsets.left + oInsets.right;
		}
		if (oSize.height < Short.MAX_VALUE)
		{
			oSize.height += oInsets.top + oInsets.bottom;
		}

		return oSize;
	}

	public void layoutContainer(Container p_oLayoutedContainer)
	{
		Dimension oSize = p_oLayoutedContainer.getSize();
		Insets oInsets = p_oLayoutedContainer.getInsets();
		int iSize;
		FlexArranger.FlexAdditionalLayoutInfo oInfo;

		if (mf_bIsVerticalLayout)
		{
			// Every component is stretched to the full inner size across the axis, whatever its
			// own size in that direction.
			oInfo = new FlexArranger.FlexAdditionalLayoutInfo(oInsets, oSize.width - oInsets.left - oInsets.right);
			iSize = oSize.height - oInsets.top - oInsets.bottom;
		}
		else
		{
			oInfo = new FlexArranger.FlexAdditionalLayoutInfo(oInsets, oSize.height - oInsets.top - oInsets.bottom);
			iSize = oSize.width - oInsets.left - oInsets.right;
		}
		// With zero or negative inner space, components keep their previous bounds.
		if (iSize <= 0 || oInfo.mf_iOtherDimSize <= 0)
		{
			// no space left. nothing to do...
			return;
		}

		FlexArranger.sizeElements(mf_oComponentList, iSize, oInfo);
	}

	public static class FlexConstraint
	{
		public final int mf_iFlexValue;
		public final int mf_iSpacing;

		public FlexConstraint(int p_iFlexValue, int p_iSpacing)
		{
			mf_iFlexValue = p_iFlexValue;
			mf_iSpacing = p_iSpacing;
		}
	}

	// information for each component belonging to this layout manager
	private class FlexArrangeHelper implements FlexArranger.IFlexArrangable
	{
		public final Component mf_oComponent;
		public final int mf_iFlexValue;
		public final int mf_iSpacing;

		public FlexArrangeHelper(Component p_oComponent, int p_iFlexValue, int p_iSpacing)
		{
			mf_oComponent = p_oComponent;
			mf_iFlexValue = p_iFlexValue;
			mf_iSpacing = p_iSpacing;
		}

		public int getFlexValue()
		{
			return mf_iFlexValue;
		}

		public int getSpacing()
		{
			return mf_iSpacing;
		}

		public int getMinimumSize()
		{
			Dimension oSize = mf_oComponent.getMinimumSize();
			return mf_bIsVerticalLayout ? oSize.height : oSize.width;
		}

		public int getPreferredSize()
		{
			Dimension oSize = mf_oComponent.getPreferredSize();
			return mf_bIsVerticalLayout ? oSize.height : oSize.width;
		}

		public int getMaximumSize()
		{
			Dimension oSize = mf_oComponent.getMaximumSize();
			return mf_bIsVerticalLayout ? oSize.height : oSize.width;
		}

		public void setBounds(int p_iPos, int p_iSize, FlexArranger.FlexAdditionalLayoutInfo p_oInfo)
		{
			if (mf_bIsVerticalLayout)
			{
				// The arranger's positions start at 0, so the insets shift them into the
				// container's inner area.
				mf_oComponent.setBounds(p_oInfo.mf_oInsets.left, p_oInfo.mf_oInsets.top + p_iPos, p_oInfo.mf_iOtherDimSize, p_iSize);
			}
			else
			{
				mf_oComponent.setBounds(p_oInfo.mf_oInsets.left + p_iPos, p_oInfo.mf_oInsets.top, p_iSize, p_oInfo.mf_iOtherDimSize);
			}
		}
	}
}

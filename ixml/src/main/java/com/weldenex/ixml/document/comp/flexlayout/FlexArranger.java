/*
 * Shares a given length along one axis among a list of elements and then places them end to end.
 * Each element starts at its preferred size; any shortfall is taken away evenly down to each
 * minimum, and any surplus is handed out in proportion to flex values up to each maximum. Passes
 * repeat until the gap is used up or no element can still change. Finally setBounds is called in
 * list order with a running position, and the extra info object is handed through to it unchanged.
 */
package com.weldenex.ixml.document.comp.flexlayout;

import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

public final class FlexArranger
{
	private FlexArranger()
	{
	}

	public static void sizeElements(List<? extends IFlexArrangable> p_oElementList, int p_iOverallSize, FlexAdditionalLayoutInfo p_oInfo)
	{
		// An empty list returns at once, so setBounds is never called.
		if (p_oElementList.size() == 0)
		{
			return;
		}

		int iPrefSize = 0;
		int iOverallFlex = 0;
		int iOverallSpacing = 0;
		LinkedList<ResizeInfo> oResizeList = new LinkedList<ResizeInfo>();
		for (IFlexArrangable oArrangable : p_oElementList)
		{
			int iCurPrefSize = oArrangable.getPreferredSize();
			oResizeList.add(new ResizeInfo(oArrangable, iCurPrefSize));
			iPrefSize += iCurPrefSize;
			iOverallFlex += oArrangable.getFlexValue();
			// The check runs after the add, so the last element's spacing is left out of the
			// total.
			if (oResizeList.size() != p_oElementList.size())
			{
				iOverallSpacing += oArrangable.getSpacing();
			}
		}

		// Example: size 100, preferred sizes 30 and 40 and one spacing of 7 leave 23 to hand out.
		int iRemainingDifference = p_iOverallSize - iPrefSize - iOverallSpacing;
		int iRemainingElements;
		if (iRemainingDifference == 0)
		{
			// nothing to do...
			iRemainingElements = 0;
		}
		else if (iRemainingDifference < 0)
		{
			// Shrinking splits the gap over element count, while growing (below) splits it over
			// flex units; with total flex 0 and a surplus, the loop never runs.
			iRemainingElements = p_oElementList.size();
		}
		else
		{
			iRemainingElements = iOverallFlex;
		}

		// Repeats until the difference is used up or no element that can still change size is left.
		while (iRemainingDifference != 0 && iRemainingElements > 0)
		{
			// Division truncates toward zero, and the remainder goes out one pixel per element.
			// Example: 23 over flex 1 and 2 gives 7 with 2 left over, so the first element gets
			// 7+1 and the second 14+1, which totals 23.
			int iDifference = (iRemainingDifference) / (iRemainingElements);
			int iOnePxWiderCount = Math.abs(iRemainingDifference) % iRemainingElements;
			for (ResizeInfo oResizeInfo : oResizeList)
			{
				if (iRemainingDifference == 0)
				{
					break;
				}

				if (!oResizeInfo.m_bTakeIntoAccount)
				{
					continue;
				}

				// are we too small or too large?
				if (iRemainingDifference < 0)
				{
					if (oResizeInfo.m_iMinMaxSize == -1)
					{
						// first iteration
						oResizeInfo.m_iMinMaxSize = oResizeInfo.mf_oArrangable.getMinimumSize();
					}
					// we are too large. try to shrink us evenly
					oResizeInfo.m_iSize += iDifference;
					if (oResizeInfo.m_iSize < oResizeInfo.m_iMinMaxSize)
					{
						// whoops, we are too small
						iRemainingDifference -= oResizeInfo.m_iMinMaxSize - (oResizeInfo.m_iSize - iDifference);
						oResizeInfo.m_iSize = oResizeInfo.m_iMinMaxSize;
						oResizeInfo.m_bTakeIntoAccount = false;
						iRemainingElements--;
					}
					else
					{
						if (iOnePxWiderCount > 0 && oResizeInfo.m_iSize > oResizeInfo.m_iMinMaxSize)
						{
							oResizeInfo.m_iSize--;
							iOnePxWiderCount--;
							iRemainingDifference -= iDifference - 1;
						}
						else
						{
							iRemainingDifference -= iDifference;
							if (oResizeInfo.m_iSize == oResizeInfo.m_iMinMaxSize)
							{
								oResizeInfo.m_bTakeIntoAccount = false;
								iRemainingElements--;
							}
						}
					}
				}
				else if (iRemainingDifference > 0)
				{
					int iFlexValue = oResizeInfo.mf_oArrangable.getFlexValue();
					if (iFlexValue > 0)
					{
						if (oResizeInfo.m_iMinMaxSize == -1)
						{
							// first iteration
							oResizeInfo.m_iMinMaxSize = oResizeInfo.mf_oArrangable.getMaximumSize();
						}
						// we are too small. try to grow us evenly
						oResizeInfo.m_iSize += iDifference * iFlexValue;
						if (oResizeInfo.m_iSize > oResizeInfo.m_iMinMaxSize)
						{
							// whoops, we are too big
							iRemainingDifference -= oResizeInfo.m_iMinMaxSize - (oResizeInfo.m_iSize - iDifference * iFlexValue);
							oResizeInfo.m_iSize = oResizeInfo.m_iMinMaxSize;
							oResizeInfo.m_bTakeIntoAccount = false;
							iRemainingElements -= iFlexValue;
						}
						else
						{
							if (iOnePxWiderCount > 0 && oResizeInfo.m_iSize < oResizeInfo.m_iMinMaxSize)
							{
								oResizeInfo.m_iSize++;
								iOnePxWiderCount--;
								iRemainingDifference -= iDifference * iFlexValue + 1;
							}
							else
							{
								iRemainingDifference -= iDifference * iFlexValue;
								if (oResizeInfo.m_iSize == oResizeInfo.m_iMinMaxSize)
								{
									oResizeInfo.m_bTakeIntoAccount = false;
									iRemainingElements -= iFlexValue;
								}
							}
						}
					}
					else
					{
						// we are not flexible
						oResizeInfo.m_bTakeIntoAccount = false;
					}
				}
			}
		}

		// now change the size of each component
		int iPos = 0;
		for (ResizeInfo oResizeInfo : oResizeList)
		{
			// Positions start at 0, relative to the start of the available space.
			oResizeInfo.mf_oArrangable.setBounds(iPos, oResizeInfo.m_iSize, p_oInfo);
			iPos += oResizeInfo.m_iSize + oResizeInfo.mf_oArrangable.getSpacing();
		}
	}

	private static class ResizeInfo
	{
		/**
		 * Set to false once an element reaches its limit or, when growing, has no flex; later
		 * passes then skip it.
		 */
		public boolean m_bTakeIntoAccount = true;
		public final IFlexArrangable mf_oArrangable;
		public int m_iSize;
		/**
		 * A value of -1 means not yet read; it holds the minimum when shrinking and the maximum
		 * when growing.
		 */
		public int m_iMinMaxSize = -1;   // TODO: find more descriptive name

		public ResizeInfo(IFlexArrangable p_oArrangable, int p_iPrefSize)
		{
			mf_oArrangable = p_oArrangable;
			m_iSize = p_iPrefSize;
		}
	}

	public static class FlexAdditionalLayoutInfo
	{
		public final Insets mf_oInsets;
		/**
		 * This is the extent across the layout axis, given unchanged to every setBounds call.
		 */
		public final int mf_iOtherDimSize;

		public FlexAdditionalLayoutInfo(Insets p_oInsets, int p_iOtherDimSize)
		{
			mf_oInsets = p_oInsets;
			mf_iOtherDimSize = p_iOtherDimSize;
		}
	}

	public static interface IFlexArrangable
	{
		int getFlexValue();

		int getSpacing();

		int getMinimumSize();

		int getPreferredSize();

		int getMaximumSize();

		/**
		 * The position is an offset from the start of the available space, not an absolute
		 * coordinate.
		 */
		void setBounds(int p_iPos, int p_iSize, FlexAdditionalLayoutInfo p_oInfo);
	}
}

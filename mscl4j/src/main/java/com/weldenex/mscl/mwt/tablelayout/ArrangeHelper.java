package com.weldenex.mscl.mwt.tablelayout;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * this helper class implements methods to arrange boxes to fit a specific row or column width<br>
 * this is essential for the CTable implementation
 */
final class ArrangeHelper
{
	/**
	 * this method spreads a value equally over a group of boxes<br>
	 * the remaining pixels of the division are given one by one to the first boxes
	 * @param boxGroup_ - the boxes to expand
	 * @param leftOverValueLength - the value to spread over the boxes
	 */
	static void expandElements( Vector<IArrangeInfo> boxGroup_, int leftOverValueLength )
	{
		//compute the equal share of each box
		int prop = leftOverValueLength / boxGroup_.size();
		// Example: 10 pixels over 3 boxes gives 3 each plus 1 to the first box, so +4, +3, +3. The
		// group must not be empty; the row only calls this when there are visible auto-glue cells.
		int pixelleft = leftOverValueLength % boxGroup_.size();

		for ( IArrangeInfo box : boxGroup_ )
		{
			int length = box.getCurrentSize() + prop;

			//spread the left pixel to all box elements
			if ( pixelleft > 0 )
			{
				length++;
				pixelleft--;
			}

			//set the new size
			box.setSize( length );
		}
	}

	/**
	 * this method implements an algorithm to shrink a group of boxes by a specific overall value<br>
	 * the value is equally spread to all boxes
	 * @param boxGroup_ - the group of boxes to shrink
	 * @param leftOverValueLength - the overall width to shrink
	 * @return this is either zero or the rest pixel which weren't used (boxes couldn't be shrunken anymore) 
	 */
	static int shrinkElements( Vector<IArrangeInfo> boxGroup_, int leftOverValueLength )
	{
		//this helper class summarizes all box information
		class ShrinkInfo implements Comparable
		{
			//the current box
			final IArrangeInfo m_info;

			//the current size of the table cell
			final int m_iCurSize;

			//the minimum size of the table cell
			final int m_iMinimumSize;

			ShrinkInfo( IArrangeInfo iInfo_ )
			{
				this.m_info = iInfo_;
				m_iCurSize = iInfo_.getCurrentSize();
				m_iMinimumSize = iInfo_.getMinimumSize();
			}

			@Override
			public int compareTo( Object obj_ )
			{
				//this is a comparison based on the shrinkable slack (smallest first)
				ShrinkInfo other = (ShrinkInfo)obj_;
				int iSlack = m_iCurSize - m_iMinimumSize;
				int iOtherSlack = other.m_iCurSize - other.m_iMinimumSize;

				// Smallest slack first: boxes that hit their floor early are handled first, and
				// the pixels they can't give up are spread over the remaining boxes.
				if ( iSlack > iOtherSlack )
				{
					return 1;
				}
				else if ( iSlack < iOtherSlack )
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
		}

		//compute all info required by the arrange row function
		ShrinkInfo[] shrinkInfoList = new ShrinkInfo[boxGroup_.size()];

		Iterator<IArrangeInfo> itBoxes = boxGroup_.iterator();
		int index = 0;

		while ( itBoxes.hasNext() )
		{
			IArrangeInfo info = itBoxes.next();

			shrinkInfoList[index] = new ShrinkInfo( info );
			index++;
		}

		//sort the infos based on the shrinkable slack
		Arrays.sort( shrinkInfoList );

		//compute the average pixels we have to shrink for each element
		int leftPixel = leftOverValueLength;
		// The group must not be empty; ABaseRow checks the size before each call.
		int prop = leftPixel / shrinkInfoList.length;
		int pixelleft = leftPixel % shrinkInfoList.length;

		//remove the average pixels from each box
		for ( int iPos = 0; iPos < shrinkInfoList.length; iPos++ )
		{
			ShrinkInfo info = shrinkInfoList[iPos];

			//is the flag to use also pixelleft for that cell
			boolean isAddPixel = false;

			//do we have to count the left pixel for this cell
			if ( pixelleft > 0 )
			{
				isAddPixel = true;
				pixelleft--;
			}

			//the new size of the current cell
			int iNewSize = info.m_iCurSize - ( prop + ( isAddPixel ? 1 : 0 ) );

			//now check if it stays bigger than the minimum
			if ( ( ( iNewSize ) < info.m_iMinimumSize ) )
			{
				//only the pixels down to the minimum size can be removed from this element
				leftPixel -= ( info.m_iCurSize - info.m_iMinimumSize );

				//set the new size without overlaying the minimum size
				info.m_info.setSize( info.m_iMinimumSize );

				//if this is the last element to shrink
				if ( iPos + 1 == shrinkInfoList.length )
				{
					// The last box can't pass its shortfall on, so it is returned for the caller
					// to take from the next group.
					return leftPixel;
				}

				//re-arrange the remaining elements
				prop = leftPixel / ( shrinkInfoList.length - iPos - 1 );
				// Example: shrinking by 9 over three boxes at 20 with minimums 18, 5, 5. The first
				// box drops to 18 (2 taken), the remaining 7 splits into 4 and 3, giving 18, 16,
				// 17, and 0 is returned.
				pixelleft = leftPixel % ( shrinkInfoList.length - iPos - 1 );
			}
			else
			{
				//adjust the size of the box making it smaller
				info.m_info.setSize( info.m_iCurSize - ( prop + ( isAddPixel ? 1 : 0 ) ) );

				//reduce the difference
				leftPixel -= ( prop + ( isAddPixel ? 1 : 0 ) );
			}
		}

		return leftPixel;
	}
}

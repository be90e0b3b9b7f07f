/*
 * Keeps a LinkedList in ascending compareTo order by routing each insertion through add(Type),
 * which checks the first element, then the last, and only then scans the middle. A flag fixed at
 * construction decides whether an element comparing equal to one already present is inserted or
 * refused with false. The positional add, addFirst and addLast throw, so callers cannot break the
 * order, while add(Type) calls the superclass versions directly.
 */
package com.weldenex.mscl;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Extension of a LinkedList which sorts the elements automatically.
 * 
 */
public class CSortedLinkedList<Type extends Comparable<Type>> extends LinkedList<Type>
{
	// atributes
	private final boolean	mf_bAreIdenticalElementsAllow;

	/**
	 * Creates a new {@code CSortedLinkedList} with the given behaviour
	 * 
	 * @param p_bAreIdenticalElementsAllow
	 *        Specifies whether identical elements must not be added or not.
	 */
	public CSortedLinkedList(boolean p_bAreIdenticalElementsAllow)
	{
		super();
		mf_bAreIdenticalElementsAllow = p_bAreIdenticalElementsAllow;
	}

	/**
	 * @see #add(int, Comparable)
	 */
	@Override
	public boolean add(Type p_oElement)
	{
		if (isEmpty())
		{
			super.addFirst(p_oElement);
			return true;
		}
		
		int iResult;

		iResult = p_oElement.compareTo(super.getFirst());

		if (iResult <= 0)
		{
			if (mf_bAreIdenticalElementsAllow || iResult != 0)
			{
				super.addFirst(p_oElement);
				return true;
			}
			else
				return false;
		}

		iResult = p_oElement.compareTo(super.getLast());

		if (iResult >= 0)
		{
			if (mf_bAreIdenticalElementsAllow || iResult != 0)
			{
				super.addLast(p_oElement);
				return true;
			}
			else
				return false;
		}

		// Here the element is greater than the first and smaller than the last, so index 0 is
		// skipped and the scan always stops before the end; for [1,5,9], adding 7 passes 5 and is
		// inserted at index 2, giving [1,5,7,9].
		ListIterator<Type> it = super.listIterator();
		Type oCurElement = it.next();
		oCurElement = it.next();
		int i = 1;

		do
		{
			iResult = p_oElement.compareTo(oCurElement);

			if (iResult <= 0)
			{
				if (mf_bAreIdenticalElementsAllow || iResult != 0)
				{
					super.add(i, p_oElement);
					return true;
				}
				else
					return false;
			}

			oCurElement = it.next();
			i++;

		} while (true);
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void add(int p_iIndex, Type p_oElement)
	{
		throw new IllegalStateException("Must not be used!");
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void addFirst(Type p_oElement)
	{
		throw new IllegalStateException("Must not be used!");
	}

	/**
	 * @deprecated
	 */
	@Override
	@Deprecated
	public void addLast(Type p_oElement)
	{
		throw new IllegalStateException("Must not be used!");
	}
}

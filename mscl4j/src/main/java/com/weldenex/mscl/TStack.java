/*
 * Keeps an ordered list of items that can be reordered by moving an item to either end. remove and
 * getIndex compare by identity (==), not equals, and act only on the first match.
 */
package com.weldenex.mscl;

import java.util.LinkedList;
import java.util.ListIterator;

public class TStack<Type> {

	private LinkedList<Type>  m_oStack = new LinkedList<Type>();



	public final void addFirst(Type t) {
		m_oStack.addFirst(t);
	}

	public final void addLast(Type t) {
		m_oStack.addLast(t);
	}

	public void remove(Type t) {
		final ListIterator<Type> oIterator = m_oStack.listIterator();
		while(oIterator.hasNext()) {
			if(oIterator.next() == t) {
				oIterator.remove();
				break;
			}
		}
	}

	/**
	 * If t is not in the list, remove does nothing and t is still added, so the list grows by one.
	 */
	public final void moveToFront(Type t) {
		remove(t);
		m_oStack.addFirst(t);
	}

	public final void moveToBack(Type t) {
		remove(t);
		m_oStack.addLast(t);
	}

	public final Type getFirst() {
		return m_oStack.getFirst();
	}

	public final Type getLast() {
		return m_oStack.getLast();
	}

	public final Type getAt(int iIndex) {
		return m_oStack.get(iIndex);
	}

	/**
	 * Counts positions from the front while iterating; returns -1 when no item is the same object.
	 */
	public final int getIndex(Type t) {
		int iIdx = 0;
		final ListIterator<Type> oIterator = m_oStack.listIterator();
		for(;oIterator.hasNext(); ++iIdx) {
			if(oIterator.next() == t)
				return iIdx;
		}

		return -1;
	}

	public final int getSize() {
		return m_oStack.size();
	}

	public final ListIterator<Type> getIterator() {
		return m_oStack.listIterator();
	}

}

package com.weldenex.fred.client.util.avltree;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Sorted set in the natural order of its elements, with the range iterators the effort tree
 * needs. The balanced tree itself is the one of {@link TreeSet}.
 * <p>
 * Elements must not change their order while they are contained; remove them before such a
 * change and add them again afterwards.
 */
public class AVLTree<T extends Comparable<? super T>> extends TreeSet<T>
{
    /** Class every element must have, checked by {@link #checkTree(PrintWriter)}. */
    private final Class<T> mf_oElementClass;

    public AVLTree(final Class<T> p_oElementClass)
    {
        super();
        mf_oElementClass = p_oElementClass;
    }

    /**
     * @return the smallest element, or null if the tree is empty
     */
    @Override
    public T first()
    {
        return isEmpty() ? null : super.first();
    }

    /**
     * @return the largest element, or null if the tree is empty
     */
    @Override
    public T last()
    {
        return isEmpty() ? null : super.last();
    }

    /**
     * @return all elements in ascending order
     */
    public Iterator<T> iteratorUpAll()
    {
        return iterator();
    }

    /**
     * @return the elements from p_oFrom to p_oTo, both inclusive, in ascending order. The bounds
     *         need not be contained. Nothing is returned if a bound is null or p_oFrom is larger
     *         than p_oTo.
     */
    public Iterator<T> iteratorUpBetween(final T p_oFrom, final T p_oTo)
    {
        if (p_oFrom == null || p_oTo == null || p_oFrom.compareTo(p_oTo) > 0)
            return Collections.emptyIterator();
        return subSet(p_oFrom, true, p_oTo, true).iterator();
    }

    /**
     * @return the elements from p_oFrom (inclusive, need not be contained) upwards
     */
    public Iterator<T> iteratorUpLarger(final T p_oFrom)
    {
        return tailSet(p_oFrom, true).iterator();
    }

    /**
     * @return the elements from p_oFrom (inclusive, need not be contained) downwards
     */
    public Iterator<T> iteratorDown(final T p_oFrom)
    {
        return headSet(p_oFrom, true).descendingIterator();
    }

    /**
     * Checks that every element has the element class and is strictly larger than its
     * predecessor, and writes the result to p_oPrintWriter.
     *
     * @throws AVLTreeException if the tree is broken
     */
    public void checkTree(final PrintWriter p_oPrintWriter)
    {
        T oPrevious = null;
        int iCount = 0;
        for (final T oElement : this)
        {
            if (!mf_oElementClass.isInstance(oElement))
                throw new AVLTreeException("element " + iCount + " is no " + mf_oElementClass.getName());
            if (oPrevious != null && oPrevious.compareTo(oElement) >= 0)
                throw new AVLTreeException("element " + iCount + " is not larger than its predecessor");
            oPrevious = oElement;
            iCount++;
        }
        p_oPrintWriter.println("AVLTree<" + mf_oElementClass.getSimpleName() + ">: " + iCount + " elements in order");
    }
}

package com.weldenex.ixml.misc;

/**
 * The class IntVector implements a growable vector of ints that is useful When
 * storing simple int's since Vector requires all values added to be objects.
 */

public class IntVector implements Cloneable
{

	/** Current index of the first free entry. */
	protected int m_iFirstFree = 0;

	/** The current map size (absolute). */
	protected int m_iMapCapacity;

	/** Size for growing/shrinking the map objects. */
	protected int m_iIncreaseSize;

	/** The vector map. */
	protected int[] m_aiMap;


	/**
	 * Size id for the growable array. Make a default sized vector of 32.
	 */
	public IntVector()
	{
		this.m_iIncreaseSize = 32;
		this.m_iMapCapacity = this.m_iIncreaseSize;
		this.m_aiMap = new int[this.m_iIncreaseSize];
	}


	/**
	 * Size id for the growable array. Make a default vector with a capacity of
	 * blocksize.
	 *
	 * @param blocksize The size of the initial array.
	 */
	public IntVector( int blocksize )
	{
		// blocksize is also the growth step, so it must be positive for the vector to make room
		// when full.
		this.m_iIncreaseSize = blocksize;
		this.m_iMapCapacity = blocksize;
		this.m_aiMap = new int[blocksize];
	}


	/**
	 * Size id for the growable array. Make a default vector with a capicity of
	 * blocksize and grow by increases of increaseSize.
	 *
	 * @param blocksize The size of the initial array.
	 * @param increaseSize The increase size of the array.
	 */
	public IntVector( int blocksize, int increaseSize )
	{
		this.m_iIncreaseSize = increaseSize;
		this.m_iMapCapacity = blocksize;
		this.m_aiMap = new int[blocksize];
	}

	/**
	 * Vector Copy Constructor. Used to make a deep copy of an existing vector
	 *
	 * @param v The int vector to copy values from.
	 */
	public IntVector( IntVector v )
	{
		// Allocates the full source capacity but copies only the used entries; the rest of the
		// copy stays zero.
		this.m_aiMap = new int[v.m_iMapCapacity];
		this.m_iMapCapacity = v.m_iMapCapacity;
		this.m_iFirstFree = v.m_iFirstFree;
		this.m_iIncreaseSize = v.m_iIncreaseSize;
		System.arraycopy( v.m_aiMap, 0, this.m_aiMap, 0, this.m_iFirstFree );
	}


	/**
	 * counts the number of "real" elements in the vector.
	 * @return The number of elements in the map vector.
	 */
	public final int size()
	{
		return this.m_iFirstFree;
	}

	/**
	 * Set's the size of the useful elements in the vector to sz
	 * @param sz The new size for the vector
	 */
	public final void setSize( int sz )
	{
		// Neither grows nor clears. The new size must not exceed the capacity, and entries exposed
		// by a larger size keep whatever the array holds.
		this.m_iFirstFree = sz;
	}

	/**
	 * add an element on the end of the vector
	 *
	 * @param value The int value to add
	 */
	public final void addElement( int value )
	{
		// Grows while one slot is still free: with capacity 32 and 31 entries, adding the 32nd
		// grows to 64 first. growBy copies the whole old array into the new one.
		if( this.m_iFirstFree + 1 >= this.m_iMapCapacity )
			growBy( this.m_iIncreaseSize );

		this.m_aiMap[this.m_iFirstFree] = value;
		++this.m_iFirstFree;
	}


	/**
	 * @param value The int value
	 * @param numberOfElements size of the vector.
	 */
	public final void addElements( int value, int numberOfElements )
	{
		// Grows by the step plus the count, so one call always makes room: size 30, capacity 32,
		// step 32 and 10 new entries give capacity 74.
		if( this.m_iFirstFree + numberOfElements >= this.m_iMapCapacity )
			growBy( this.m_iIncreaseSize + numberOfElements );

		for( int i = 0; i < numberOfElements; ++i )
		{
			this.m_aiMap[this.m_iFirstFree] = value;
			++this.m_iFirstFree;
		}
	}


	/**
	 * @param numberOfElements size of the vector.
	 */
	public final void addElements( int numberOfElements )
	{
		if( this.m_iFirstFree + numberOfElements >= this.m_iMapCapacity )
			growBy( this.m_iIncreaseSize + numberOfElements );

		// Advances the size without writing. New entries hold whatever the array contained: 0 in
		// fresh storage, Integer.MIN_VALUE after a removal.
		this.m_iFirstFree += numberOfElements;
	}


	/**
	 * Increase the capacity of the map by 'p_iIncreaseSize' entries.
	 *
	 * @param p_iIncreaseSize Number of entries to increase the map by.
	 */
	protected void growBy( int p_iIncreaseSize )
	{
		this.m_iMapCapacity += p_iIncreaseSize;
		int[] aiNewMap = new int[this.m_iMapCapacity];
		System.arraycopy( this.m_aiMap, 0, aiNewMap, 0, this.m_aiMap.length );
		this.m_aiMap = aiNewMap;
	}

	/**
	 * Inserts an element at the specifeid index.
	 *
	 * @param value The int to insert.
	 *
	 * @param at The index to insert at.
	 */
	public final void insertElementAt( int value, int at )
	{
		if( this.m_iFirstFree + 1 >= this.m_iMapCapacity )
			growBy( this.m_iIncreaseSize );

		// Shifts the entries from 'at' onward one slot right: with size 3 and at 1, entries 1 and
		// 2 move to 2 and 3. An 'at' equal to the size appends without shifting.
		if( at <= this.m_iFirstFree - 1 )
			System.arraycopy( this.m_aiMap, at, this.m_aiMap, at + 1, this.m_iFirstFree - at );
		this.m_aiMap[at] = value;
		++this.m_iFirstFree;
	}


	/**
	 * Removes all the elements from the vector. Just set the used size to 0.
	 */
	public final void removeAllElements()
	{
		// Vacated slots are marked with Integer.MIN_VALUE instead of keeping their old values.
		for( int i = 0; i < this.m_iFirstFree; i++ )
			this.m_aiMap[i] = Integer.MIN_VALUE;
		this.m_iFirstFree = 0;
	}


	/**
	 * Removes the first occurrence of the value "s" from the vector.
	 *
	 * @param s Value to remove from the map.
	 *
	 * @return Return false in case the value was not found in the map.
	 */
	public final boolean removeElement( int s )
	{
		for( int i = 0; i < this.m_iFirstFree; ++i )
		{
			if( this.m_aiMap[i] == s )
			{
				// Removing the last entry has nothing to shift, so its slot is marked instead.
				if( i + 1 < this.m_iFirstFree )
					System.arraycopy( this.m_aiMap, i + 1, this.m_aiMap, i, this.m_iFirstFree - i - 1 );
				else
					this.m_aiMap[i] = Integer.MIN_VALUE;

				--this.m_iFirstFree;
				return true;
			}
		}

		return false;
	}


	/**
	 * Removes the object at index i from the vector.
	 *
	 * @param i The index to remove the object from.
	 */
	public final void removeElementAt( int i )
	{
		if( i + 1 < this.m_iFirstFree )
			System.arraycopy( this.m_aiMap, i + 1, this.m_aiMap, i, this.m_iFirstFree - i - 1 );
		else
			this.m_aiMap[i] = Integer.MIN_VALUE;

		--this.m_iFirstFree;
	}

	/**
	 * set the element at "index" of the vector to value
	 * @param value The value to set in the map.
	 * @param index The index to set the value in.
	 */
	public final void setElementAt( int value, int index )
	{
		// Grows so that the index fits: capacity 32, step 32 and index 40 grow by 40 to 72.
		// Writing past the size extends the size, and skipped entries keep their array content.
		if( index >= this.m_iMapCapacity )
			growBy( this.m_iIncreaseSize + ( index - this.m_iMapCapacity ) );
		if( index >= this.m_iFirstFree )
			this.m_iFirstFree = index + 1;
		this.m_aiMap[index] = value;
	}

	/**
	 * get the element "i" of the vector
	 *
	 * @param i The index whose value is wanted.
	 *
	 * @return Return the value found at index i.
	 */
	public final int elementAt( int i )
	{
		// Reads at or beyond the size return 0, which cannot be told apart from a stored 0.
		if( i >= this.m_iFirstFree )
			return 0;

		return this.m_aiMap[i];
	}

	/**
	 * @param s The number to check for in the vector.
	 */
	public final boolean contains( int s )
	{
		for( int i = 0; i < this.m_iFirstFree; ++i )
		{
			if( this.m_aiMap[i] == s )
				return true;
		}

		return false;
	}


	/**
	 * searches for the first occurance of "elem" . starting from the
	 * specified index.
	 * @param elem The value to look for.
	 * @param index The index to start searching at.
	 * @return Return the index of the found value on success.
	 * Otherwise Integer.MIN_VALUE .
	 */
	public final int indexOf( int elem, int index )
	{
		for( int i = index; i < this.m_iFirstFree; ++i )
		{
			if( this.m_aiMap[i] == elem )
				return i;
		}

		// Not found is Integer.MIN_VALUE, not -1; callers must test for that value.
		return Integer.MIN_VALUE;
	}


	/**
	 * searches for the first occurance of "elem" . starting from the
	 * begining of the vector.
	 * @param elem The value to look for.
	 * @return Return the index of the found value on success.
	 * Otherwise Integer.MIN_VALUE .
	 */
	public final int indexOf( int elem )
	{
		for( int i = 0; i < this.m_iFirstFree; ++i )
		{
			if( this.m_aiMap[i] == elem )
				return i;
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * searches for the last occurance of "elem" . starting from the
	 * end of the vector.
	 * @param elem The object to look for.
	 * @return Return the index of the found object on success.
	 * Otherwise Integer.MIN_VALUE.
	 */

	public final int lastIndexOf( int elem )
	{
		for( int i = this.m_iFirstFree - 1; i >= 0; --i )
		{
			if( this.m_aiMap[i] == elem )
				return i;
		}

		return Integer.MIN_VALUE;
	}


	/**
	 * Generates (and returns) a a duplicate of the calling object by
	 * calling the copy constructor.
	 *
	 * @return The clone of this object.
	 */
	@Override
	public Object clone()
	{
		return new IntVector( this );
	}


}

package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.exceptions.CFredRuntimeException;

/**
 * Provides a data mask which contains all possible flags that can be chosen to create a filter.
 * 
 * Though this is a small class with only a couple of methods, the characteristics of Java make it more comfortable to create objects like this one whenever any parameter was changed instead of having a global object in the application's core class that is checked and maybe rewritten every time.
 */
public class DataMask
{
    // A mutable version of this class is provided for the bulk of changes. This can then be converted to an immutable variant to notify the listeners.
    // This means, the class does not have to be mutable uselessly to cope with its changeable nature. The values of the object do not change when the object's behavior is used as part of filters.
    
    /**
     * Performs a binary filter test, testing for property equality <code>(v ^ f) == 0</code>.
     * 
     * @param iValue
     * @param iFlag
     * @return 
     */
    public static boolean passesFilter(int iValue, int iFlag) {
        // True only when every bit matches, which means only when iValue equals iFlag.
        return (iValue ^ iFlag) == 0;
    }
    
    /**
     * Performs a binary filter test, testing for property equality and also takes the mask <code>m</code> into account: <code>((v ^ f) & m) == 0</code>.
     * 
     * @param iValue
     * @param iFlag
     * @param iMask
     * @return 
     */
    public static boolean passesFilter(int iValue, int iFlag, int iMask) {
        // Only bits set in iMask must agree; for example, v=1010b, f=1000b and m=1100b give 0010b
        // & 1100b = 0, so the test passes.
        return ((iValue ^ iFlag) & iMask) == 0;
    }
    
    /**
     * Returns bit <code>iBitPosition</code> of an integer.
     * 
     * @param iValue
     * @param iBitPosition <code>0 <= x <= 31</code>.
     * @return
     * @throws CFredRuntimeException Throws an exception if <code>x < 0</code> or <code>x > 31</code>.
     */
    public static boolean getBit(int iValue, int iBitPosition) 
        throws CFredRuntimeException
    {
        // The range check matters because Java uses only the low five bits of a shift distance, so
        // 1 << 32 would silently be 1.
        if ((iBitPosition < 0) || (iBitPosition > 31))
            throw new CFredRuntimeException("Index < 0 or > 31");
        
        int	iMask = 1 << iBitPosition;
        return ((iValue & iMask) == iMask);
    }
    
    /**
     * Sets or unsets bit <code>iBitPosition</code> of an integer.
     * 
     * @param iValue
     * @param iBitPosition <code>0 <= x <= 31</code>.
     * @param bSetToOne 
     * @return
     */
    public static int setBit(int iValue, int iBitPosition, boolean bSetToOne) 
        throws CFredRuntimeException
    {
        // Same range check as getBit, for the same shift-wrapping reason.
        if ((iBitPosition < 0) || (iBitPosition > 31))
            throw new CFredRuntimeException("Index < 0 or > 31");
        
        int iMask = 1 << iBitPosition;
        return (bSetToOne ? iValue | iMask : iValue & ~iMask);
    }
    
    /**
     * Mirrors the bits so that bit i moves to bit 15 - i; 1 becomes (short) 0x8000, which is
     * -32768.
     */
    public static short reverse(short iValue) {
        short iReversedValue = 0;
        for (short iBitPosition = 0; iBitPosition <= 15; iBitPosition++) {
            // The casts keep bit 15 as the sign bit; the test still works because & promotes both
            // operands to int with sign extension.
            short iMask = (short) (1 << iBitPosition);
            short iReversedMask = (short) (1 << (15 - iBitPosition));
            if ((iValue & iMask) != 0)
                iReversedValue |= iReversedMask;
        }
        
        return iReversedValue;
    }
    
    /**
     * Same mirroring over 32 bits, where bit i goes to bit 31 - i; 1 becomes Integer.MIN_VALUE.
     */
    public static int reverse(int iValue) {
        int iReversedValue = 0;
        for (int iBitPosition = 0; iBitPosition <= 31; iBitPosition++) {
            int iMask = 1 << iBitPosition;
            int iReversedMask = 1 << (31 - iBitPosition);
            if ((iValue & iMask) != 0)
                iReversedValue |= iReversedMask;
        }
        
        return iReversedValue;
    }
    
    /**
     * 64-bit version; the 1L shifts keep the masks from wrapping at 32 bits.
     */
    public static long reverse(long iValue) {
        long iReversedValue = 0;
        for (int iBitPosition = 0; iBitPosition <= 63; iBitPosition++) {
            long iMask = 1L << iBitPosition;
            long iReversedMask = 1L << (63 - iBitPosition);
            if ((iValue & iMask) != 0)
                iReversedValue |= iReversedMask;
        }
        
        return iReversedValue;
    }

    /**
     * Returns a bitset representation of a value. The string will have a length of 16.
     * 
     * @param iValue
     * @return 
     */
    public static String bits(short iValue) {
        // The most significant bit comes first; bits((short) 5) gives thirteen zeros followed by
        // "101", and -1 gives sixteen ones.
        char[] achBitSet = new char[16];
        for (int iBitPosition = 15; iBitPosition >= 0; iBitPosition--) {
            if ((iValue & ((short) (1 << iBitPosition))) != 0)
                achBitSet[16 - iBitPosition - 1] = '1';
            else
                achBitSet[16 - iBitPosition - 1] = '0';
        }
        return new String(achBitSet);
    }
    
    /**
     * Returns a bitset representation of a value. The string will have a length of 32.
     * 
     * @param iValue
     * @return 
     */
    public static String bits(int iValue) {
        char[] achBitSet = new char[32];
        for (int iBitPosition = 31; iBitPosition >= 0; iBitPosition--) {
            if ((iValue & (1 << iBitPosition)) != 0)
                achBitSet[32 - iBitPosition - 1] = '1';
            else
                achBitSet[32 - iBitPosition - 1] = '0';
        }
        return new String(achBitSet);
    }
    
    /**
     * Returns a bitset representation of a value. The string will have a length of 64.
     * 
     * @param iValue
     * @return 
     */
    public static String bits(long iValue) {
        // Uses 1L so that positions above 31 are tested; an int shift would wrap around.
        char[] achBitSet = new char[64];
        for (int iBitPosition = 63; iBitPosition >= 0; iBitPosition--) {
            if ((iValue & (1L << iBitPosition)) != 0)
                achBitSet[64 - iBitPosition - 1] = '1';
            else
                achBitSet[64 - iBitPosition - 1] = '0';
        }
        return new String(achBitSet);
    }

    // File
    public final boolean madeChanges;
    public final boolean isFileOpened;
    public final boolean isViewOpened;
    public final boolean isOpenLocalProjectAvailable;
    public final boolean isOpenTeamProjectAvailable;
    public final boolean isOpenTeamTaskAvailable;
    public final boolean isOpenProjectAvailable;
    public final boolean isOpenTaskAvailable;
    // Project
    public final boolean isProjectSelected;
    public final boolean isProjectClosed;
    public final boolean isTeamSelection;
    public final boolean isUserProjectLeader;
    // Task
    public final boolean isTaskSelected;
    // Category
    public final boolean isCategorySelected;
    // Effort
    public final boolean isEffortSelected;
    public final boolean areMultipleEffortsSelected;
    public final boolean isCollidingEffortSelected;

    /**
     * Copies every flag, so a field added to MutableDataMask must also be declared above and
     * copied here, or it is lost from the snapshot.
     */
    public DataMask(MutableDataMask oOriginal) {
        // Copy properties
        this.madeChanges = oOriginal.madeChanges;
        // File
        this.isFileOpened = oOriginal.isFileOpened;
        this.isViewOpened = oOriginal.isViewOpened;
        this.isOpenLocalProjectAvailable = oOriginal.isOpenLocalProjectAvailable;
        this.isOpenTeamProjectAvailable = oOriginal.isOpenTeamProjectAvailable;
        this.isOpenTeamTaskAvailable = oOriginal.isOpenTeamTaskAvailable;
        this.isOpenProjectAvailable = oOriginal.isOpenProjectAvailable;
        this.isOpenTaskAvailable = oOriginal.isOpenTaskAvailable;
        // Project
        this.isProjectSelected = oOriginal.isProjectSelected;
        this.isProjectClosed = oOriginal.isProjectClosed;
        this.isTeamSelection = oOriginal.isTeamSelection;
        this.isUserProjectLeader = oOriginal.isUserProjectLeader;
        // Task
        this.isTaskSelected = oOriginal.isTaskSelected;
        // Category
        this.isCategorySelected = oOriginal.isCategorySelected;
        // Effort
        this.isEffortSelected = oOriginal.isEffortSelected;
        this.areMultipleEffortsSelected = oOriginal.areMultipleEffortsSelected;
        this.isCollidingEffortSelected = oOriginal.isCollidingEffortSelected;
    }
    
    /**
     * A mutable variant of this class. Filter methods are not included.
     */
    public static class MutableDataMask {
        /**
         * All flags start false, so a fresh mask describes a state where nothing is opened or
         * selected.
         */
        public boolean madeChanges = false;
        // File
        public boolean isFileOpened = false;
        public boolean isViewOpened = false;
        public boolean isOpenLocalProjectAvailable = false;
        public boolean isOpenTeamProjectAvailable = false;
        public boolean isOpenTeamTaskAvailable = false;
        public boolean isOpenProjectAvailable = false;
        public boolean isOpenTaskAvailable = false;
        // Project
        public boolean isProjectSelected = false;
        public boolean isProjectClosed = false;
        public boolean isTeamSelection = false;
        public boolean isUserProjectLeader = false;
        // Task
        public boolean isTaskSelected = false;
        // Category
        public boolean isCategorySelected = false;
        // Effort
        public boolean isEffortSelected = false;
        public boolean areMultipleEffortsSelected = false;
        public boolean isCollidingEffortSelected = false;
        
        /**
         * Generates a constant data mask instance of the state of this instance.
         * @return 
         */
        public DataMask readonly() {
            // Each call returns a new snapshot; later changes to this object do not reach it.
            return new DataMask(this);
        }
    }
}

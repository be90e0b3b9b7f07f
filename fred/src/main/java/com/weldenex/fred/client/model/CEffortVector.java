package com.weldenex.fred.client.model;

import com.weldenex.fred.client.util.CollectionUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * Vector of efforts that keeps track of the total duration of its efforts.
 */

public class CEffortVector extends Vector<CEffortImpl>
{

   /**
    * This is the sum of getDuration over the contents. It is kept in step by add, addSorted and
    * remove. After any other change, refreshDuration recomputes it.
    */
   private int m_iDuration = 0;

   /**
    * Konstruktur
    * @param p_iCapacity Kapazität
    */
   public CEffortVector(final int p_iCapacity)
   {
      // When full, the vector grows by 100 slots at a time.
      super(p_iCapacity, 100);
   }

   /**
    * Returns the duration of all efforts (all persons)
    * @return Return the effort duration
    */
   public int getDuration()
   {
      return m_iDuration;
   }

   public int getEffortCount()
   {
      return super.size();
   }

   public CEffortImpl getEffort(final int p_iIndex)
   {
      return super.get(p_iIndex);
   }

   /**
    * @see java.util.Vector#add(java.lang.Object)
    */
   @Override
   public synchronized boolean add(final CEffortImpl p_oEffort)
   {
      m_iDuration += p_oEffort.getDuration();
      return super.add(p_oEffort);
   }

   /**
    * Inserts the effort before the first larger effort.
    * @param p_oEffort Der zuzufügende Effort
    */
   public synchronized void addSorted(final CEffortImpl p_oEffort)
   {
      // The duration is counted before insertion, and the effort is always inserted.
      m_iDuration += p_oEffort.getDuration();
      final int iLENGTH = super.size();
      boolean bAdded = false;
      // lineare Suche
      for (int iIndex = 0; (iIndex < iLENGTH) && (bAdded == false); iIndex++)
         if (p_oEffort.compareTo(super.elementAt(iIndex)) < 0)
         { // vor diesem Effort einfügen
            super.add(iIndex, p_oEffort);
            bAdded = true;
         }
      if (bAdded == false)
      { // also liegt er am Ende!
         super.add(p_oEffort);
      }

   }

   @Override
   public synchronized boolean remove(final Object p_oEffort)
   {
      if (p_oEffort instanceof CEffortImpl)
         return remove((CEffortImpl) p_oEffort);
      return super.remove(p_oEffort);
   }

   /**
    * Removes the effort and subtracts its duration.
    */
   public synchronized boolean remove(final CEffortImpl p_oEffort)
   {
      // The duration is subtracted only if the effort was actually present.
      if (super.remove(p_oEffort))
      {
         m_iDuration -= p_oEffort.getDuration();
         return true;
      }
      return false;
   }

   /**
    * Removes all given efforts.
    * @param p_oEffortsToRemove Die zu löschenden Efforts
    */
   public synchronized void removeEfforts(final CEffortSet p_oEffortsToRemove)
   {
      CEffortImpl oE;
      for (final Iterator oI = p_oEffortsToRemove.iterator(); oI.hasNext();)
      {
         oE = (CEffortImpl) oI.next();
         // Going through remove keeps the duration in step for each removed effort.
         remove(oE);
      }
   }

   public CEffortVector getSubVector(final int[] p_iRealIndices)
   {
      // Indices refer to this vector. The new vector's duration is the sum of the picked efforts,
      // and a repeated index counts twice.
      final CEffortVector oReturnVector = new CEffortVector(p_iRealIndices.length);
      for (int i = 0; i < p_iRealIndices.length; i++)
         oReturnVector.add(super.get(p_iRealIndices[i]));
      return oReturnVector;
   }

   /**
    * Sorts the vector with quicksort
    */
   public void sort()
   {
      CollectionUtil.quicksort(this);
   }

   /**
    * Recomputes the total duration from the contained efforts.
    */
   public void refreshDuration()
   {
      m_iDuration = 0;
      for (CEffortImpl oEffort : this)
         m_iDuration += oEffort.getDuration();
   }

   /**
    * Checks whether the vector is sorted; linear in its size.
    */
   public boolean isSorted()
   {
      // An empty or one-element vector counts as sorted.
      for (int iIndex = 0; iIndex < super.size() - 1; iIndex++)
         if (super.get(iIndex).compareTo(super.get(iIndex + 1)) > 0)
            return false;
      return true;
   }
}

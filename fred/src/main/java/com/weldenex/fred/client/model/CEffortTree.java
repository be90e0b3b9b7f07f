package com.weldenex.fred.client.model;

import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.util.avltree.AVLTree;

import java.util.Iterator;

/**
 * Searchtree of efforts
 */
public class CEffortTree
   extends AVLTree<CEffortImpl>
   implements IXMLizable
{

   /**
    * Constructor.
    */
   public CEffortTree()
   {
      super(CEffortImpl.class);
   }

   /**
    * Adds an effort to the tree.
    * 
    * @param p_oEffort
    *           the effort to add
    * @return <code>true</code> if the effort has been added, <code>false</code> otherwise.
    */
   @Override
   public boolean add(CEffortImpl p_oEffort)
   {
      return super.add(p_oEffort);
   }

   /**
    * Removes an effort from the tree.
    * 
    * @param p_oEffort
    *           the effort to remove
    * @return <code>true</code> if the effort has been removed, <code>false</code> otherwise.
    */
   public boolean remove(CEffortImpl p_oEffort)
   {
      return super.remove(p_oEffort);
   }

   /**
    * Returns the contained efforts of the filter
    * 
    * @param p_oFiltered
    *           The filter
    * @param p_oCollector
    *           Here we collect the efforts
    * @param p_eFilterMode
    *           The filter mode
    */
   public void getContainedEffortsFiltered(final AFilter p_oFiltered, final CEffortVector p_oCollector, AFilter.EFilterMode p_eFilterMode)
   {
      // Matching efforts are appended to p_oCollector in ascending tree order. The collector is
      // not cleared first, and its total duration grows with each effort added.
      CEffortImpl oLeft, oRight;
      Iterator oIterator;
      CEffortImpl oEffort;

      final AFilter oFilter = p_oFiltered;
      
      // A null mode throws a NullPointerException here. A mode with no case below adds nothing.
      switch (p_eFilterMode)
      {
         case FullFilter :
            // Full and colliding modes only walk the range between the filter's bounds. A missing
            // bound falls back to the tree's first or last element, so two null bounds cover the
            // whole tree.
            oLeft = oFilter.getComparableLeft();
            if (oLeft == null)
               oLeft = super.first();
            oRight = oFilter.getComparableRight();
            if (oRight == null)
               oRight = super.last();
            oIterator = super.iteratorUpBetween(oLeft, oRight);
            while (oIterator.hasNext())
            {
               oEffort = (CEffortImpl) oIterator.next();
               if (oEffort.passesFilterFull(oFilter))
                  p_oCollector.add(oEffort);
            }
            break;
            
         case CollidingFilter :
            // This is the same bounded range as the full filter; only the per-effort test differs.
            oLeft = oFilter.getComparableLeft();
            if (oLeft == null)
               oLeft = super.first();
            oRight = oFilter.getComparableRight();
            if (oRight == null)
               oRight = super.last();
            oIterator = super.iteratorUpBetween(oLeft, oRight);
            while (oIterator.hasNext())
            {
               oEffort = (CEffortImpl) oIterator.next();
               if (oEffort.passesFilterColliding(oFilter))
                  p_oCollector.add(oEffort);
            }
            break;
            
         case TaskFilter :
            // Task, category and no-filter modes scan every effort instead of a bounded range.
            oIterator = super.iteratorUpAll();
            while (oIterator.hasNext())
            {
               oEffort = (CEffortImpl) oIterator.next();
               if (oEffort.passesFilterTasks(oFilter))
                  p_oCollector.add(oEffort);
            }
            break;
            
         case CategoryFilter :
            oIterator = super.iteratorUpAll();
            while (oIterator.hasNext())
            {
               oEffort = (CEffortImpl) oIterator.next();
               if (oEffort.passesFilterCategories(oFilter))
                  p_oCollector.add(oEffort);
            }
            break;
            
         case NoFilter :
            oIterator = super.iteratorUpAll();
            while (oIterator.hasNext())
               p_oCollector.add( (CEffortImpl) oIterator.next());            
            break;           
      }
   }

   /**
    * Analyzes the set for colliding efforts
    * @param p_oEffort The effort whose neighbours are checked.
    */
   public void discoverSemanticConflicts(final CEffortImpl p_oEffort)
   {
      
      {
         Iterator oIterator;
         CEffortImpl oOther;
         
         // zuerst die größeren Vorgänge betrachten, danach die kleineren
         final CEffortImpl oEffort = p_oEffort;
               
         // This walks upward from the effort, starting from the larger efforts.
         oIterator = super.iteratorUpLarger(oEffort);
         while (oIterator.hasNext())
         {
            oOther = (CEffortImpl) oIterator.next();
            // The effort can appear in its own iteration and is never tested against itself.
            if (oOther != oEffort)
            {
               if (oEffort.isOverlapping(oOther) == false)
                  break; // wenns nicht überlappt, ist alles ok. Folgerung aus der Sortierung!
            }
         }
         
         // jetzt noch für alle restlichen (außer eigenem) den Flag auflösen
         oIterator = super.iteratorDown(oEffort);
         while (oIterator.hasNext())
         {
            oOther = (CEffortImpl) oIterator.next();
            oEffort.isOverlapping(oOther);
            // Only a different effort of the same person counts here, and persons are compared by
            // reference.
            if (oEffort.getPerson() == oOther.getPerson() && oOther != oEffort)
            { // eigener Vorgang des gleichen Mitarbeiters!
               // The walk goes on only while the other effort is already colliding and
               // hasMoreOverlappers holds for this effort. Any other same-person effort ends it.
               if (oOther.isColliding() && oOther.hasMoreOverlappers(oEffort))
                  ; // alles OK, alter kind
               else
                  break; // da überlappt einer mehr. Uns reichts, um das Collision-Flag zu setzen
            }
         }
      }
   }

   @Override
   public void xmlize(CSimpleXMLStream p_oStream) throws CSimpleXMLStream.XmlWriteException
   {
      Iterator oEffortIterator;
      CEffortImpl oEffort;

      // Iterierung über alle Efforts
      oEffortIterator = super.iteratorUpAll();

      // Unless the work-file setting says otherwise, efforts marked NotAccepted are not written.
      // Every other acceptance state is written. Either way, output follows ascending tree order.
      if (! WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.SaveNotAcceptedEfforts))
         // nur akzeptierte Efforts speichern.
         while (oEffortIterator.hasNext())
         {
            oEffort = (CEffortImpl) oEffortIterator.next();
            if (oEffort.getAccepted() != CEffortImpl.EAccepted.NotAccepted)
               oEffort.xmlize(p_oStream);
         }
      else
         // keine Ausnahme
         while (oEffortIterator.hasNext())
            ( (CEffortImpl) oEffortIterator.next()).xmlize(p_oStream);
   }
}

package com.weldenex.fred.client.model;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Diese Klasse ist ein {@link HashSet} von {@link CEffortImpl}.
 * Die Klasse erweitert das Set um die Aufsummierung der Dauer aller enthaltenen Eintraege.
 * *
 * Durch diese Erweiterung erbt das Set ein wichtiges Kernelement: Die Mengenfrage! Ein Eintrag kann,
 * ueber den hashCode, nur einmal in dem Set vorkommen.
 */
public class CEffortSet extends HashSet<CEffortImpl>
{
    /**
     * Cached sum of contained durations, kept in step only by add, remove and clear.
     */
    private int m_iDuration = 0;
    
    private static int ESTIMATED_EFFORT_COUNT = 100;
    
    
    public CEffortSet() {
        super(ESTIMATED_EFFORT_COUNT);
    }
    
    
    public int getEffortCount() {
        return super.size();
    }
    
    public int getDuration() {
        return m_iDuration;
    }
    
    @Override
    public Iterator<CEffortImpl> iterator() {
        return super.iterator();
    }
    
    @Override
    public boolean add(CEffortImpl newEffort) {
        // Adding a duplicate (by hashCode and equals) leaves the sum unchanged.
        if (super.add(newEffort)) {
            m_iDuration += newEffort.getDuration();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean remove(Object oldEffort) {
        if (oldEffort instanceof CEffortImpl) {
            return remove((CEffortImpl) oldEffort);
        }
        return super.remove(oldEffort);
    }
    
    public boolean remove(CEffortImpl oldEffort) {
        if (super.remove(oldEffort)) {
            m_iDuration -= oldEffort.getDuration();
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        m_iDuration = 0;
    }
    
    /**
     * Recomputes the sum from scratch. Needed when contained efforts change their duration after
     * being added.
     */
    public void refreshDuration() {
        m_iDuration = 0;
        for (CEffortImpl effort : this) {
            m_iDuration += effort.getDuration();
        }
    }

}

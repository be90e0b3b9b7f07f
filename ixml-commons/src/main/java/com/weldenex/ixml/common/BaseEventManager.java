package com.weldenex.ixml.common;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The BaseEventManager class adds some basic event system methods for subclasses.
 * You can easily handle permanent and weak -referenced listeners.
 **/
public abstract class BaseEventManager<ListenerType, EventType>
{
   /**
    * Defines the way of holding the Listener references.
    **/
   public static enum ERefType
   {
      /** No special functionality for reference. **/
      REGULAR,
      /** Hold listener with a weak reference. **/
      WEAK
   }

   /**
    * Helds all informations needed to access a listener.
    **/
   private final LinkedList<ListenerType> mf_oListeners = new LinkedList<ListenerType>();

   /**
    * Helds all weak references to the listeners.
    **/
   private final LinkedList<WeakReference<ListenerType>> mf_oWeakListeners =
         new LinkedList<WeakReference<ListenerType>>();

   /**
    * Adds a new (previously unregisted) listener with the specified informations.
    * 
    * @param p_oListener The reference to the new listener.
    * @param p_eRefType The reference type that wil be used.
    --**/
   public void addListener(ListenerType p_oListener, ERefType p_eRefType)
   {
      // Weak listeners go into their own list so this manager never keeps them alive. No duplicate
      // check is made, so a listener added twice is stored and notified twice.
      if (p_eRefType == ERefType.WEAK)
      {
         synchronized(mf_oWeakListeners)
         {
            mf_oWeakListeners.add(new WeakReference<ListenerType>(p_oListener));
         }
      }
      else
      {
         synchronized(mf_oListeners)
         {
            mf_oListeners.add(p_oListener);
         }
      }
   }

   /**
    * Removes the specified listener from the listener list, unrespectable of the previous reference type.
    * 
    * @param p_oListener A reference to the listener that ought to be removed.
    --**/
   public boolean removeListener(ListenerType p_oListener)
   {
      //@formatter:off
      synchronized(mf_oListeners)
      {
         // Strong listeners are searched first. Only the first identical entry is removed, so a
         // listener added twice needs two calls.
         for (
            ListIterator<ListenerType> oIterator = mf_oListeners.listIterator();
            oIterator.hasNext();)
         {
            Object oListener = oIterator.next();
            // Listeners are matched by identity, not by equals().
            if (oListener == p_oListener)
            {
               oIterator.remove();
               return true;
            }
         }
      }

      synchronized(mf_oWeakListeners)
      {
         for (
            ListIterator<WeakReference<ListenerType>> oIterator = mf_oWeakListeners.listIterator();
            oIterator.hasNext();)
         {
            WeakReference<ListenerType> oRef = oIterator.next();
            Object oListener = oRef.get();
            if (oListener == p_oListener)
            {
               oIterator.remove();
               return true;
            }
            else if (oListener == null)
            {
               // Cleared references passed on the way are pruned. Entries after the match are left
               // for fireEvent to prune.
               oIterator.remove();
            }
         }
      }
      //@formatter:on

      return false;
   }

   /**
    * Fires an event of the specified event type to all registered listeners.
    * 
    * @param p_oEvent The specified event.
    --**/
   @SuppressWarnings("unchecked")
   protected void fireEvent(EventType p_oEvent)
   {
      //@formatter:off
      synchronized(mf_oListeners)
      {
         // Listeners are called while the list lock is held. A listener must not add or remove
         // listeners from notifyListener: the same thread re-enters the lock and the list changes
         // under the running iterator.
         for (
            ListIterator<ListenerType> oIterator = mf_oListeners.listIterator();
            oIterator.hasNext();)
         {
            Object oListener = oIterator.next();
            notifyListener((ListenerType) oListener, p_oEvent);
         }
      }

      // Strong listeners are always notified before weak ones, each group in registration order.
      synchronized(mf_oWeakListeners)
      {
         for (
            ListIterator<WeakReference<ListenerType>> oIterator = mf_oWeakListeners.listIterator();
            oIterator.hasNext();)
         {
            WeakReference<ListenerType> oRef = oIterator.next();
            Object oListener = oRef.get();
            if (oListener != null)
            {
               notifyListener((ListenerType) oListener, p_oEvent);
            }
            else
            {
               // A listener that has been collected is dropped the first time an event reaches it.
               oIterator.remove();
            }
         }
      }
      //@formatter:on
   }

   /**
    * Notifies the specified listener, additional listener updates for this special listener may be implemented here.
    **/
   protected abstract void notifyListener(ListenerType p_oListener, EventType p_oEvent);
}

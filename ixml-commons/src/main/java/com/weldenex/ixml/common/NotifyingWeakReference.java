package com.weldenex.ixml.common;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Extends the default WeakReference bhaviour to notify if the garbage collector has now ended the working with referenced object or not anymore.
 **/
public class NotifyingWeakReference<Type>
{
   /**
    * The reference service thread is a simple daemon thread that checks the weak references and as soon as there was garbage collected, it notifies the calling listener.
    **/
   private static final PollingService SERVICE = new PollingService();

   /**
    * Starts the polling service after all static fields were initialized.
    **/
   static
   {
      // Runs at class initialization, after SERVICE is assigned. The thread is a daemon, so it
      // does not keep the JVM running.
      SERVICE.start();
   }

   protected final WeakReference<Type> mf_oReference;
   protected final IFinalizedListener mf_oListener;

   public NotifyingWeakReference(Type p_oReferrent, IFinalizedListener p_oListener)
   {
      super();
      mf_oReference = new WeakReference<Type>(p_oReferrent);
      mf_oListener = p_oListener;

      // The service's list holds every instance strongly until its referrent is gone, so callers
      // need not keep this object.
      synchronized(SERVICE.mf_oListenerList)
      {
         SERVICE.mf_oListenerList.add(this);
      }
   }

   /**
    * @return The referrent of this weak reference.
    **/
   public final Type getReferrent()
   {
      return mf_oReference.get();
   }

   /**
    * Clears the weak reference to the object.
    **/
   public final void clear()
   {
      // A cleared reference is reported on the next poll just like a collected one.
      mf_oReference.clear();
   }

   private static class PollingService extends Thread
   {
      private static final long TIMEOUT = 1000;
      public final LinkedList<NotifyingWeakReference<?>> mf_oListenerList =
            new LinkedList<NotifyingWeakReference<?>>();

      public PollingService()
      {
         super();
         this.setDaemon(true);
      }

      @Override
      public void run()
      {
         // Polls about once a second, so a notification may lag collection by up to that interval.
         // An interrupt only starts the next pass early.
         do
         {
            try
            {
               Thread.sleep(TIMEOUT);
            }
            catch (InterruptedException e)
            {
            }

            synchronized(mf_oListenerList)
            {
               for (
                  ListIterator<NotifyingWeakReference<?>> oIterator = mf_oListenerList.listIterator();
                  oIterator.hasNext();)
               {
                  NotifyingWeakReference<?> oRef = oIterator.next();
                  if (oRef.mf_oReference.get() == null)
                  {
                     // Removed before notifying, so each reference is reported at most once.
                     oIterator.remove();
                     // Runs on the polling thread with the list lock held. Creating a new
                     // NotifyingWeakReference here modifies the list during iteration. An
                     // exception thrown here ends run() and stops polling for all references.
                     oRef.mf_oListener.notify(oRef);
                  }
               }
            }
         }
         while (true);
      }
   }

   /**
    * Interafce that wants to know about if the garbage collector has already finalized the used object.
    **/
   public interface IFinalizedListener
   {
      /**
       * Notifies about the finalization of the object. To save the referrent, this weak reference can be send with.
       * 
       * @param weakReference Reference to the referrent if needed.
       **/
      public void notify(NotifyingWeakReference<?> weakReference);
   }
}

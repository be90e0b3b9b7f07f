package com.weldenex.ixml.common;

/**
 * Keeps an object alive as long as the weakly referenced referrent has not been garbage collected.
 **/
public class KeepAliveReference<Type> implements NotifyingWeakReference.IFinalizedListener
{
   /**
    * The keep-alive object is held strongly until the polling thread reports the referrent gone;
    * notify then releases it.
    */
   private final NotifyingWeakReference<Type> mf_oReferrent;
   private Object m_oKeepAlive;

   public KeepAliveReference(Object p_oKeepAlive, Type p_oReferrent)
   {
      m_oKeepAlive = p_oKeepAlive;
      mf_oReferrent = new NotifyingWeakReference<Type>(p_oReferrent, this);
   }

   public final Type getReferrent()
   {
      return mf_oReferrent.getReferrent();
   }

   /**
    * After clear, the next poll treats the referrent as collected and the keep-alive object is
    * released too.
    */
   public final void clear()
   {
      mf_oReferrent.clear();
   }

   public void notify(NotifyingWeakReference<?> weakReference)
   {
      m_oKeepAlive = null;
   }
}

/*
 * Adapts the base event manager to listeners that take no event: fireEvent() sends null, which the
 * final notifyListener drops.
 */
package com.weldenex.ixml.common;

public abstract class BaseSimpleEventManager<T> extends BaseEventManager<T, Object>
{
   public void fireEvent()
   {
      super.fireEvent(null);
   }

   @Override
   protected final void notifyListener(T p_oListener, Object p_oEvent)
   {
      notifyListener(p_oListener);
   }
   
   protected abstract void notifyListener(T p_oListener);
}

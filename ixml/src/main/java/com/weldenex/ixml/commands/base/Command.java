package com.weldenex.ixml.commands.base;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.BaseSimpleEventManager;
import com.weldenex.ixml.common.LabelCaption;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.xml.sax.SAXException;

/**
 * A named action bound by reflection to public no-argument methods on its controller. Toggle
 * commands also read a boolean state and pass it to listeners.
 */
public class Command<EnableType> extends Enablable<EnableType>
{
	public interface ICommandController<EnableType> extends IEnableController<EnableType>
	{
		/**
		 * Controllers can hide their methods under various names. The
		 * invoke method for command executions uses the prefix returned
		 * by this method. 
		 * 
		 * @return the prefix to append before the command's ID for command
		 * 		executions
		 */
		String getInvokePrefix();

		/**
		 * Similar to the invoke prefix method. The prefix defined here will
		 * be prepended to the command's ID in order to obtain the name of
		 * the method reporting the toggle state for the command.
		 * 
		 * @return the prefix for the command's toggle state method
		 */
		String getToggleStatePrefix();

		/**
		 * This method is called when an exception is thrown during the execution
		 * of a command. It is called with the exception's inner cause as it is
		 * more interesting in most cases than the "the method has thrown an exception" exception
		 * which would have to be unwrapped.
		 * 
		 * @param p_oException the cause of the exception thrown during command execution.
		 * 		The Throwable instance will always be a class inheriting from Exception, so it is
		 * 		safe to cast it as an exception.
		 */
		void handleInvokationException(Exception p_oException);
	}
	
	public interface IToggleCommandListener
	{
		void	updateToggleState(boolean p_bToggleState);
	}
	
	private final ICommandController<EnableType>	mf_oCommandController;
	private final Method	mf_oInvokeMethod;
	private final Method	mf_oToggleStateMethod;
	private final ToggleListeners					mf_oListeners;
	
	public final String							mf_strID;
	public final LabelCaption					mf_oCaption;
	public final ImageIcon						mf_oIcon;
	public final KeyStroke						mf_oAccelerator;
	public final boolean						mf_bIsToggleCommand;

	public Command(ICommandController<EnableType> p_oCommandController, String p_strID,
			LabelCaption p_oCaption, ImageIcon p_oIcon, String p_strEnabled, KeyStroke p_oAccelerator,
			boolean p_bIsToggleCommand) throws SAXException
	{
		super(p_oCommandController, p_strID, p_strEnabled);
		Class oControllerClass = p_oCommandController.getClass();
		
		mf_oCommandController = p_oCommandController;
		mf_strID = p_strID;
		mf_oCaption = p_oCaption;
		mf_oIcon = p_oIcon;
		mf_oAccelerator = p_oAccelerator;
		mf_bIsToggleCommand = p_bIsToggleCommand;
		
		// Listeners exist only for toggle commands. Every method that uses mf_oListeners checks
		// mf_bIsToggleCommand first, because the field is null otherwise.
		if(p_bIsToggleCommand)
			mf_oListeners = new ToggleListeners();
		else
			mf_oListeners = null;
		
		// command invocations are required for both type of commands (normal + toggle)
		Method oInvokeMethod = null;
		
		try
		{
			// The method name is the prefix plus the ID, with no parameters. For example, prefix
			// "on" and ID "Save" give onSave().
			oInvokeMethod = oControllerClass.getMethod(p_oCommandController.getInvokePrefix() + p_strID);
			
			if(!Modifier.isPublic(oInvokeMethod.getModifiers()))
			{
				// A method that fails a check is reported and left null. invoke() then does
				// nothing instead of failing.
				oInvokeMethod = null;
				p_oCommandController.error(String.format("%s%s(): Method is not public.",
						p_oCommandController.getInvokePrefix(), p_strID));
			}
		}
		catch(NoSuchMethodException oException)
		{
			p_oCommandController.error(String.format("%s%s(): Cannot find this method.", p_oCommandController.getInvokePrefix(), p_strID));
		}
		
		// we need to ensure that toggle commands do have a method to return the toggle state properly
		Method oToggleStateMethod = null;

		if(p_bIsToggleCommand)
		{
			try
			{
				oToggleStateMethod = oControllerClass.getMethod(p_oCommandController.getToggleStatePrefix() + p_strID);
				
				if(!Modifier.isPublic(oToggleStateMethod.getModifiers()))
				{
					oToggleStateMethod = null;
					p_oCommandController.error(String.format("%s%s(): Method is not public.",
							p_oCommandController.getToggleStatePrefix(), p_strID));
				}
				else
				{
					// Only primitive boolean is accepted. The result of invoke is then always a
					// non-null Boolean, so the cast in updateToggleState never unboxes null.
					if(oToggleStateMethod.getReturnType() != boolean.class)
					{
						oToggleStateMethod = null;
						p_oCommandController.error(String.format("%s%s(): Method does not return a boolean value.",
								p_oCommandController.getToggleStatePrefix(), p_strID));
					}
				}
			}
			catch(NoSuchMethodException oException)
			{
				p_oCommandController.error(String.format("%s%s(): Cannot find this method.", p_oCommandController.getToggleStatePrefix(), p_strID));
			}
		}
		
		mf_oInvokeMethod = oInvokeMethod;
		mf_oToggleStateMethod = oToggleStateMethod;
	}
	
	/**
	 * Adds a toggle command listener to this command. Listeners will be informed
	 * when the toggle state changes.
	 * 
	 * @param p_oListener the listener the notify for toggle state changes
	 * @param p_eRefType the reference type used to hold the listener
	 */
	public void addToggleListener(IToggleCommandListener p_oListener, BaseEventManager.ERefType p_eRefType)
	{
		if(!mf_bIsToggleCommand)
			return;
		
		mf_oListeners.addListener(p_oListener, p_eRefType);
	}
	
	/**
	 * Removes the given toggle state listener from this command object.
	 * 
	 * @param p_oListener the listener to unsubscribe
	 */
	public void removeToggleListener(IToggleCommandListener p_oListener)
	{
		if(!mf_bIsToggleCommand)
			return;
		
		mf_oListeners.removeListener(p_oListener);
	}
	
	public void invoke()
	{
		_invokeMethod(mf_oInvokeMethod);
	}
	
	/**
	 * Queries the controller and fires the result to all listeners. Nothing is fired when the
	 * state method is missing or threw a checked exception.
	 */
	public void updateToggleState()
	{
		if(!mf_bIsToggleCommand)
			return;
		
		Object oReturnVal = _invokeMethod(mf_oToggleStateMethod);
		
		if(oReturnVal != null)
		{
			mf_oListeners.m_bCurrentToggleValue = (Boolean)oReturnVal;
			mf_oListeners.fireEvent();
		}
	}
	
	/**
	 * Returns the method's result. Returns null when the method is null or when a checked
	 * exception was passed to the controller.
	 */
	private Object _invokeMethod(Method p_oMethod)
	{
		if(p_oMethod == null)
			return null;
		
		try
		{
			return p_oMethod.invoke(mf_oCommandController);
		}
		catch(IllegalArgumentException oException)
		{
			// Reflection failures are rethrown unchecked, wrapped in IllegalStateException.
			throw new IllegalStateException(oException);
		}
		catch(IllegalAccessException oException)
		{
			throw new IllegalStateException(oException);
		}
		catch(InvocationTargetException oException)
		{
			// Unchecked throwables from the controller method propagate unchanged. Only checked
			// exceptions reach handleInvokationException, so the cast to Exception cannot fail.
			Throwable oInnerException = oException.getTargetException();
			
			if(oInnerException instanceof RuntimeException)
				throw (RuntimeException)oInnerException;
			
			if(oInnerException instanceof Error)
				throw (Error)oInnerException;

			mf_oCommandController.handleInvokationException((Exception)oInnerException);
		}
		
		return null;
	}
	
	private static class ToggleListeners extends BaseSimpleEventManager<IToggleCommandListener>
	{
		/**
		 * Holds the value last read by updateToggleState. It stays false until the first update.
		 */
		public boolean	m_bCurrentToggleValue = false;
		
		public ToggleListeners()
		{
		}
		
		@Override
		protected void notifyListener(IToggleCommandListener p_oListener)
		{
			// Every listener receives the value that was stored before fireEvent was called.
			p_oListener.updateToggleState(m_bCurrentToggleValue);
		}
	}
}

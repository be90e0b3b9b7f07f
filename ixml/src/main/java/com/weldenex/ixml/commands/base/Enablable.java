/*
 * Decides whether a command or menu is enabled, from a string that is either "true", "false", or
 * the name of a public controller method. The constructor resolves that method once by reflection.
 * isEnabled then calls it with the caller's constraint object, and falls back to the fixed base
 * state when no method was resolved.
 */
package com.weldenex.ixml.commands.base;

import com.weldenex.ixml.commands.IErrorHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.xml.sax.SAXException;

public class Enablable<EnableType>
{
	public interface IEnableController<EnableType> extends IErrorHandler
	{
		Class<EnableType>	getEnableTypeClass();
	}
	
	private static final String	VALUE_TRUE = "true";
	private static final String	VALUE_FALSE = "false";
	
	private final IEnableController<EnableType>	mf_oEnableController;
	private final Method	mf_oEnableMethod;
	private final boolean	mf_bIsEnabled;
	
	/**
	 * Any problem with the named method is reported through the controller's error() and leaves
	 * the method null.
	 */
	public Enablable(IEnableController<EnableType> p_oEnableController, String p_strID, String p_strEnabled) throws SAXException
	{
		String strMethodName;
		boolean bEnable;

		mf_oEnableController = p_oEnableController;

		// A null string means enabled. "true" and "false" must match exactly, so "True" is treated
		// as a method name.
		if(p_strEnabled != null)
		{
			if(VALUE_TRUE.equals(p_strEnabled))
			{
				bEnable = true;
				strMethodName = null;
			}
			else if(VALUE_FALSE.equals(p_strEnabled))
			{
				bEnable = false;
				strMethodName = null;
			}
			else
			{
				// A method name gives a base state of false, which is what isEnabled returns
				// whenever the method could not be resolved.
				strMethodName = p_strEnabled;
				bEnable = false;
			}
		}
		else
		{
			bEnable = true;
			strMethodName = null;
		}
		
		
		if(strMethodName != null)
		{
			Method oEnableMethod = null;
			
			try
			{
				Class oControllerClass = p_oEnableController.getClass();
				// The method must take exactly one parameter of the controller's enable type
				// class, such as canSave(EnableType). A no-argument method of that name is not
				// found.
				oEnableMethod = oControllerClass.getMethod(strMethodName, p_oEnableController.getEnableTypeClass());
				
				if(!Modifier.isPublic(oEnableMethod.getModifiers()))
				{
					oEnableMethod = null;
					p_oEnableController.error(String.format("%s(): Method is not public.", strMethodName));
				}
				else
				{
					if(oEnableMethod.getReturnType() != boolean.class)
					{
						oEnableMethod = null;
						p_oEnableController.error(String.format("%s(): Method doesn't return a boolean value.", strMethodName));
					}
					else
					{
						// Any declared exception type, checked or not, disqualifies the method.
						if(oEnableMethod.getExceptionTypes().length > 0)
						{
							oEnableMethod = null;
							p_oEnableController.error(String.format("%s(): Method must not throw any regular exceptions.", strMethodName));
						}
					}
				}
			}
			catch(NoSuchMethodException oException)
			{
				p_oEnableController.error(String.format("%s(): Cannot find this method.", strMethodName));
			}
			
			mf_oEnableMethod = oEnableMethod;
		}
		else
		{
			mf_oEnableMethod = null;
		}
		
		mf_bIsEnabled = bEnable;
	}
	
	/**
	 * With a resolved method, its boolean result decides; otherwise the base state does. Example:
	 * enabled="canPaste" with no such method yields false here for any constraint.
	 */
	public boolean isEnabled(EnableType p_oConstraints)
	{
		if(mf_oEnableMethod != null)
		{
			try
			{
				return (Boolean)mf_oEnableMethod.invoke(mf_oEnableController, p_oConstraints);
			}
			catch(IllegalArgumentException oException)
			{
				throw new IllegalStateException(oException);
			}
			catch(IllegalAccessException oException)
			{
				throw new IllegalStateException(oException);
			}
			catch(InvocationTargetException oException)
			{
				// Runtime exceptions and errors from the method propagate unwrapped, while any
				// other cause falls through to the base state.
				Throwable oInnerException = oException.getTargetException();
				
				if(oInnerException instanceof RuntimeException)
					throw (RuntimeException)oInnerException;
				
				if(oInnerException instanceof Error)
					throw (Error)oInnerException;
			}
		}
		
		return mf_bIsEnabled;
	}
	
	/**
	 * Returns the parsed state without calling the method; the menu classes use it for their
	 * initial enabled state before any constraint is known.
	 */
	public boolean	getBaseEnableState()
	{
		return mf_bIsEnabled;
	}
}

package com.weldenex.fred.client.resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class which allows to invoke a command defined by a String.
 * 
 * To declare a command, use the format [class name]#[command name]. As an example, <code>com.example.MyApplication#DoSomething</code> will search for a public static method without parameters called <code>DoSomething</code> within the class <code>com.example.MyApplication</code>. The class name has to be fully qualified.
 *
 */
public class CCommandInvoker 
{
    private final Method mf_oCallbackMethod;
    
    private final static Logger LOGGER = LoggerFactory.getLogger(CCommandInvoker.class);
    
    /**
     * 
     * @param strMethodIdentifier The format is [class name]#[method name]. As an example, <code>com.example.ApplicationMenu#DoSomething</code> will search for a public static method without parameters called <code>DoSomething</code> within the class <code>com.example.ApplicationMenu</code>.
     * @throws CInvalidMethodException If the identifier is malformed or the method cannot be used.
     * @throws ClassNotFoundException If the class does not exist.
     */
    public CCommandInvoker(String strMethodIdentifier) 
            throws CInvalidMethodException, ClassNotFoundException 
    {
        // String.split drops trailing empty parts, so "a.B#" yields one part and is rejected,
        // while "#run" yields two and then fails in Class.forName.
        String[] asMethodIdentifierParts = strMethodIdentifier.
                split("#");
        
        if (asMethodIdentifierParts.length != 2)
            throw new CInvalidMethodException("Illegal method name: " + 
                    strMethodIdentifier);
        
        String strClassName = asMethodIdentifierParts[0];
        String strMethodName = asMethodIdentifierParts[1];
        
        // Class.forName also initializes the class, so its static initializers run before the
        // method is looked up.
        Class<?> oClass = Class.forName(strClassName);
        
        this.mf_oCallbackMethod = _getMethodFromName(oClass, strMethodName);
    }
    
    public CCommandInvoker(Class<?> oClass, String strMethodName) 
            throws CInvalidMethodException 
    {
        this.mf_oCallbackMethod = _getMethodFromName(oClass, strMethodName);
    }
    
    /**
     * Creates a command to invoke a method.
     * 
     * @param oCallbackMethod
     * @throws NullPointerException If <code>oCallbackMethod</code> is <code>null</code>.
     */
    public CCommandInvoker(Method oCallbackMethod) 
            throws CInvalidMethodException 
    {
        // Methods passed in directly get the same public and static check as methods found by
        // name.
        _checkMethod(oCallbackMethod);
        
        this.mf_oCallbackMethod = oCallbackMethod;
    }
    
    private static Method _getMethodFromName(Class<?> oClass, 
            String strMethodName) 
        throws CInvalidMethodException 
    {
        Method oCallbackMethod;
        try {
            // getMethod with no parameter types finds only public methods, inherited ones
            // included, that take no arguments.
            oCallbackMethod = oClass.getMethod(strMethodName);
        } catch (NoSuchMethodException ex) {
            throw new CInvalidMethodException("Method " + strMethodName + 
                    " does not exist.");
        }
        
        _checkMethod(oCallbackMethod);
        
        return oCallbackMethod;
    }
    
    /**
     * Checks if a method can be invoked by a invokemethod command. 
     * @param oMethod
     * @throws CInvalidMethodException If the method is not public or not static.
     * @throws NullPointerException If <code>oMethod</code> is <code>null</code>.
     */
    private static void _checkMethod(Method oMethod) 
            throws CInvalidMethodException {
        int iModifiers = oMethod.getModifiers();
        
        if (!Modifier.isPublic(iModifiers))
            throw new CInvalidMethodException("Method " + 
                    oMethod.getName() + " is not public.");
  
        // Static is required because invokeMethod passes null as the target instance.
        if (!Modifier.isStatic(iModifiers))
            throw new CInvalidMethodException("Method " + 
                    oMethod.getName() + " is not static.");
    }
        
    /**
     * Access failures are only logged and the call returns normally; exceptions thrown by the
     * method itself are rethrown wrapped in a RuntimeException.
     */
    public void invokeMethod() {
        try {
            this.mf_oCallbackMethod.invoke(null);
        } catch (IllegalAccessException ex) {
            LOGGER.error("IllegalAccessException: " + 
                    this.mf_oCallbackMethod.getName(), ex);
        } catch (InvocationTargetException ex) {
            LOGGER.error("InvocationTargetException: " + 
                    this.mf_oCallbackMethod.getName(), ex.getCause());
            // Rethrow the exception thrown by the invoked method, if any.
            if (ex.getCause() != null)
                throw new RuntimeException(ex.getCause());
            else
                throw new RuntimeException(ex);
        }
    }
    
    /**
     * Thrown when an identifier is malformed or names a method that is missing, not public or not
     * static.
     */
    public static class CInvalidMethodException 
            extends Exception 
    {
        public CInvalidMethodException(String strMessage) {
            super(strMessage);
        }
    }
}

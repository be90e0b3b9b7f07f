/*
 * Starts an application on the Swing event thread: every initApplication overload ends in the
 * three-argument Object[] form, which queues _doInitialization with invokeLater. That method
 * finds, by reflection from the runtime classes of the arguments, either a public constructor
 * (empty method name) or a public static method, enables global UI features, then calls it.
 * Exceptions from the application's own code go to the fatal exception dialog; lookup or
 * invocation failures become Errors.
 */
package com.weldenex.mscl.mwt;

import com.weldenex.mscl.ErrorSound;
import com.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class InitHelper {
  /**
   * One minute in milliseconds before a tooltip hides.
   */
  private static final int TOOLTIP_DISMISS_DELAY = 60 * 1000;

  private InitHelper () {
  }


  public static void initApplication (final Class mainClass) {
    initApplication(mainClass, "");
  }

  public static void initApplication (final Class mainClass, final String[] methodParams) {
    // Resolves to the String[] overload, so the array reaches the constructor as one String[]
    // argument.
    initApplication(mainClass, "", methodParams);
  }

  public static void initApplication (final Class mainClass, final Object[] methodParams) {
    initApplication(mainClass, "", methodParams);
  }

  public static void initApplication (final Class mainClass, final String methodName) {
    // An empty name selects the public constructor.
    initApplication(mainClass, methodName, new Object[0]);
  }

  public static void initApplication (final Class mainClass, final String methodName,
    final String[] methodParams) {
    // A null array means no arguments; otherwise the array is wrapped as a single argument, e.g.
    // {"a","b"} requires a target taking (String[]), not (String, String).
    if (methodParams == null) {
      initApplication(mainClass, methodName);
    } else {
      initApplication(mainClass, methodName, new Object[] {methodParams});
    }
  }

  public static void initApplication (final Class mainClass, final String methodName,
    final Object[] methodParams) {
    class CEventDispatchingThread implements Runnable {
      Class m_oMainClass;
      String m_strMethodName;
      Object[] m_aoMethodParams;

      CEventDispatchingThread (final Class i_oMainClass, final String i_strMethodName,
        final Object[] i_aoMethodParams) {
        m_oMainClass = i_oMainClass;
        m_strMethodName = i_strMethodName;
        m_aoMethodParams = i_aoMethodParams;
      }

      public void run () {
        _doInitialization(m_oMainClass, m_strMethodName, m_aoMethodParams);
      }
    }

    // Everything below runs later on the event thread; this method returns immediately.
    SwingUtilities.invokeLater(new CEventDispatchingThread(mainClass, methodName, methodParams));
  }

  private static void _doInitialization (Class mainClass, String methodName, Object[] methodParams) {

    Constructor mainConstructor = null;
    Method mainMethod = null;

    if (mainClass == null)
      throw new NullPointerException("No main class specified! (Must not be \"null\")");
    if (methodName == null)
      methodName = "";
    if (methodParams == null)
      methodParams = new Object[0];
    try {
      // Types come from each argument's runtime class and getConstructor/getMethod match exactly,
      // so an Integer argument needs an Integer parameter, not int, and a subclass instance won't
      // match a superclass parameter.
      Class[] paramTypes = new Class[methodParams.length];

      for (int i = 0; i < methodParams.length; i++) {
        // A null argument has no class to match, so it is rejected.
        if (methodParams[i] == null)
          throw new NullPointerException("No element of the parameter list must be \"null\".");

        paramTypes[i] = methodParams[i].getClass();
      }

      if (methodName.equals("")) {
        mainConstructor = mainClass.getConstructor(paramTypes);
      } else {
        mainMethod = mainClass.getMethod(methodName, paramTypes);

        if (!Modifier.isStatic(mainMethod.getModifiers()))
          throw new Error("The init method (\"" + methodName + "\") must be static!");
      }
    }
    catch (NoSuchMethodException e) {

      String errorText;

      if (methodName.equals(""))
        errorText = "The constructor \"" + mainClass.getCanonicalName() +
          "()\" does not exist. Perhabs not \"public\"?";
      else
        errorText = "The method \"" + e.getMessage() + "\" does not exist. Perhabs not \"public\"?";

      throw new Error(errorText);
    }



    // Runs only after the target is found and before it is invoked, so the handler, look and feel
    // and tooltip delay apply to windows the application creates.
    _enablePreInitializationFeatures();

    try {
      if (methodName.equals(""))
        mainConstructor.newInstance(methodParams);
      else
        mainMethod.invoke(null, methodParams);

    }
    catch (InvocationTargetException e) {
      // An exception from the application's own code arrives wrapped; its cause goes to the fatal
      // dialog, which ends the process.
      ExceptionDlg.showDefaultUnhandledExceptionDlg(e.getCause());
    }
    catch (Exception e) {

      String errorText;

      if (methodName.equals(""))
        errorText = "Could not invoke constructor \"" + mainClass.getCanonicalName() + "()\".";
      else
        errorText = "Could not invoke method \"" + methodName + "()\".";

      // Other failures, such as an inaccessible member or an abstract class, are rethrown as Error
      // keeping the cause.
      throw new Error(errorText, e);
    }
  }

  private static void _enablePreInitializationFeatures() {
    // Installs the AWT handler so later uncaught exceptions on the event thread also show the
    // fatal dialog.
    CAWTExceptionHandler.activateExceptionHandler();
    _enableSystemLookAndFeel();
    GUIHelper.enableDynamicLayout(true);
    ErrorSound.preloadDefaultErrorSound();
    FileChooser.preloadFileChooser();
    ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DISMISS_DELAY);
  }

  private static void _enableSystemLookAndFeel() {
    LaFManager.changeLookAndFeel(LaFManager.EStyles.System);
  }
}

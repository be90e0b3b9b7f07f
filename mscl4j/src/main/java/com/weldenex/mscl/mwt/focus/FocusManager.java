package com.weldenex.mscl.mwt.focus;

import com.weldenex.mscl.CConsoleHandler;
import com.weldenex.mscl.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The focus manager to handle focus/unfocus events for components.
 */
public class FocusManager {

    /** Flag indicating if the focus should be logged or not. */
    private static boolean s_bLogFocusChanges = false;

    /** Private constructor because of static contract. */
    private FocusManager() {
    }

    /**
     * Adds a focus change listener for a component.
     * Only its focus will changed are reported to the listener.
     *
     * @param fc_oListener The listener which will receive focus events.
     * @param fc_oComp     The component.
     */
    public static void addComponentFocusListener(IFocusListener fc_oListener, Component fc_oComp) {
        FocusFilter.addListener(fc_oListener, fc_oComp, false);
    }

    /**
     * Adds a focus change listener for a container.
     * The changes in focus of all contained components will notify
     * the listener, too.
     *
     * @param fc_oListener    The listener which will receive focus events.
     * @param fc_oComp        The container.
     * @param fc_bChildNotify Indicates src the listener should be notified
     *                        if a child of the given container holds or lose focus.
     */
    public static void addContainerFocusListener(IFocusListener fc_oListener, Container fc_oComp, boolean fc_bChildNotify) {
        FocusFilter.addListener(fc_oListener, fc_oComp, fc_bChildNotify);
    }

    /**
     * Removes focus listener for the given listener.
     *
     * @param fc_oListener The listener to remove.
     */
    public static void removeFocusListener(IFocusListener fc_oListener) {
        FocusFilter.removeListener(fc_oListener);
    }

    /**
     * Requests the focus for the given component.
     *
     * @param fc_oComponent Component to focus.
     */
    public static final void focusComponent(Component fc_oComponent) {

        FocusFilter.setMainFocusComponent(fc_oComponent);

        if (fc_oComponent.isShowing()) {
            ShowUpListener.setComponent(null);
            _focusComponent(fc_oComponent);
        } else {
            if (s_bLogFocusChanges) {
                Log.print("Wait for component showing up", fc_oComponent, 29);
            }

            // waiting for component showing up
            ShowUpListener.setComponent(fc_oComponent);
        }
    }

    private static void _focusComponent(Component fp_oComponent) {
        if (s_bLogFocusChanges) {
            Log.print("Request Focus", fp_oComponent, 29);
        }

        if (!fp_oComponent.requestFocusInWindow()) {
            fp_oComponent.requestFocus();
        }
    }

    /**
     * Enables logging of the focus changes for the whole package.
     */
    public static final void enableLogging(boolean fc_bEnable) {
        s_bLogFocusChanges = fc_bEnable;
        FocusLogHandler.enableLogger(s_bLogFocusChanges);
    }

    public static final boolean isLogging() {
        return s_bLogFocusChanges;
    }


    /**
     * This singelton class handles the focus changes.<br>
     * A new focus (or a lost of focus) is checked to all registered components.
     */
    private static final class FocusFilter implements PropertyChangeListener {

        /** The singleton object. */
        private static FocusFilter s_oInstance = new FocusFilter();

        /** Privat list of registered listener. */
        private Vector<CFocusListenerInfo> m_oListenerList = new Vector<CFocusListenerInfo>();

        /** The main focus component. */
        private Component m_oMainFocusComponent = null;

        /**
         * Private constructor because of static contract.
         */
        private FocusFilter() {
            // register for focus change events
            KeyboardFocusManager t_oFocusManager =
                    KeyboardFocusManager.getCurrentKeyboardFocusManager();
            t_oFocusManager.addPropertyChangeListener(this);
        }

        /**
         * Adds a listener.
         *
         * @param fc_oListener    The listener.
         * @param fc_oComp        The component to listen to.
         * @param fc_bChildNotify Indicates src child components notify.
         */
        static void addListener(IFocusListener fc_oListener, Component fc_oComp, boolean fc_bChildNotify) {
            // add listener
            s_oInstance.m_oListenerList
                    .add(new CFocusListenerInfo(fc_oListener,
                            fc_oComp, fc_bChildNotify)
                    );
        }

        /**
         * Removes the given listener.
         *
         * @param fc_oListener The listener to remove.
         */
        static synchronized void removeListener(IFocusListener fc_oListener) {
            // search listener info for removal, backwards so removals do not shift unchecked entries
            int t_iLen = s_oInstance.m_oListenerList.size();
            for (int i = t_iLen - 1; i >= 0; i--) {
                if (s_oInstance.m_oListenerList.get(i).getListener() == fc_oListener) {
                    s_oInstance.m_oListenerList.remove(i);
                }
            }
        }

        /**
         * Sets the component fc_oComp as main focus source.
         *
         * @param fc_oComp The main focus component; src null there is no main focus component.
         */
        static void setMainFocusComponent(Component fc_oComp) {
            s_oInstance.m_oMainFocusComponent = fc_oComp;
        }

        /**
         * Implementation of the PropertyChangeListener interface.<br>
         * everxtime when the focus is changed, all listeners will be notified.
         *
         * @param evt The property change event.
         */
        public void propertyChange(PropertyChangeEvent evt) {

            // only focus owner changes
            if (!"focusOwner".equals(evt.getPropertyName())) {
                return;
            }

            // get components
            Component t_oComponentFor = (Component) evt.getNewValue();
            Component t_oComponentLost = (Component) evt.getOldValue();

            if (FocusManager.isLogging()) {
                Log.print("focus changed:"
                        + "\n  to:   " + t_oComponentFor
                        + "\n  from: " + t_oComponentLost
                );
            }

            // check if the main focus has been done
            if ((m_oMainFocusComponent != null)
                    && (t_oComponentFor == m_oMainFocusComponent)) {
                m_oMainFocusComponent = null;
                _checkFocusChange(t_oComponentFor, t_oComponentLost, true);
            } else {
                _checkFocusChange(t_oComponentFor, t_oComponentLost, false);
            }
        }

        private synchronized void _checkFocusChange(Component fc_oGainFocus, Component fc_oLostFocus, boolean fc_bMainFocus) {

            // check all registered components
            final CFocusListenerInfo[] t_oList = m_oListenerList.toArray(new CFocusListenerInfo[0]);
            final int t_iLen = t_oList.length;
            for (int i = 0; i < t_iLen; i++) {
                _handleListener(t_oList[i],
                        fc_oGainFocus, fc_oLostFocus, fc_bMainFocus);
            }
        }

        private void _handleListener(CFocusListenerInfo fc_oListenerInfo, Component fc_oGain, Component fc_oLost, boolean fc_bMainFocus) {

            /** local variables */
            // gain flag
            boolean t_bGained = false;
            // lost flag
            boolean t_bLost = false;

            // if the listener is not showing - ignore it
            if (!fc_oListenerInfo.getObservedComponent().isShowing()) {
                return;
            }

            // ignore if the observed component is the main focus component
            if (m_oMainFocusComponent == fc_oListenerInfo.getObservedComponent()) {
                return;
            }

            // if the listener is a container with child notification set
            if (fc_oListenerInfo.doChildNotify()) {
                // convert component
                Container t_oComponent = (Container) fc_oListenerInfo.getObservedComponent();

                // ignore if the main focus component is one of the containers childs
                if (t_oComponent.isAncestorOf(m_oMainFocusComponent)) {
                    return;
                }

                // gain focus ? observed component is directly equal to the focusing component
                // or observaed component is parent of the focusing component.
                // only when there is no main focus the check will be done
                // if there is a main focus the focus changes from the main focus must
                // be supressed
                if ((m_oMainFocusComponent == null)
                        && ((t_oComponent == fc_oGain) || t_oComponent.isAncestorOf(fc_oGain))) {
                    t_bGained = true;
                }

                // lost focus ? observed component is directly equal to the focusing component
                // or observaed component is parent of the focusing component.
                if ((t_oComponent == fc_oLost) || t_oComponent.isAncestorOf(fc_oLost)) {
                    t_bLost = true;
                }
            } else {

                // gain focus ? observed component is directly equal to the focusing component.
                // only when there is no main focus the check will be done
                // if there is a main focus the focus changes from the main focus must
                // be supressed
                if ((m_oMainFocusComponent == null)
                        && (fc_oListenerInfo.getObservedComponent() == fc_oGain)) {
                    t_bGained = true;
                }

                // lost focus ? observed component is directly equal to the focusing component.
                if (fc_oListenerInfo.getObservedComponent() == fc_oLost) {
                    t_bLost = true;
                }
            }

            // correct the flags if the main focus component has changes
            if (fc_bMainFocus && t_bGained) {
                t_bLost = false;
                fc_oLost = null;
            }

            // notify the listener if a component gains or/and lost the focus
            if (t_bGained && t_bLost) {
                if (FocusManager.isLogging()) {
                    Log.print("---> notify: focus changed:"
                            + "\n  to:" + fc_oGain
                            + "\n  from:  " + fc_oLost
                            , fc_oListenerInfo.getObservedComponent()
                    );
                }

                fc_oListenerInfo.getListener().focusChanged(fc_oGain, fc_oLost, IFocusListener.EState.CHANGED);
            } else if (t_bGained) {
                if (FocusManager.isLogging()) {
                    Log.print("---> notify: focus gained:"
                                    + "\n  to: " + fc_oGain
                                    + "\n  from: " + fc_oLost
                            , fc_oListenerInfo.getObservedComponent());
                }

                // notify gain
                fc_oListenerInfo.getListener().focusChanged(fc_oGain, fc_oLost, IFocusListener.EState.GAINED);
            } else if (t_bLost) {
                if (FocusManager.isLogging()) {
                    Log.print("---> notify: focus lost:"
                            + "\n  to:" + fc_oGain
                            + "\n  from:  " + fc_oLost
                            , fc_oListenerInfo.getObservedComponent()
                    );
                }

                // notify lost
                fc_oListenerInfo.getListener().focusChanged(fc_oGain, fc_oLost, IFocusListener.EState.LOST);
            }
        }

        /**
         * Stores listener information (observed component, child notifaction and the listener itself).
         */
        private static class CFocusListenerInfo {

            /** The observed component. */
            private Component m_oObservedComponent;

            /** The focus change listener. */
            private IFocusListener m_oListener;

            /** Flag indication if focus changes of the child component should notify the listener. */
            private boolean m_bChildNotify;

            /**
             * Creates new object.
             *
             * @param fc_oListener    The listener
             * @param fc_oComp        The observed component.
             * @param fc_bChildNotify Indicates src child component changes holds/loose focus should notify
             *                        the listener, too.
             */
            CFocusListenerInfo(IFocusListener fc_oListener, Component fc_oComp,
                               boolean fc_bChildNotify) {
                assert (fc_oComp != null);
                assert (fc_oListener != null);
                m_oListener = fc_oListener;
                m_oObservedComponent = fc_oComp;
                m_bChildNotify = fc_bChildNotify;
            }

            /**
             * Returns the observed component.
             *
             * @return A component.
             */
            final Component getObservedComponent() {
                return m_oObservedComponent;
            }

            /**
             * Returns tje listener.
             *
             * @return A listener.
             */
            final IFocusListener getListener() {
                return m_oListener;
            }

            /**
             * Returns the flag.
             *
             * @return True if child components notify the listener; else false.
             */
            final boolean doChildNotify() {
                return m_bChildNotify;
            }
        }

    }


    /**
     * Handles the waiting for a component src showing up and will
     * focus the compnent immediately on showing up.
     */
    private static class ShowUpListener implements HierarchyListener, ComponentListener {

        /** The singleton object. */
        private static ShowUpListener s_oInstance = new ShowUpListener();

        /** The component the focus should be done. */
        private static Component s_oObservedComponent = null;

        /**
         * Sets the component src active when it is showing.
         * This will remove old modes.
         *
         * @param fc_oComp Component src null.
         */
        static void setComponent(Component fc_oComp) {

            // do nothing if the component is already set
            if (s_oObservedComponent == fc_oComp) {
                return;
            }

            // remove from old component
            if (s_oObservedComponent != null) {
                s_oObservedComponent.removeHierarchyListener(s_oInstance);
                s_oObservedComponent.removeComponentListener(s_oInstance);
            }

            // replace new component
            s_oObservedComponent = fc_oComp;

            // register at new component
            if (s_oObservedComponent != null) {
                assert (!s_oObservedComponent.isShowing());
                s_oObservedComponent.addHierarchyListener(s_oInstance);
                s_oObservedComponent.addComponentListener(s_oInstance);
            }
        }

        /**
         * Implementats the HierarchyListener functionality.<br>
         * Any action for a visible change will be handled.
         *
         * @param e The event.
         */
        public void hierarchyChanged(HierarchyEvent e) {
            _checkComponent();
        }

        /**
         * Implementats the ComponentListener functionality.<br>
         * Just the component shown event will be handled.
         *
         * @param e The event.
         */
        public void componentResized(ComponentEvent e) {
        }

        /**
         * Implementats the ComponentListener functionality.<br>
         * Just the component shown event will be handled.
         *
         * @param e The event.
         */
        public void componentMoved(ComponentEvent e) {
        }

        /**
         * Implementats the ComponentListener functionality.<br>
         * Just the component shown event will be handled.
         *
         * @param e The event.
         */
        public void componentShown(ComponentEvent e) {
            _checkComponent();
        }

        /**
         * Implementats the ComponentListener functionality.<br>
         * Just the component shown event will be handled.
         *
         * @param e The event.
         */
        public void componentHidden(ComponentEvent e) {
        }

        private void _checkComponent() {
            if (s_oObservedComponent.isShowing()) {
                Component t_oComponent = s_oObservedComponent;
                s_oObservedComponent = null;
                t_oComponent.removeHierarchyListener(this);
                t_oComponent.removeComponentListener(this);
                _focusComponent(t_oComponent);
            }
        }
    }


    /**
     * Log handler to log focus changes.
     */
    private static class FocusLogHandler {


        private static final String FOCUS_LOGGER_NAME = "java.awt.focus.Component";

        private static FocusLogHandler s_oInstance
                = new FocusLogHandler();

        /**
         * Focus Logger.
         */
        private Logger m_oFocusLogger;

        /**
         * Log handler
         */
        private CConsoleHandler m_oHandler;


        /**
         * private constructor because of static contract.
         */
        private FocusLogHandler() {

            // create log handler
            m_oHandler = new CConsoleHandler();
            m_oHandler.setLevel(Level.ALL);

            // create logger
            m_oFocusLogger = Logger.getLogger(FOCUS_LOGGER_NAME);
            m_oFocusLogger.addHandler(m_oHandler);

        }

        /**
         * Enables or disables the logger.
         *
         * @param fp_bEnable The enablement.
         */
        static void enableLogger(boolean fp_bEnable) {
            s_oInstance.m_oFocusLogger.setLevel(fp_bEnable ? Level.ALL : Level.OFF);
        }


    }


}

/*
 * Runs the workfile life cycle and every menu command over static state. initMainController
 * creates the single instance, and startUp then builds the window. A command reads the current
 * view's selection, changes the model singletons ProjectList, ObjectFactoryImpl and DefaultTask,
 * and then calls notifyControllers. That call marks the workfile changed, forwards the message to
 * each listed view on the event thread and republishes the DataMask. Server commands build a
 * service with _createService, run it with _runServerJob, and apply the result to the model only
 * when the job reports STATUS_OK. The nested classes write and read the user, default task,
 * quickbar and view parts of the workfile XML.
 */
package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.exceptions.CModelException;
import com.weldenex.fred.client.exceptions.CWorkfileVersionException;
import com.weldenex.fred.client.exceptions.CXMLException;
import com.weldenex.fred.client.filehandling.CEffortExportCSVSettings;
import com.weldenex.fred.client.filehandling.CWorkfile;
import com.weldenex.fred.client.filehandling.Export;
import com.weldenex.fred.client.filehandling.LastWorkFileInfo;
import com.weldenex.fred.client.filehandling.filefilter.CWorkfileFilter;
import com.weldenex.fred.client.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.ADummyXMLObjectContainer;
import com.weldenex.fred.client.filehandling.objectcontainer.AXMLObjectContainer;
import com.weldenex.fred.client.filehandling.xml.CSimpleXMLStream;
import com.weldenex.fred.client.filehandling.xml.IXMLizable;
import com.weldenex.fred.client.model.AFilter;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortVector;
import com.weldenex.fred.client.model.CPersonImpl;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.CProjectTreeModel;
import com.weldenex.fred.client.model.CStatistic;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.model.CURLList;
import com.weldenex.fred.client.model.DefaultTask;
import com.weldenex.fred.client.model.ObjectFactoryImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.CategoryList;
import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.fred.client.resources.FredInfo;
import com.weldenex.fred.client.resources.GlobalSettings;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.ManualHelper;
import com.weldenex.fred.client.resources.WorkFileSettings;
import com.weldenex.fred.client.servertuning.CReplicationServiceEx;
import com.weldenex.fred.client.servertuning.IEffortEx;
import com.weldenex.fred.client.view.CMainWindow;
import com.weldenex.fred.client.view.CProjectTree;
import com.weldenex.fred.client.view.CView;
import com.weldenex.fred.client.view.FredStatusBar;
import com.weldenex.fred.client.view.QuickBar;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.ADialogEx2;
import com.weldenex.fred.client.view.dialogs.CDlgChooseFromList;
import com.weldenex.fred.client.view.dialogs.CDlgExtrasGlobalSettings;
import com.weldenex.fred.client.view.dialogs.CDlgExtrasOptions;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.fred.client.view.dialogs.effort.CDlgEffortEditEffort;
import com.weldenex.fred.client.view.dialogs.effort.CDlgEffortExportEfforts;
import com.weldenex.fred.client.view.dialogs.file.CDlgFileOpenWorkfile;
import com.weldenex.fred.client.view.dialogs.file.CDlgFileSaveWorkfileAs;
import com.weldenex.fred.client.view.dialogs.file.CDlgFileShowProperties;
import com.weldenex.fred.client.view.dialogs.file.CreateWorkFileDlg;
import com.weldenex.fred.client.view.dialogs.help.CDlgHelpQuickStart;
import com.weldenex.fred.client.view.dialogs.help.CDlgHelpShowAbout;
import com.weldenex.fred.client.view.dialogs.project.CDlgProjectBroadcastProject;
import com.weldenex.fred.client.view.dialogs.project.CDlgProjectCreate;
import com.weldenex.fred.client.view.dialogs.project.CDlgProjectProperties;
import com.weldenex.fred.client.view.dialogs.project.CDlgProjectSubscribeProjectURL;
import com.weldenex.fred.client.view.dialogs.task.CDlgTaskCreateTask;
import com.weldenex.fred.client.view.dialogs.task.CDlgTaskProperties;
import com.weldenex.fred.client.view.dialogs.task.CDlgTaskSubscribeTaskList;
import com.weldenex.fred.client.view.dialogs.task.CDlgTaskSubscribeTaskProject;
import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.mscl.ResourceLoaderInstance;
import com.weldenex.mscl.mwt.GUIHelper;
import com.weldenex.mscl.mwt.MessageBox;
import com.weldenex.mscl.mwt.dockpane.ITabStateListener;
import com.weldenex.mscl.mwt.widgets.DockedWindow;
import com.weldenex.mscl.mwt.widgets.SplashScreen;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import com.weldenex.mscl.mwt.windowcloser.IWindowCloseListener;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.IReplicationService;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Static entry point of the client: holds the main window, the open workfile with its owner and
 * URL list, and the open views, and publishes the DataMask that menu bar and toolbar observe.
 * Every user command arrives at one of the static incomingXxx handlers.
 */
public class MainController extends Observable {
    /** Usable before initMainController, Main logs the system info with it first. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MainController.class);

    /**
     * Messages sent through notifyControllers to every open view. All but VisualUpdate and
     * BecomesVisible tell of changed data and mark the open workfile as changed.
     */
    public static enum EUpdateMessage {
        /**
         * Sent with null objects after edits that change only properties of existing items, such
         * as a closed project or a renamed task. Callers that changed data call setChanged on the
         * workfile themselves before sending it.
         */
        VisualUpdate,
        /**
         * Sent only by incomingTabChange, only to the activated view, with null objects and the
         * current-view flag false.
         */
        BecomesVisible,
        /**
         * Carries the new projects. That is one project from the create command, or the user's
         * chosen projects when subscribing.
         */
        ProjectCreated,
        ProjectDeleted,
        TasksCreated,
        /**
         * Carries tasks that are already removed and destroyed. Each task still keeps its project
         * reference.
         */
        TaskDeleted,
        /**
         * Carries a two-element list of the old and the new default task. The new one is null when
         * the default task, or its project, is deleted.
         */
        DefaultTaskChanged,
        PersonsAdded,
        PersonsDeleted,
        /**
         * May carry an empty collection, for example after collecting from servers that sent
         * nothing new.
         */
        EffortsCreated,
        EffortsUpdated,
        EffortsDeleted
    }

    // XML tags and attributes of the parts written here
    private static final String XML_TAG_USER = "user";
    private static final String XML_TAG_DEFAULT_TASK = "defaulttask";
    private static final String XML_TAG_GUIDATA = "guidata";
    private static final String XML_TAG_QUICKBAR = "quickbar";
    private static final String XML_TAG_VIEWS = "views";
    /**
     * The same attribute name is used to write and to read both the user and the default task, so
     * writer and reader stay in step.
     */
    private static final String XML_ATT_ID = "id";
    /**
     * Holds DockingBorder.name(), which CQuickbarContainer turns back into the enum with valueOf.
     */
    private static final String XML_ATT_BORDER = "border";

    /**
     * Set by initMainController. getResLoader returns null before that.
     */
    private static ResourceLoaderInstance s_oResLoader;
    /**
     * getInstance returns null before initMainController, so every handler that reaches the
     * instance needs initialization to have run.
     */
    private static MainController s_oInstance;

    /** Null until startUp has built it. */
    private CMainWindow m_oMainWindow = null;
    /** Null while no workfile is open. */
    private CWorkfile m_oWorkfile = null;
    /**
     * The owner of the open workfile. createModel sets it, or CUserContainer while loading, and
     * resetModel clears it. It is the only person sent with every server job.
     */
    private CPersonImpl m_oUser = null;
    /**
     * Holds the server URLs offered when subscribing to projects. createModel and createURLList
     * create it, and resetModel clears it.
     */
    private CURLList m_oURLList = null;
    /** The open views in the order they were created; the tab pane has no list of its tabs. */
    private final List<CViewController> mf_oViews = new ArrayList<CViewController>();
    /** The last published mask. */
    private DataMask m_oCurrentMask = null;


    /**
     * Private, so instances come only from initMainController.
     */
    private MainController() {
    }

    /**
     * Only stores the resource loader and creates the instance: many static initialisers read
     * getResLoader(), and the main window itself needs getInstance(), so the UI is built by startUp.
     */
    public static void initMainController(ResourceLoaderInstance p_oResLoader) {
        s_oResLoader = p_oResLoader;
        // Calling it again replaces the instance and drops its window, workfile and views.
        s_oInstance = new MainController();
    }

    public static MainController getInstance() {
        return s_oInstance;
    }

    public static ResourceLoaderInstance getResLoader() {
        return s_oResLoader;
    }

    /**
     * Applies the stored language, builds the main window with the start screen, the tray icon and
     * the Mac menu hooks, and reopens the last workfile. The splash screen closes once the window
     * is shown (see prepareSplashScreenClose).
     */
    public void startUp() {
        try {
            // The locale is set before any window is built. If loading the language fails, only a
            // warning is logged and startup goes on.
            LabelsCore.setLocale(GlobalSettings.getLanguage().getLocale());
        } catch (LabelGroup.LocaleLoadException e) {
            LOGGER.warn("Could not load the stored language.", e);
        }
        // Default workfile settings are in place before any workfile is loaded. resetModel
        // initializes them again for each file.
        WorkFileSettings.initialize();

        m_oMainWindow = new CMainWindow();
        // The window starts on the start screen. openWorkfile switches it to Views only after a
        // successful load.
        m_oMainWindow.setContent(CMainWindow.EWindowContent.StartScreen);
        // Closing the main window exits like the menu does, with its save question.
        CWindowCloser.initObservation(m_oMainWindow, new CMainWindowCloseListener());
        TrayIconController.init();
        // Only on macOS: quit, about and preferences from the application menu reach the same
        // handlers as the menu bar.
        if (SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS) {
            new MacUIHandler().setListener(new CMacUIListener());
        }
        // Published before the reopen attempt, so observers have a mask even when no workfile is
        // reopened.
        publishStatusMask();

        final File oLastWorkfile = LastWorkFileInfo.getLastOpenedWorkFilePath();
        // Reopens only if the stored path still names an existing regular file. A missing or
        // deleted file leaves the start screen without an error dialog.
        if (oLastWorkfile != null && oLastWorkfile.isFile()) {
            openWorkfile(oLastWorkfile);
        }
    }

    public CMainWindow getMainWindow() {
        return m_oMainWindow;
    }

    /**
     * Needs startUp to have run, since the window is null before that.
     */
    public CMainWindow.EWindowContent getContent() {
        return m_oMainWindow.getContent();
    }

    /**
     * Closes the splash screen as soon as the main window has been opened.
     */
    public void prepareSplashScreenClose(final CMainWindow p_oWindow) {
        // The listener removes itself after the first windowOpened, so the window does not keep
        // the anonymous listener afterwards.
        p_oWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent p_oEvent) {
                SplashScreen.closeSplashScreen();
                p_oWindow.removeWindowListener(this);
            }
        });
    }

    public CPersonImpl getUser() {
        return m_oUser;
    }

    public CURLList getURLList() {
        return m_oURLList;
    }

    /**
     * Replaces any existing list with an empty one.
     */
    public void createURLList() {
        m_oURLList = new CURLList();
    }

    /**
     * This getter and the two below read the open workfile. With no workfile open they throw
     * NullPointerException.
     */
    public Calendar getCreatedAt() {
        return m_oWorkfile.getCreatedAt();
    }

    public Calendar getLastSaved() {
        return m_oWorkfile.getLastSaved();
    }

    public File getPathToWorkFile() {
        return m_oWorkfile.getWorkFilePath();
    }

    /**
     * Marks the workfile changed for data messages and hands the message to every open view. It is
     * also called off the event thread (replication worker, shutdown hook) and while loading, when
     * no workfile is set yet; the views are then updated on the event thread.
     */
    public void notifyControllers(final EUpdateMessage p_eMessage, final Collection<?> p_oObjects) {
        // The flag is set at once on the calling thread. Only the update of the views may be
        // deferred.
        if (m_oWorkfile != null && p_eMessage != EUpdateMessage.VisualUpdate
                && p_eMessage != EUpdateMessage.BecomesVisible) {
            m_oWorkfile.setChanged();
        }
        // Off the event thread, the update is queued with invokeLater, so this method returns
        // before the views change. On the event thread, the views are updated before it returns.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _forwardToViews(p_eMessage, p_oObjects);
                }
            });
        } else {
            _forwardToViews(p_eMessage, p_oObjects);
        }
    }

    private void _forwardToViews(EUpdateMessage p_eMessage, Collection<?> p_oObjects) {
        // Found once before the loop, so a view that is closed during the update still counts as
        // current for the rest of this pass.
        final CViewController oCurrent = _getCurrentViewController();
        // A copy, since views may be closed while they are updated.
        for (CViewController oView : new ArrayList<CViewController>(mf_oViews)) {
            // The third argument tells each view whether it is the one shown.
            oView.updateNotification(p_eMessage, p_oObjects, oView == oCurrent);
        }
        // The view itself refreshes the totals only when its selection changes.
        if (oCurrent != null) {
            FredStatusBar.refreshEffortData(oCurrent.getEffectiveEffortCount(), oCurrent.getEffectiveEffortDuration());
        }
        // Republished after every notification, since an update may change selections, closed
        // projects or the changed flag.
        publishStatusMask();
    }

    /**
     * Combines the selection of the current view with the file state and tells the observers
     * (menu bar and toolbar).
     */
    public void publishStatusMask() {
        final DataMask.MutableDataMask oMask = new DataMask.MutableDataMask();
        final CViewController oView = _getCurrentViewController();
        if (oView != null) {
            // The view returns the same mutable mask on every call, so its flags are copied.
            final DataMask.MutableDataMask oViewMask = oView.getStatusMask();
            oMask.isProjectSelected = oViewMask.isProjectSelected;
            oMask.isProjectClosed = oViewMask.isProjectClosed;
            oMask.isTeamSelection = oViewMask.isTeamSelection;
            oMask.isUserProjectLeader = oViewMask.isUserProjectLeader;
            oMask.isTaskSelected = oViewMask.isTaskSelected;
            oMask.isCategorySelected = oViewMask.isCategorySelected;
            oMask.isEffortSelected = oViewMask.isEffortSelected;
            oMask.areMultipleEffortsSelected = oViewMask.areMultipleEffortsSelected;
            oMask.isCollidingEffortSelected = oViewMask.isCollidingEffortSelected;
        }
        // The file flags are set whether or not a view is open. madeChanges is false when no
        // workfile is open.
        oMask.isFileOpened = m_oWorkfile != null;
        oMask.madeChanges = m_oWorkfile != null && m_oWorkfile.hasChanged();
        oMask.isViewOpened = oView != null;
        if (m_oWorkfile != null) {
            // Scans every project and skips closed ones. A file whose projects are all closed
            // therefore reports no open project, task or team item.
            for (Iterator<CProjectImpl> oIt = ProjectList.getInstance().getProjectIterator(); oIt.hasNext();) {
                final CProjectImpl oProject = oIt.next();
                if (oProject.isClosed()) {
                    continue;
                }
                oMask.isOpenProjectAvailable = true;
                // Local means not a team project, while the team flag uses isBroadcasted. A team
                // project that is not broadcasted therefore sets neither of these two flags.
                oMask.isOpenLocalProjectAvailable |= !oProject.isTeamProject();
                oMask.isOpenTeamProjectAvailable |= oProject.isBroadcasted();
                oMask.isOpenTaskAvailable |= oProject.getTaskCount() > 0;
                for (Iterator<CTaskImpl> oTasks = oProject.getTaskIterator(); oTasks.hasNext();) {
                    // Any team task of an open project sets the team-task flag. The loop does not
                    // stop early once the flag is set.
                    oMask.isOpenTeamTaskAvailable |= oTasks.next().isTeamTask();
                }
            }
        }
        // readonly() gives observers a fixed mask, so later changes to oMask do not reach them.
        m_oCurrentMask = oMask.readonly();
        // Needed because Observable.notifyObservers does nothing unless the changed flag is set.
        setChanged();
        notifyObservers(m_oCurrentMask);
    }

    public DataMask getCurrentStatusMask() {
        // Publishes on the first query. This also notifies the observers as a side effect.
        if (m_oCurrentMask == null) {
            publishStatusMask();
        }
        return m_oCurrentMask;
    }

    /**
     * Called when the tab of a view was closed.
     */
    public void eventViewClosed(CViewController p_oView) {
        // remove uses equals, and a view that is not listed is ignored. The status bar totals are
        // cleared only when no view remains; otherwise they keep their values until the next
        // notifyControllers.
        mf_oViews.remove(p_oView);
        if (mf_oViews.isEmpty()) {
            FredStatusBar.resetEffortData();
        }
        publishStatusMask();
    }

    public static void bringMainWindowToFront() {
        // Does nothing before initMainController, or before startUp has built the window.
        if (s_oInstance != null && s_oInstance.m_oMainWindow != null) {
            GUIHelper.forceFrameToFront(s_oInstance.m_oMainWindow);
        }
    }

    /**
     * Only activation counts; focus loss and deactivation also arrive while a new view is still
     * being built.
     */
    public static void incomingTabChange(ITabStateListener.EState p_eState) {
        if (p_eState == ITabStateListener.EState.ACTIVATED) {
            final CViewController oView = getInstance()._getCurrentViewController();
            if (oView != null) {
                oView.updateNotification(EUpdateMessage.BecomesVisible, null, false);
            }
        }
    }

    //===== Workfile life cycle =======================================================================================

    /**
     * Clears the model of the workfile: object factory, project list, default task, owner, URL
     * list, workfile settings and the list of views.
     */
    void resetModel() {
        // Called before each load and create, and again after a failed load or a close, so every
        // workfile starts from empty singletons.
        ObjectFactoryImpl.destroyInstance();
        ProjectList.destroyInstance();
        DefaultTask.set(null);
        m_oUser = null;
        m_oURLList = null;
        WorkFileSettings.initialize();
        // Only the list is cleared. The view tabs stay in the window, so the callers close the
        // tabs or switch the window content themselves.
        mf_oViews.clear();
    }

    /**
     * Builds the empty model of a new workfile with its owner.
     */
    void createModel(String p_strFirstName, String p_strName, String p_strInitials) {
        // Starts from a reset model, so the previous workfile's singletons are gone before the new
        // ones are created.
        resetModel();
        ObjectFactoryImpl.createInstance();
        ProjectList.createInstance();
        createURLList();
        // The names from the dialog are stored unchanged. None is checked for empty text.
        m_oUser = CPersonImpl.create();
        m_oUser.setFirstName(p_strFirstName);
        m_oUser.setName(p_strName);
        m_oUser.setInitials(p_strInitials);
    }

    /**
     * Loads a workfile and shows it. On failure the start screen stays.
     */
    boolean openWorkfile(File p_oFile) {
        // Reset first, because loading fills the singletons, the owner and the view list through
        // the XML containers, for example CUserContainer and CViewsContainer.
        resetModel();
        CWorkfile oLoaded = null;
        try {
            // If any of the three exceptions is thrown, oLoaded stays null and the error dialog
            // shows the absolute path.
            oLoaded = CWorkfile.load(p_oFile);
        } catch (IOException | CXMLException | CWorkfileVersionException e) {
            LOGGER.warn("", e);
            FredMessageBox.showInfoDlg(Labels.get("Workfile.Open.MsgBox.Error", p_oFile.getAbsolutePath()),
                    Labels.get("TITLE_OPENING_WORKFILE"), MessageBox.EIcon.ERROR, e);
        }
        if (oLoaded == null) {
            // Views built before the failure still have tabs.
            resetModel();
            m_oMainWindow.getViewContainer().closeAllTabs();
            publishStatusMask();
            return false;
        }
        m_oWorkfile = oLoaded;
        // The path is remembered only after a successful load, so startUp reopens this file the
        // next time.
        LastWorkFileInfo.setLastOpenedWorkFilePath(oLoaded.getWorkFilePath());
        // A file saved without views, or with SaveViews off, opens with one new default view.
        if (mf_oViews.isEmpty()) {
            mf_oViews.add(new CViewController());
        }
        m_oMainWindow.setContent(CMainWindow.EWindowContent.Views);
        // The quickbar is shown whenever a file opens, whatever its state was before.
        QuickBar.getInstance().setVisible(true);
        publishStatusMask();
        return true;
    }

    /**
     * Stops a running recording, closes the workfile (which asks to save changes) and shows the
     * start screen.
     *
     * @return false if the user cancelled
     */
    private boolean _closeWorkfile() {
        // If stopRecording(false) returns false, this counts as a cancel and the workfile stays
        // open.
        if (QuickBar.getInstance().isRecording() && !QuickBar.getInstance().stopRecording(false)) {
            return false;
        }
        // The views are still listed here, since closing saves them.
        if (!m_oWorkfile.close()) {
            return false;
        }
        // The content switches to the start screen before the model is reset.
        m_oMainWindow.setContent(CMainWindow.EWindowContent.StartScreen);
        FredStatusBar.resetEffortData();
        QuickBar.getInstance().setVisible(false);
        // Cleared before resetModel and publishStatusMask, so the published mask reports that no
        // file is open.
        m_oWorkfile = null;
        resetModel();
        publishStatusMask();
        return true;
    }

    //===== File ======================================================================================================

    public static void incomingFileCreateWorkfile() {
        final MainController oThis = getInstance();
        // An open workfile is closed first. If the user cancels its save question, nothing else
        // happens.
        if (oThis.m_oWorkfile != null && !oThis._closeWorkfile()) {
            return;
        }
        final CreateWorkFileDlg oDlg = new CreateWorkFileDlg();
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // The model is built before the file is written, so the new file starts from this owner
        // and empty lists.
        oThis.createModel(oDlg.getFirstName(), oDlg.getLastName(), oDlg.getParaph());
        // createWorkfile writes the file at once. Only CWorkfile.load registers the shutdown hook
        // that writes a rescue file, so the new file is then opened like any other.
        final CWorkfile oCreated = CWorkfile.createWorkfile(oDlg.getWorkFilePath());
        // With a null result, the new model is dropped again and the start screen stays.
        if (oCreated == null) {
            oThis.resetModel();
            oThis.publishStatusMask();
            return;
        }
        // openWorkfile resets the model again and reads it back from the file just written.
        oThis.openWorkfile(oCreated.getWorkFilePath());
    }

    public static void incomingFileOpenWorkfile() {
        final MainController oThis = getInstance();
        if (oThis.m_oWorkfile != null && !oThis._closeWorkfile()) {
            return;
        }
        // If no path is chosen, the previous workfile stays closed and the start screen is shown.
        final File oFile = new CDlgFileOpenWorkfile().getWorkFilePath();
        if (oFile != null) {
            oThis.openWorkfile(oFile);
        }
    }

    public static void incomingFileClose() {
        // Needs an open workfile, since _closeWorkfile uses it directly. The result is ignored,
        // and on cancel the workfile just stays open.
        getInstance()._closeWorkfile();
    }

    public static void incomingFileSaveWorkfile() {
        // Needs an open workfile. The mask is republished so that madeChanges follows the state of
        // the workfile after saving.
        getInstance().m_oWorkfile.save(false);
        getInstance().publishStatusMask();
    }

    public static void incomingFileSaveWorkfileAs() {
        final MainController oThis = getInstance();
        final CDlgFileSaveWorkfileAs oDlg = new CDlgFileSaveWorkfileAs(oThis.getPathToWorkFile());
        if (!oDlg.wasSuccessful()) {
            return;
        }
        File oPath = oDlg.getWorkFilePath();
        // The name is lower-cased before the check. If it does not end with the extension, the
        // extension is appended.
        if (!oPath.getName().toLowerCase().endsWith(CWorkfileFilter.WORKFILE_DOT_EXTENSION)) {
            oPath = new File(oPath.getPath() + CWorkfileFilter.WORKFILE_DOT_EXTENSION);
        }
        // Asks only when the target already exists. Any answer other than Yes cancels.
        if (oPath.exists() && FredMessageBox.showOptionDlg(Labels.get("Dlg.CreateWorkFile.Overwrite"),
                Labels.get("TITLE_QUESTION"), MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO)
                != MessageBox.EButton.YES) {
            return;
        }
        // The copy is always written in full; save(false) would refuse a file that does not exist.
        final CWorkfile oCopy = oThis.m_oWorkfile.clone(oPath);
        if (oCopy.save(true)) {
            // The rescue-file shutdown hook moves to the copy, which becomes the open workfile. If
            // saving fails, the original stays open and keeps the hook.
            oThis.m_oWorkfile.passShutdownHookTo(oCopy);
            oThis.m_oWorkfile = oCopy;
        }
        // Republished whether or not the copy was saved.
        oThis.publishStatusMask();
    }

    public static void incomingFileShowProperties() {
        // Needs an open workfile for its path.
        CDlgFileShowProperties.showDialog(getInstance().getUser(), getInstance().getPathToWorkFile());
    }

    /**
     * Reached through TrayIconController.incomingExit, which guards against a second exit request.
     */
    public static void incomingFileExit() {
        final MainController oThis = getInstance();
        if (oThis.m_oWorkfile != null && !oThis._closeWorkfile()) {
            return;
        }
        // Reached only after the workfile has closed or none was open. A cancelled save question
        // returns before the settings are saved or the window is disposed.
        GlobalSettings.saveGlobalSettings();
        oThis.m_oMainWindow.dispose();
        // Every exit that gets this far uses status 0.
        System.exit(0);
    }

    //===== View ======================================================================================================

    public static void incomingViewQuickbar() {
        final QuickBar oQuickBar = QuickBar.getInstance();
        // Toggles the quickbar, then republishes the mask so the menu bar and toolbar follow.
        oQuickBar.setVisible(!oQuickBar.isVisible());
        getInstance().publishStatusMask();
    }

    public static void incomingViewNewView() {
        // The new view builds its own tab. It is listed so that notifications and the mask include
        // it.
        getInstance().mf_oViews.add(new CViewController());
        getInstance().publishStatusMask();
    }

    public static void incomingViewDuplicateView() {
        final MainController oThis = getInstance();
        final CViewController oView = oThis._getCurrentViewController();
        if (oView == null) {
            return;
        }
        // duplicate() drops the copy, whose tab becomes the current one.
        oView.duplicate();
        // The copy is read back from the window's current tab. This must therefore run right after
        // duplicate(), while the copy's tab is still current.
        oThis.mf_oViews.add(oThis.m_oMainWindow.getCurrentView().getViewController());
        oThis.publishStatusMask();
    }

    /** Closing the tab reports back through eventViewClosed. */
    public static void incomingViewCloseView() {
        final CViewController oView = getInstance()._getCurrentViewController();
        if (oView != null) {
            getInstance().m_oMainWindow.removeView(oView.getView());
        }
    }

    public static void incomingViewCustomizeColumns() {
        final CViewController oView = getInstance()._getCurrentViewController();
        if (oView != null) {
            oView.incomingViewCustomizeColumns();
        }
    }

    public static void incomingViewQuickbarLeft() {
        // These four only move the quickbar. Its border is saved with the GUI part of the
        // workfile.
        QuickBar.getInstance().setDockingBorder(DockedWindow.DockingBorder.LEFT);
    }

    public static void incomingViewQuickbarTop() {
        QuickBar.getInstance().setDockingBorder(DockedWindow.DockingBorder.TOP);
    }

    public static void incomingViewQuickbarRight() {
        QuickBar.getInstance().setDockingBorder(DockedWindow.DockingBorder.RIGHT);
    }

    public static void incomingViewQuickbarBottom() {
        QuickBar.getInstance().setDockingBorder(DockedWindow.DockingBorder.BOTTOM);
    }

    //===== Project ===================================================================================================

    public static void incomingProjectCreate() {
        final CDlgProjectCreate oDlg = new CDlgProjectCreate();
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // Every call of getProject creates a new project.
        final CProjectImpl oProject = oDlg.getProject();
        // Added before the notification, so the project is already in ProjectList when the views
        // handle ProjectCreated.
        ProjectList.getInstance().addProject(oProject);
        getInstance().notifyControllers(EUpdateMessage.ProjectCreated, oProject.toVector());
    }

    public static void incomingProjectClose() {
        final CProjectImpl oProject = _getSelectedProject();
        // With no selection, or any answer other than Yes, nothing changes.
        if (oProject == null || !_confirm("CONFIRM_PROJECT_CLOSE", oProject.getName())) {
            return;
        }
        _closeProject(oProject);
    }

    /**
     * A team project is closed on its server first; it is closed locally only if that worked.
     */
    private static void _closeProject(CProjectImpl p_oProject) {
        if (p_oProject.isTeamProject()) {
            // The service carries this project and the user to the closeProject job.
            final CReplicationServiceEx oService = _createService(p_oProject.getServerURL(), p_oProject);
            if (!_runServerJob(oService, CServerController.EReplicationJob.closeProject)) {
                return;
            }
        }
        p_oProject.close();
        // VisualUpdate does not mark the workfile, so the change is marked here.
        getInstance().m_oWorkfile.setChanged();
        getInstance().notifyControllers(EUpdateMessage.VisualUpdate, null);
    }

    public static void incomingProjectDeleteProject() {
        final MainController oThis = getInstance();
        final CProjectImpl oProject = _getSelectedProject();
        if (oProject == null || !_confirm("CONFIRM_PROJECT_DELETE", oProject.getName())) {
            return;
        }
        // Clearing the default task first sends DefaultTaskChanged with the old task before its
        // project is removed.
        if (oProject.containsDefaultTask()) {
            _changeDefaultTask(null);
        }
        final Vector<CTaskImpl> oTasks = new Vector<CTaskImpl>();
        // The efforts of each task are removed and destroyed, and the tasks are collected for a
        // single TaskDeleted message.
        for (Iterator<CTaskImpl> oIt = oProject.getTaskIterator(); oIt.hasNext();) {
            final CTaskImpl oTask = oIt.next();
            _removeEfforts(_getEfforts(oTask));
            oTasks.add(oTask);
        }
        // The project is removed from the list before it is destroyed. Both messages are sent only
        // after that.
        ProjectList.getInstance().removeProject(oProject);
        // Destroying cascades to the tasks; the views still iterate the project's tasks.
        ObjectFactoryImpl.destroy(oProject);
        // A project without tasks sends no TaskDeleted message.
        if (!oTasks.isEmpty()) {
            oThis.notifyControllers(EUpdateMessage.TaskDeleted, oTasks);
        }
        oThis.notifyControllers(EUpdateMessage.ProjectDeleted, oProject.toVector());
    }

    /**
     * Receives the server's projects and subscribes those the user chooses.
     */
    public static void incomingProjectSubscribeProject() {
        final MainController oThis = getInstance();
        final CDlgProjectSubscribeProjectURL oDlg =
                new CDlgProjectSubscribeProjectURL(oThis.getURLList().getURLVector());
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        final URL oURL = oDlg.getURL();
        // With a null project, the service carries only the user and the URL.
        final CReplicationServiceEx oService = _createService(oURL, null);
        if (!_runServerJob(oService, CServerController.EReplicationJob.receiveProjects)) {
            return;
        }
        final Vector<CProjectImpl> oNewProjects = new Vector<CProjectImpl>();
        // Projects that are already in the list, compared by identity, are left out of the choice.
        for (Project oProject : oService.getProjects()) {
            if (!_isInProjectList((CProjectImpl) oProject)) {
                oNewProjects.add((CProjectImpl) oProject);
            }
        }
        final CDlgChooseFromList<CProjectImpl> oChooser = new CDlgChooseFromList<CProjectImpl>(
                Labels.get("CDLGPROJECTSUBSCRIBE"), Labels.get("CDLGPROJECTSUBSCRIBE_SUBTITLE"),
                "images/dialog-icon-project-server.png", Labels.get("AVAILABLE_PROJECTS"), oNewProjects, true);
        if (oChooser.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        for (CProjectImpl oProject : oChooser.getSelection()) {
            // Each chosen project becomes a team project of this URL and is marked subscribed
            // before it is added to the list.
            oProject.setTeamproject(true);
            oProject.setServerURL(oURL);
            oProject.setSubscribedNow();
            ProjectList.getInstance().addProject(oProject);
        }
        // Notified with the chooser's selection.
        oThis.notifyControllers(EUpdateMessage.ProjectCreated, oChooser.getSelection());
    }

    /**
     * Sends a local project to a server, which makes it a team project led by the user, and with
     * it the chosen tasks.
     */
    public static void incomingProjectBroadcastProject() {
        // The current selection goes to the dialog. The third argument is false here and true in
        // incomingTaskBroadcastTask.
        final CDlgProjectBroadcastProject oDlg = new CDlgProjectBroadcastProject(
                _getSelectedProject(), _getSelectedTask(), false);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        final CProjectImpl oProject = oDlg.getSelectedProject();
        final CReplicationServiceEx oService = _createService(oDlg.getSelectedURL(), oProject);
        if (!_runServerJob(oService, CServerController.EReplicationJob.sendNewProject)) {
            return;
        }
        // Marked as a team project only after the server accepted it.
        oProject.setTeamproject(true);
        oProject.setServerURL(oDlg.getSelectedURL());
        // The tasks go in a second job. _broadcastTasks reads the project's server URL, so it must
        // be set just above first.
        if (!oDlg.getSelectedTaskList().isEmpty()) {
            _broadcastTasks(oProject, oDlg.getSelectedTaskList());
        }
        // Marked changed even if the task job failed, since the project itself has become a team
        // project.
        getInstance().m_oWorkfile.setChanged();
        getInstance().notifyControllers(EUpdateMessage.VisualUpdate, null);
    }

    private static void _broadcastTasks(CProjectImpl p_oProject, Vector<CTaskImpl> p_oTasks) {
        final CReplicationServiceEx oService = _createService(p_oProject.getServerURL(), p_oProject);
        // The tasks become team tasks only if the sendNewTasks job succeeds. On failure they stay
        // local, and _runServerJob has already reported the failure.
        oService.setTasks(p_oTasks);
        if (_runServerJob(oService, CServerController.EReplicationJob.sendNewTasks)) {
            for (CTaskImpl oTask : p_oTasks) {
                oTask.setTeamTask(true);
            }
        }
    }

    public static void incomingProjectProperties() {
        final CProjectImpl oProject = _getSelectedProject();
        if (oProject == null) {
            return;
        }
        // A closed project is only shown.
        final boolean bWasClosed = oProject.isClosed();
        final CDlgProjectProperties oDlg = new CDlgProjectProperties(oProject);
        // For a closed project, even OK returns here, so nothing is marked changed.
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK || bWasClosed) {
            return;
        }
        getInstance().m_oWorkfile.setChanged();
        getInstance()._refreshViewsOf(oProject);
        // The dialog does not apply its closed check box.
        if (oDlg.isClosed()) {
            // Closing goes through _closeProject, so a team project is closed on its server first
            // and VisualUpdate is sent from there.
            _closeProject(oProject);
        } else {
            getInstance().notifyControllers(EUpdateMessage.VisualUpdate, null);
        }
    }

    //===== Task ======================================================================================================

    public static void incomingTaskCreateTask() {
        final CViewController oView = getInstance()._getCurrentViewController();
        CProjectImpl oProject = null;
        CategoryList.CCategory oCategory = null;
        // Later checks win. A mapped category beats a selected task, which beats a selected
        // project. With both a task and a mapped category selected, the category's project and the
        // category are used.
        if (oView != null) {
            oProject = oView.getSelectedProject();
            if (oView.getSelectedTask() != null) {
                oProject = oView.getSelectedTask().getProject();
            }
            if (oView.getSelectedCategoryMapped() != null) {
                oProject = oView.getSelectedCategoryMapped().getProject();
                oCategory = oView.getSelectedCategory();
            }
        }
        final CDlgTaskCreateTask oDlg = new CDlgTaskCreateTask(oProject, oCategory);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // The dialog only names the project; the task still has to be added to it.
        final CTaskImpl oTask = oDlg.getCreatedTask();
        oTask.getProject().addTask(oTask, true);
        // The first task created while no default is set becomes the default, which
        // incomingEffortCreateEffort needs before it creates an effort.
        if (!DefaultTask.isSet()) {
            _changeDefaultTask(oTask);
        }
        getInstance().notifyControllers(EUpdateMessage.TasksCreated, oTask.toVector());
    }

    public static void incomingTaskDefaultTask() {
        final CTaskImpl oTask = _getSelectedTask();
        // Choosing the current default again does nothing, so no repeated DefaultTaskChanged is
        // sent.
        if (oTask != null && oTask != DefaultTask.get()) {
            _changeDefaultTask(oTask);
        }
    }

    /** The views expect the old default task first and the new one second. */
    private static void _changeDefaultTask(CTaskImpl p_oNewDefault) {
        final CTaskImpl oOldDefault = DefaultTask.get();
        DefaultTask.set(p_oNewDefault);
        // Arrays.asList accepts nulls, so either element may be null. When the default is cleared,
        // the list is the old task followed by null.
        getInstance().notifyControllers(EUpdateMessage.DefaultTaskChanged, Arrays.asList(oOldDefault, p_oNewDefault));
    }

    public static void incomingTaskDeleteTask() {
        final CTaskImpl oTask = _getSelectedTask();
        if (oTask == null || !_confirm("CONFIRM_TASK_DELETE", oTask.getName())) {
            return;
        }
        if (oTask.isDefaultTask()) {
            _changeDefaultTask(null);
        }
        // The task's efforts are removed and destroyed before the task leaves its project.
        _removeEfforts(_getEfforts(oTask));
        // The task keeps its project, which the views still need.
        oTask.getProject().removeTask(oTask);
        ObjectFactoryImpl.destroy(oTask);
        // The message still carries the destroyed task.
        getInstance().notifyControllers(EUpdateMessage.TaskDeleted, oTask.toVector());
    }

    /**
     * Receives the tasks of a subscribed project and adds those the user chooses.
     */
    public static void incomingTaskSubscribeTask() {
        final DefaultComboBoxModel oProjects = new DefaultComboBoxModel();
        for (Iterator<CProjectImpl> oIt = ProjectList.getInstance().getProjectIterator(); oIt.hasNext();) {
            final CProjectImpl oProject = oIt.next();
            // Only subscribed projects that are still open are offered.
            if (oProject.isSubscibed() && !oProject.isClosed()) {
                oProjects.addElement(oProject);
            }
        }
        final CDlgTaskSubscribeTaskProject oProjectDlg =
                new CDlgTaskSubscribeTaskProject(_getSelectedProject(), oProjects);
        if (oProjectDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        final CProjectImpl oProject = oProjectDlg.getProject();
        final CReplicationServiceEx oService = _createService(oProject.getServerURL(), oProject);
        if (!_runServerJob(oService, CServerController.EReplicationJob.receiveTasks)) {
            return;
        }
        final Vector<CTaskImpl> oNewTasks = new Vector<CTaskImpl>();
        for (Task oTask : oService.getTasks()) {
            // Tasks the project already contains are left out of the choice.
            if (!oProject.containsTask((CTaskImpl) oTask)) {
                oNewTasks.add((CTaskImpl) oTask);
            }
        }
        final CDlgTaskSubscribeTaskList oTaskDlg = new CDlgTaskSubscribeTaskList(oNewTasks);
        if (oTaskDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        for (CTaskImpl oTask : oTaskDlg.getTaskVector()) {
            // Each chosen task becomes a team task and is marked subscribed before it joins the
            // project.
            oTask.setTeamTask(true);
            oTask.setSubscribedNow();
            oProject.addTask(oTask, true);
        }
        getInstance().notifyControllers(EUpdateMessage.TasksCreated, oTaskDlg.getTaskVector());
    }

    public static void incomingTaskBroadcastTask() {
        final CDlgProjectBroadcastProject oDlg = new CDlgProjectBroadcastProject(
                _getSelectedProject(), _getSelectedTask(), true);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // The project and task list from the dialog go straight to _broadcastTasks, which uses the
        // project's stored server URL.
        _broadcastTasks(oDlg.getSelectedProject(), oDlg.getSelectedTaskList());
        getInstance().m_oWorkfile.setChanged();
        getInstance().notifyControllers(EUpdateMessage.VisualUpdate, null);
    }

    public static void incomingTaskProperties() {
        final CTaskImpl oTask = _getSelectedTask();
        // Only OK marks the file changed and refreshes the views. No values are copied from the
        // dialog here.
        if (oTask != null && new CDlgTaskProperties(oTask).showDialog() == ADialogEx.EReturnValue.OK) {
            getInstance().m_oWorkfile.setChanged();
            getInstance()._refreshViewsOf(oTask);
            getInstance().notifyControllers(EUpdateMessage.VisualUpdate, null);
        }
    }

    //===== Effort ====================================================================================================

    public static void incomingEffortCreateEffort() {
        // A new effort starts in the default task.
        if (!DefaultTask.isSet()) {
            FredMessageBox.showInfoDlg(Labels.get("INFORMATION_NO_DEFAULT_TASK"), Labels.get("TITLE_ERROR"),
                    MessageBox.EIcon.WARNING);
            return;
        }
        // The effort is created before the dialog because the dialog edits it. On cancel it is
        // destroyed again.
        final CEffortImpl oEffort = CEffortImpl.create();
        final CDlgEffortEditEffort oDlg = new CDlgEffortEditEffort(oEffort, true, true);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            ObjectFactoryImpl.destroy(oEffort);
            return;
        }
        // Task, begin and both durations are set before the effort is added to the project list.
        oEffort.setTask(oDlg.getNewTask());
        oEffort.setBegin(oDlg.getBegin());
        oEffort.setDuration(oDlg.getWorkDuration());
        oEffort.setPauseDuration(oDlg.getPauseDuration());
        ProjectList.getInstance().addEffort(oEffort);
        getInstance().notifyControllers(EUpdateMessage.EffortsCreated, Collections.singleton(oEffort));
    }

    /**
     * The dialog applies category, description and flags; task and times are applied here so that
     * the effort trees and collisions stay in order.
     */
    public static void incomingEffortEditEffort() {
        final CEffortImpl oEffort = _getSelectedEffort();
        if (oEffort == null) {
            return;
        }
        final CDlgEffortEditEffort oDlg = new CDlgEffortEditEffort(oEffort, false, false);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // When the task changes, the effort leaves the old task, its times change while it is in
        // no task, and then it is added to the new task. In the same task, repositionEffort moves
        // it in place.
        if (oDlg.getNewTask() != oEffort.getTask()) {
            oEffort.getTask().removeEffort(oEffort);
            oEffort.setBegin(oDlg.getBegin());
            oEffort.setDuration(oDlg.getWorkDuration());
            oEffort.setPauseDuration(oDlg.getPauseDuration());
            oDlg.getNewTask().addEffort(oEffort, true, true);
        } else {
            oEffort.getTask().repositionEffort(oEffort, oDlg.getBegin(), oDlg.getWorkDuration(), oDlg.getPauseDuration());
        }
        getInstance().notifyControllers(EUpdateMessage.EffortsUpdated, Collections.singleton(oEffort));
    }

    public static void incomingEffortDeleteEfforts() {
        final Vector<CEffortImpl> oEfforts = _getSelectedEfforts();
        // The confirmation names the count, for example 3 for three selected efforts.
        if (oEfforts.isEmpty() || !_confirm("CONFIRM_EFFORTS_DELETE", oEfforts.size())) {
            return;
        }
        _removeEfforts(oEfforts);
        getInstance().notifyControllers(EUpdateMessage.EffortsDeleted, oEfforts);
    }

    /**
     * Opens a new view that shows the selected effort with all efforts colliding with it.
     */
    public static void incomingEffortShowCollidators() {
        final CEffortImpl oEffort = _getSelectedEffort();
        // Only a colliding effort opens a view. Otherwise nothing happens.
        if (oEffort == null || !oEffort.isColliding()) {
            return;
        }
        // The filter admits every task, person and category. The time range runs from the earliest
        // start to the latest end among the colliding efforts.
        final AFilter oFilter = AFilter.createEmptyFilter(CProjectTree.ETreeType.ShowTasks);
        oFilter.addAllTasks();
        oFilter.addAllPersons();
        oFilter.addAllCategories();
        oFilter.setUseThisFilter(true);
        oFilter.setColidingReference(oEffort);
        oFilter.setStart(oEffort.getEarliestColidersStart());
        oFilter.setEnd(oEffort.getLatestColidersEnd());
        // Listed like any new view, with the collision label.
        getInstance().mf_oViews.add(new CViewController(oFilter, Labels.get("COLLISION")));
        getInstance().publishStatusMask();
    }

    /**
     * Exports the selected efforts, or all efforts of the view if none is selected, with the
     * visible columns of the view.
     */
    public static void incomingEffortExportEfforts() {
        final CViewController oView = getInstance()._getCurrentViewController();
        if (oView == null) {
            return;
        }
        // A missing stored format falls back to index 0. A stored value is parsed as an int index.
        final String strDurationFormat = WorkFileSettings.getAsString(WorkFileSettings.EConf.ExportCSVDurationFormat);
        final CDlgEffortExportEfforts oDlg = new CDlgEffortExportEfforts(
                new File(WorkFileSettings.getAsString(WorkFileSettings.EConf.LastExportPath)),
                strDurationFormat == null ? 0 : Integer.parseInt(strDurationFormat));
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // With rows selected, only those rows are exported: selecting rows 2 and 5 gives a
        // two-effort vector. With none selected, the whole view is exported.
        final CEffortVector oEfforts = oView.getSelectedRows().length > 0
                ? oView.getEffortVector().getSubVector(oView.getSelectedRows()) : oView.getEffortVector();
        final String strPath = oDlg.getExportFile().getAbsolutePath();
        final boolean bExported;
        if (oDlg.isHTML()) {
            bExported = Export.exportToHTML(strPath, oEfforts, oView.getColumns().getVisibleColumTypes());
        } else {
            final CEffortExportCSVSettings oSettings = new CEffortExportCSVSettings();
            // The dialog's index picks the format from the available list, and the same index is
            // stored for the next export.
            oSettings.setExportDurationFormat(
                    CEffortExportCSVSettings.getAvailableExportDurationFormats().get(oDlg.getDurationFormatIndex()));
            bExported = Export.exportToCSV(strPath, oEfforts, oView.getColumns().getVisibleColumTypes(), oSettings);
            // Only CSV exports store the duration format.
            WorkFileSettings.set(WorkFileSettings.EConf.ExportCSVDurationFormat, oDlg.getDurationFormatIndex());
        }
        // The folder is remembered even when the export failed.
        WorkFileSettings.set(WorkFileSettings.EConf.LastExportPath, oDlg.getExportFile().getParent());
        if (!bExported) {
            FredMessageBox.showInfoDlg(Labels.get("Export.MsgBox.Error", strPath), Labels.get("TITLE_ERROR"),
                    MessageBox.EIcon.ERROR);
        }
    }

    public static void incomingEffortAcceptEfforts() {
        _setAccepted(CEffortImpl.EAccepted.Accepted);
    }

    public static void incomingEffortDiscardEfforts() {
        _setAccepted(CEffortImpl.EAccepted.NotAccepted);
    }

    private static void _setAccepted(CEffortImpl.EAccepted p_eAccepted) {
        final Vector<CEffortImpl> oEfforts = _getSelectedEfforts();
        // Without a selection, no message is sent.
        if (oEfforts.isEmpty()) {
            return;
        }
        for (CEffortImpl oEffort : oEfforts) {
            oEffort.setAccepted(p_eAccepted);
        }
        getInstance().notifyControllers(EUpdateMessage.EffortsUpdated, oEfforts);
    }

    /**
     * Sends the user's selected efforts of team tasks that are not replicated yet, one server job
     * per project.
     */
    public static void incomingEffortReplicateEfforts() {
        // LinkedHashMap keeps the projects in order of their first selected effort, so the jobs
        // run in that order.
        final Map<CProjectImpl, Vector<CEffortImpl>> oByProject = new LinkedHashMap<CProjectImpl, Vector<CEffortImpl>>();
        for (CEffortImpl oEffort : _getSelectedEfforts()) {
            // Only the user's own efforts of team tasks that are not yet replicated qualify. Other
            // selected efforts are skipped without a message.
            if (oEffort.getTask().isTeamTask() && !oEffort.isReplicated() && oEffort.isUserOwner()) {
                if (!oByProject.containsKey(oEffort.getProject())) {
                    oByProject.put(oEffort.getProject(), new Vector<CEffortImpl>());
                }
                oByProject.get(oEffort.getProject()).add(oEffort);
            }
        }
        final Vector<CEffortImpl> oReplicated = new Vector<CEffortImpl>();
        for (Map.Entry<CProjectImpl, Vector<CEffortImpl>> oEntry : oByProject.entrySet()) {
            // The distinct tasks of the batch travel with the efforts: five efforts in two tasks
            // send two tasks.
            final Vector<CTaskImpl> oTasks = new Vector<CTaskImpl>();
            for (CEffortImpl oEffort : oEntry.getValue()) {
                if (!oTasks.contains(oEffort.getTask())) {
                    oTasks.add(oEffort.getTask());
                }
            }
            final CReplicationServiceEx oService = _createService(oEntry.getKey().getServerURL(), oEntry.getKey());
            oService.setTasks(oTasks);
            oService.setEfforts(oEntry.getValue());
            // If a project's job fails, its efforts stay unreplicated, and the later projects are
            // still tried.
            if (_runServerJob(oService, CServerController.EReplicationJob.sendNewEfforts)) {
                for (CEffortImpl oEffort : oEntry.getValue()) {
                    oEffort.setReplicated(true);
                }
                oReplicated.addAll(oEntry.getValue());
            }
        }
        // Only the batches that succeeded are reported.
        if (!oReplicated.isEmpty()) {
            getInstance().notifyControllers(EUpdateMessage.EffortsUpdated, oReplicated);
        }
    }

    /**
     * Receives the efforts of the selected team project, or of all open team projects, and adds
     * those that are new in tasks of the project as not yet accepted.
     */
    public static void incomingEffortCollectEfforts() {
        final Vector<CProjectImpl> oProjects = new Vector<CProjectImpl>();
        final CProjectImpl oSelected = _getSelectedProject();
        // A selected open team project limits the collection to that project. Otherwise every open
        // team project is asked, each in its own job.
        if (oSelected != null && oSelected.isTeamProject() && !oSelected.isClosed()) {
            oProjects.add(oSelected);
        } else {
            for (Iterator<CProjectImpl> oIt = ProjectList.getInstance().getProjectIterator(); oIt.hasNext();) {
                final CProjectImpl oProject = oIt.next();
                if (oProject.isTeamProject() && !oProject.isClosed()) {
                    oProjects.add(oProject);
                }
            }
        }
        final Vector<CEffortImpl> oCollected = new Vector<CEffortImpl>();
        for (CProjectImpl oProject : oProjects) {
            final CReplicationServiceEx oService = _createService(oProject.getServerURL(), oProject);
            if (!_runServerJob(oService, CServerController.EReplicationJob.receiveEfforts)) {
                // A failed project is skipped, and resetCollectedLastAt is not called for it.
                continue;
            }
            for (IEffortEx oReceived : oService.getEfforts()) {
                final CEffortImpl oEffort = (CEffortImpl) oReceived;
                final CTaskImpl oTask = oEffort.getTask();
                // A received effort is kept only if it has a task, that task belongs to this
                // project, and the task's efforts do not already contain it.
                if (oTask != null && oProject.containsTask(oTask) && !_getEfforts(oTask).contains(oEffort)) {
                    // New efforts wait for acceptance and count as replicated, so
                    // incomingEffortReplicateEfforts never sends them back.
                    oEffort.setAccepted(CEffortImpl.EAccepted.NotYetAccepted);
                    oEffort.setReplicated(true);
                    ProjectList.getInstance().addEffort(oEffort);
                    oCollected.add(oEffort);
                }
            }
            oProject.resetCollectedLastAt();
        }
        // Sent even when nothing was collected.
        getInstance().notifyControllers(EUpdateMessage.EffortsCreated, oCollected);
    }

    public static void incomingEffortSetTaskForAll() {
        final Vector<CEffortImpl> oEfforts = _getSelectedEfforts();
        if (oEfforts.isEmpty()) {
            return;
        }
        final Vector<CTaskImpl> oTasks = new Vector<CTaskImpl>();
        // Tasks of closed projects are not offered.
        for (Iterator<CProjectImpl> oIt = ProjectList.getInstance().getProjectIterator(); oIt.hasNext();) {
            final CProjectImpl oProject = oIt.next();
            if (oProject.isClosed()) {
                continue;
            }
            for (Iterator<CTaskImpl> oTaskIt = oProject.getTaskIterator(); oTaskIt.hasNext();) {
                oTasks.add(oTaskIt.next());
            }
        }
        final CDlgChooseFromList<CTaskImpl> oDlg = new CDlgChooseFromList<CTaskImpl>(Labels.get("CDLGEFFORTSETTASK"),
                Labels.get("CDLGEFFORTSETTASK_SUBTITLE"), "images/dialog-icon-task.png", Labels.get("TASK"), oTasks, false);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // The list was opened with false here, and the first chosen task is used.
        final CTaskImpl oNewTask = oDlg.getSelection().get(0);
        for (CEffortImpl oEffort : oEfforts) {
            // Efforts of closed projects cannot be edited.
            if (oEffort.getTask() != oNewTask && !oEffort.getProject().isClosed()) {
                oEffort.getTask().removeEffort(oEffort);
                // Moved the same way as in incomingEffortEditEffort: removed from the old task,
                // then added to the new one.
                oNewTask.addEffort(oEffort, true, true);
            }
        }
        // All selected efforts are reported, including those that were skipped.
        getInstance().notifyControllers(EUpdateMessage.EffortsUpdated, oEfforts);
    }

    public static void incomingEffortSetCategoryForAll() {
        final Vector<CEffortImpl> oEfforts = _getSelectedEfforts();
        if (oEfforts.isEmpty()) {
            return;
        }
        final CDlgChooseFromList<CategoryList.CCategory> oDlg = new CDlgChooseFromList<CategoryList.CCategory>(
                Labels.get("CDLGEFFORTSETCATEGORY"), Labels.get("CDLGEFFORTSETCATEGORY_SUBTITLE"),
                "images/dialog-icon-edit-effort.png", Labels.get("CATEGORY"),
                Arrays.asList(CategoryList.getCategories()), false);
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        for (CEffortImpl oEffort : oEfforts) {
            if (!oEffort.getProject().isClosed()) {
                // The first chosen category is set on each effort of an open project.
                oEffort.setCategory(oDlg.getSelection().get(0));
            }
        }
        getInstance().notifyControllers(EUpdateMessage.EffortsUpdated, oEfforts);
    }

    //===== Extras and help ===========================================================================================

    public static void incomingExtrasLanguageEnglish() {
        _changeLanguage(GlobalSettings.ELanguage.ENGLISH);
    }

    public static void incomingExtrasLanguageGerman() {
        _changeLanguage(GlobalSettings.ELanguage.GERMAN);
    }

    public static void incomingExtrasLanguageFrench() {
        _changeLanguage(GlobalSettings.ELanguage.FRENCH);
    }

    /**
     * Stores the language and switches the labels; labelled components follow by themselves.
     */
    private static void _changeLanguage(GlobalSettings.ELanguage p_eLanguage) {
        GlobalSettings.setLanguage(p_eLanguage);
        // Saved at once, not only when the program exits.
        GlobalSettings.saveGlobalSettings();
        try {
            LabelsCore.setLocale(p_eLanguage.getLocale());
        } catch (LabelGroup.LocaleLoadException e) {
            LOGGER.warn("Could not load the language " + p_eLanguage, e);
        }
    }

    /**
     * The dialog stores the workfile settings itself and hands back the owner's names.
     */
    public static void incomingExtrasOptions() {
        final MainController oThis = getInstance();
        // Needs an open workfile, since the owner being edited belongs to it.
        if (oThis.m_oWorkfile == null) {
            return;
        }
        final CDlgExtrasOptions oDlg = new CDlgExtrasOptions();
        if (oDlg.showDialog() != ADialogEx.EReturnValue.OK) {
            return;
        }
        // The owner's names from the dialog replace the old ones. The file is marked changed
        // because VisualUpdate does not mark it.
        oThis.m_oUser.setFirstName(oDlg.getFirstName());
        oThis.m_oUser.setName(oDlg.getUserName());
        oThis.m_oUser.setInitials(oDlg.getInitials());
        oThis.m_oWorkfile.setChanged();
        oThis.notifyControllers(EUpdateMessage.VisualUpdate, null);
    }

    public static void incomingExtrasGlobalSettings() {
        try {
            // Building the dialog may throw IXMLError or IXMLException. Both are shown in an error
            // dialog.
            new CDlgExtrasGlobalSettings().showDialog();
        } catch (IXMLError | IXMLException e) {
            ADialogEx2.showDialogCreateException(e);
        }
    }

    /**
     * The viewer may be waited for until it exits, so it is started off the event thread.
     */
    public static void incomingHelpShowHelp() {
        // An empty stored manual path means ManualHelper's default manual path is used.
        final String strManual = "".equals(GlobalSettings.getManualPath())
                ? ManualHelper.getDefaultManualPath() : GlobalSettings.getManualPath();
        // Both paths are read on the event thread before the worker starts.
        final String strReader = GlobalSettings.getPDFReaderPath();
        new Thread(new Runnable() {
            public void run() {
                try {
                    ManualHelper.showManual(strReader, strManual);
                } catch (final Exception e) {
                    LOGGER.warn("Could not show the manual.", e);
                    // The error box is shown on the event thread, as Swing requires.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            FredMessageBox.showInfoDlg(Labels.get("INFORMATION_MANUAL_ERROR"),
                                    Labels.get("TITLE_ERROR"), MessageBox.EIcon.ERROR, e);
                        }
                    });
                }
            }
        }, "ShowManual").start();
    }

    public static void incomingHelpQuickstart() {
        CDlgHelpQuickStart.showQuickstartDlg();
    }

    public static void incomingHelpBugReporting() {
        try {
            // A failure to launch the browser is only logged.
            new BrowserLauncher(null).openURLinBrowser(FredInfo.BUGTRACKER_URL);
        } catch (Exception e) {
            LOGGER.error("Error when launching browser", e);
        }
    }

    /** The dialog shows itself. */
    public static void incomingHelpShowAbout() {
        new CDlgHelpShowAbout();
    }

    /**
     * Checks every task's statistic against its efforts and logs the differences.
     */
    public static void incomingDebugFunction() {
        // With no project list loaded, there is nothing to check.
        if (ProjectList.getInstance() == null) {
            return;
        }
        int iMismatches = 0;
        for (Iterator<CProjectImpl> oProjects = ProjectList.getInstance().getProjectIterator(); oProjects.hasNext();) {
            for (Iterator<CTaskImpl> oTasks = oProjects.next().getTaskIterator(); oTasks.hasNext();) {
                final CTaskImpl oTask = oTasks.next();
                final CEffortVector oEfforts = _getEfforts(oTask);
                final CStatistic oStatistic = oTask.getStatistic();
                // Compares the effort count and the duration sum. A statistic of 4 efforts / 120
                // min against a task holding 4 / 90 min counts as one mismatch.
                if (oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT) != oEfforts.getEffortCount()
                        || oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM) != oEfforts.getDuration()) {
                    iMismatches++;
                    LOGGER.warn("Statistic of task {} ({}) counts {} efforts / {} min, the task holds {} / {} min",
                            oTask, oTask.getID(), oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT),
                            oStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM),
                            oEfforts.getEffortCount(), oEfforts.getDuration());
                }
            }
        }
        LOGGER.info("Statistic check: {} task(s) differ", iMismatches);
    }

    /**
     * Shows the system information and copies it to the clipboard, e.g. for a bug report.
     */
    public static void incomingInofficialFunction() {
        final String strInfo = FredInfo.PROGRAMM_NAME + " " + FredInfo.VERSION_NUMBER + "\n"
                + com.weldenex.systeminfo.SystemInfo.INFO;
        // Copied to the clipboard before the message box opens.
        GUIHelper.copyToClipboard(strInfo);
        FredMessageBox.showInfoDlg(strInfo, FredInfo.PROGRAMM_NAME, MessageBox.EIcon.INFORMATION);
    }

    //===== Helpers ===================================================================================================

    /**
     * @return the controller of the view shown, or null if none is shown. A closed last tab may
     *         still be reported by the window, so only listed views count.
     */
    private CViewController _getCurrentViewController() {
        // Before startUp there is no window, and so no current view.
        if (m_oMainWindow == null) {
            return null;
        }
        final CView oView = m_oMainWindow.getCurrentView();
        if (oView == null || !mf_oViews.contains(oView.getViewController())) {
            return null;
        }
        return oView.getViewController();
    }

    /**
     * Shows a renamed project or task in every view: its tree node is measured anew and the view
     * repainted.
     */
    private void _refreshViewsOf(Object p_oChanged) {
        for (CViewController oView : mf_oViews) {
            final CProjectTreeModel oModel = (CProjectTreeModel) oView.getView().getTree().getProjectTree().getModel();
            final DefaultMutableTreeNode oNode = oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(), p_oChanged);
            // Views where the object has no node are still repainted.
            if (oNode != null) {
                oModel.nodeChanged(oNode);
            }
            oView.getView().repaint();
        }
    }

    /** The project selected in the current view, or null. */
    private static CProjectImpl _getSelectedProject() {
        final CViewController oView = getInstance()._getCurrentViewController();
        return oView == null ? null : oView.getSelectedProject();
    }

    /** The task selected in the current view, or null. */
    private static CTaskImpl _getSelectedTask() {
        final CViewController oView = getInstance()._getCurrentViewController();
        return oView == null ? null : oView.getSelectedTask();
    }

    /** The effort selected in the current view, or null. */
    private static CEffortImpl _getSelectedEffort() {
        final CViewController oView = getInstance()._getCurrentViewController();
        return oView == null ? null : oView.getSelectedEffort();
    }

    /** A copy, since the view clears its selection when its table is refreshed. */
    private static Vector<CEffortImpl> _getSelectedEfforts() {
        final CViewController oView = getInstance()._getCurrentViewController();
        return oView == null ? new Vector<CEffortImpl>() : new Vector<CEffortImpl>(oView.getSelectedEfforts());
    }

    private static CEffortVector _getEfforts(CTaskImpl p_oTask) {
        final CEffortVector oEfforts = new CEffortVector(10);
        // Collects the task's efforts with a null filter in NoFilter mode.
        p_oTask.getContainedEffortsFiltered(null, oEfforts, AFilter.EFilterMode.NoFilter);
        return oEfforts;
    }

    /**
     * Removes the efforts from their tasks, which also drops their collisions with other efforts,
     * and from the object factory. The efforts keep their task.
     */
    private static void _removeEfforts(Collection<CEffortImpl> p_oEfforts) {
        for (CEffortImpl oEffort : p_oEfforts) {
            // Each effort must still have a task, since getTask() is used directly.
            oEffort.getTask().removeEffort(oEffort);
            ObjectFactoryImpl.destroy(oEffort);
        }
    }

    private static boolean _isInProjectList(CProjectImpl p_oProject) {
        for (Iterator<CProjectImpl> oIt = ProjectList.getInstance().getProjectIterator(); oIt.hasNext();) {
            // Compares by identity, not equals.
            if (oIt.next() == p_oProject) {
                return true;
            }
        }
        return false;
    }

    private static boolean _confirm(String p_strKey, Object p_oArgument) {
        // True only for Yes. Any other button counts as No.
        return FredMessageBox.showOptionDlg(Labels.get(p_strKey, p_oArgument), Labels.get("TITLE_QUESTION"),
                MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.YES;
    }

    /**
     * A service for the given server that works on the object factory of the workfile and sends
     * the user and, if given, the project.
     */
    private static CReplicationServiceEx _createService(URL p_oURL, CProjectImpl p_oProject) {
        final CReplicationServiceEx oService = new CReplicationServiceEx();
        oService.setObjectFactory(ObjectFactoryImpl.getInstance());
        oService.setURL(p_oURL);
        // The owner is always the only person sent, so a workfile owner must exist.
        oService.setPersons(new Vector<CPersonImpl>(Collections.singleton(getInstance().getUser())));
        if (p_oProject != null) {
            oService.setProjects(p_oProject.toVector());
        }
        return oService;
    }

    /**
     * Runs one job behind the progress dialog; CServerController reports every failure itself.
     */
    private static boolean _runServerJob(CReplicationServiceEx p_oService, CServerController.EReplicationJob p_eJob) {
        final CServerController oController = new CServerController(p_oService, p_eJob);
        oController.start();
        // Any status other than STATUS_OK counts as failure.
        return oController.getStatus() == IReplicationService.STATUS_OK;
    }

    //===== XML =======================================================================================================

    /**
     * Writes the model part of a workfile (complete saves only). Each part is read by the container
     * CWorkfile names for its tag; the URL list must come before the projects, whose server URLs
     * are added to it, and the default task after them.
     */
    public static class CXMLRootElementModel implements IXMLizable {
        public void xmlize(CSimpleXMLStream p_oStream) throws CSimpleXMLStream.XmlWriteException {
            final MainController oThis = getInstance();
            // Settings are written first, then the factory's objects and persons, so the person
            // list is in the file before the user element.
            WorkFileSettings.xmlizeConfiguration(p_oStream);
            ObjectFactoryImpl.getInstance().xmlize(p_oStream);
            ObjectFactoryImpl.getInstance().xmlizePersons(p_oStream);

            p_oStream.startElement(XML_TAG_USER);
            // Only the owner's id is written. CUserContainer passes this id to
            // ObjectFactoryImpl.createPersonImpl when reading.
            p_oStream.addAttribute(XML_ATT_ID, oThis.getUser().getID());
            p_oStream.endElement(XML_TAG_USER);

            oThis.getURLList().xmlize(p_oStream);
            ProjectList.getInstance().xmlize(p_oStream);

            // Left out when no default task is set. Loading then leaves DefaultTask null, as
            // resetModel set it.
            if (DefaultTask.isSet()) {
                p_oStream.startElement(XML_TAG_DEFAULT_TASK);
                p_oStream.addAttribute(XML_ATT_ID, DefaultTask.get().getID());
                p_oStream.endElement(XML_TAG_DEFAULT_TASK);
            }
        }
    }

    /**
     * Writes the GUI part (every save, partial ones too): the quickbar's border and, if the
     * settings say so, the open views.
     */
    public static class CXMLRootElementView implements IXMLizable {
        public void xmlize(CSimpleXMLStream p_oStream) throws CSimpleXMLStream.XmlWriteException {
            p_oStream.startElement(XML_TAG_GUIDATA);

            p_oStream.startElement(XML_TAG_QUICKBAR);
            // Written as the enum constant's name, for valueOf.
            p_oStream.addAttribute(XML_ATT_BORDER, QuickBar.getInstance().getDockingBorder().name());
            p_oStream.endElement(XML_TAG_QUICKBAR);

            p_oStream.startElement(XML_TAG_VIEWS);
            // With SaveViews off, the views element is still written, just empty. The next open
            // then creates one default view.
            if (WorkFileSettings.getAsBoolean(WorkFileSettings.EConf.SaveViews)) {
                for (CViewController oView : getInstance().mf_oViews) {
                    oView.xmlize(p_oStream);
                }
            }
            p_oStream.endElement(XML_TAG_VIEWS);

            p_oStream.endElement(XML_TAG_GUIDATA);
        }
    }

    /**
     * Reads the owner of the workfile, who is also listed in the person list.
     */
    public static class CUserContainer extends AChildlessXMLObjectContainer<CPersonImpl> {
        @Override
        protected CPersonImpl createContainedObject(Attributes p_oAttributes, int p_iVersion) {
            // Stores the owner as a side effect while returning it to the container.
            getInstance().m_oUser = ObjectFactoryImpl.createPersonImpl(p_oAttributes.getValue(XML_ATT_ID));
            return getInstance().m_oUser;
        }
    }

    /**
     * Reads the default task, which must be a task of the project list read before.
     */
    public static class CDefaultTaskContainer extends AChildlessXMLObjectContainer<CTaskImpl> {
        @Override
        protected CTaskImpl createContainedObject(Attributes p_oAttributes, int p_iVersion) throws CModelException {
            // Looked up by id among the objects already read. An unknown id throws
            // CModelException.
            final CTaskImpl oTask = ObjectFactoryImpl.findTask(p_oAttributes.getValue(XML_ATT_ID));
            if (oTask == null) {
                throw new CModelException("Unknown default task " + p_oAttributes.getValue(XML_ATT_ID));
            }
            DefaultTask.set(oTask);
            return oTask;
        }
    }

    /**
     * Reads the quickbar's border; CWorkfile applies it.
     */
    public static class CQuickbarContainer extends AChildlessXMLObjectContainer<DockedWindow.DockingBorder> {
        @Override
        protected DockedWindow.DockingBorder createContainedObject(Attributes p_oAttributes, int p_iVersion) {
            final String strBorder = p_oAttributes.getValue(XML_ATT_BORDER);
            // A missing attribute falls back to TOP. An unknown name makes valueOf throw
            // IllegalArgumentException.
            return strBorder == null ? DockedWindow.DockingBorder.TOP : DockedWindow.DockingBorder.valueOf(strBorder);
        }
    }

    /**
     * Reads the views; each view builds its own tab in the main window, which therefore must exist.
     */
    public static class CViewsContainer extends ADummyXMLObjectContainer {
        /** Shared by all views, it is reset before each one. */
        private static final CViewController.CViewStoreContainer VIEW_CONTAINER = new CViewController.CViewStoreContainer();

        @Override
        protected AXMLObjectContainer<?> newChildContainer(String p_strTagName, int p_iVersion) {
            // Other tags inside the views element get no container.
            if (p_strTagName.equals(CViewController.XML_TAG_NAME)) {
                // Reset so that no state from the previous view carries over. This works because
                // the views are read one after another.
                VIEW_CONTAINER.reset();
                return VIEW_CONTAINER;
            }
            return null;
        }

        @Override
        protected void childContainerCompleted(String p_strTagName, Object p_oView, int p_iVersion) {
            // Each completed view is listed in document order, which becomes the order of
            // mf_oViews.
            getInstance().mf_oViews.add((CViewController) p_oView);
        }
    }

    //===== Listeners =================================================================================================

    /**
     * The window's close button exits through TrayIconController like the menu; the window is
     * never closed by CWindowCloser itself.
     */
    private static class CMainWindowCloseListener implements IWindowCloseListener {
        public boolean windowClosingPerformed() {
            // incomingFileExit disposes the window and exits unless the user cancels. Returning
            // false leaves the window to that path.
            TrayIconController.incomingExit();
            return false;
        }

        public boolean terminateApp() {
            // System.exit is called in incomingFileExit, not here.
            return false;
        }

        public int getExitCode() {
            return 0;
        }
    }

    /** The Mac application menu. */
    private static class CMacUIListener implements MacUIListener {
        public void handleQuit() {
            TrayIconController.incomingExit();
        }

        public void handleAbout() {
            incomingHelpShowAbout();
        }

        public void handlePreferences() {
            // Preferences open the workfile options, which return at once when no workfile is
            // open.
            incomingExtrasOptions();
        }
    }
}

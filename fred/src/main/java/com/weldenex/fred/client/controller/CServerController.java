package com.weldenex.fred.client.controller;

import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.servertuning.CReplicationServiceEx;
import com.weldenex.fred.client.view.dialogs.CDlgServerCommunication;
import com.weldenex.fred.client.view.dialogs.FredMessageBox;
import com.weldenex.mscl.JavaHelper;
import com.weldenex.mscl.mwt.MessageBox;

import de.dalbedor.replication.IReplicationService;
import de.dalbedor.replication.exceptions.ReplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the server communication in a seperat thread and with a progress bar in a dialog
 */
public class CServerController
{
  /** Status for an exception during replication */
  public static final int STATUS_REPLICATION_EXCEPTION = 10000;
  /** User aborted operation */
  public static final int STATUS_USER_HAS_ABORTED = 11000;
  /**
   * Replication job type for replication thread
   */
  public enum EReplicationJob{
    sendNewProject,
    receiveProjects,
    closeProject,
    sendNewTasks,
    receiveTasks,
    sendNewEfforts,
    receiveEfforts
    }
    
    
  /** Logger */
  private static final Logger LOGGER = LoggerFactory.getLogger(CServerController.class);

  /** Dialog for communication progess to show 
   *  Member because of closing dialog when replication is finished */
  private CDlgServerCommunication m_oProgressDlg = new CDlgServerCommunication();
  /** Thread that starts replication service */
  private CReplicationThread m_oReplicationThread;
  /** Current status of server communication (100 = not processed yet) */
  private int m_iStatus = IReplicationService.STATUS_INIT;
  /** Server exception */
  private Exception m_oServerException = null;

  /**
   * Controller that handles server communication
   * @param oReplicationService   Replication service to communicate with
   * @param eType                 Type of job that controller executes
   */
  public CServerController(final CReplicationServiceEx oReplicationService, final EReplicationJob eType){
    // The thread is only created here and started by start(). A Java thread starts once, so each
    // controller runs one job.
    m_oReplicationThread = new CReplicationThread( oReplicationService, eType );
  }
  
  /**
   * Start server communication:
   *  - Start seperate thread for communication
   *  - Show modal dialog with progress bar
   */
  public void start(){
    // The worker starts before the modal dialog opens. showDialog returns when replicationFinished
    // closes it or the user dismisses it.
    m_oReplicationThread.start();
    m_oProgressDlg.showDialog();

    // User aborted: a status still at 100 means the worker has not finished. Setting 11000 also
    // keeps the worker from overwriting the status later.
    _setStatusIfUnprocessed( STATUS_USER_HAS_ABORTED );
    
    m_oReplicationThread.stop();

    // 200 = no error
    if (getStatus() != IReplicationService.STATUS_OK){
      // Every status except 200 gets the error dialog, including 300, 500 and the two local codes.
      _showServerErrorDialog();
    }
  }

  /**
   * Sets the status of replication
   * @param iStatus  Status to set
   */
  synchronized void setStatus( final int iStatus ){
    // Synchronized because the worker thread and the dialog thread both read and write the status.
    m_iStatus = iStatus;
  }

  /**
   * Get the status of replication
   * @return  Status
   */
  public synchronized int getStatus(){
    return m_iStatus;
  }
  
  //--- private methods ---//

  /**
   * Sets the status only if it is still STATUS_INIT (not processed yet), in one step
   * @param iStatus  Status to set
   * @return  true if the status was set
   */
  private synchronized boolean _setStatusIfUnprocessed( final int iStatus ){
    if (m_iStatus != IReplicationService.STATUS_INIT) return false;
    m_iStatus = iStatus;
    return true;
  }

  /**
   * Shows a dialog with error informations
   */
  private void _showServerErrorDialog(){
    final int     iStatus    = getStatus();
    final String  sMessage;
    Exception     oServerException = m_oServerException;
    MessageBox.EIcon  eIcon   = MessageBox.EIcon.ERROR;
    
    // Statuses 300 and 500 come from the service; 10000 and 11000 are set in this class.
    switch (iStatus){
      case IReplicationService.STATUS_PROJECT_CLOSED:
        sMessage = Labels.get("INFORMATION_SERVER_PROJECT_CLOSED")+"\n";
        break;
      case IReplicationService.STATUS_ERROR:
        sMessage = Labels.get("INFORMATION_SERVER_ERROR");
        break;
      case STATUS_REPLICATION_EXCEPTION:
          // check if it is an exception to not found url
          if (m_oServerException instanceof ReplicationException
           && oServerException.getMessage().startsWith("An IOException occured!\njava.io.FileNotFoundException:") ) {
            // A ReplicationException wrapping a FileNotFoundException is reported as an
            // unreachable URL, with the service URL appended.
            sMessage = Labels.get("INFORMATION_SERVER_URLNOTFOUND")+m_oReplicationThread.mf_oReplicationService.getURL();
            oServerException = null; // not needed to show stack trace
          }
          else sMessage = Labels.get("INFORMATION_SERVER_EXCEPTION");
        break;
      case STATUS_USER_HAS_ABORTED:
        sMessage = Labels.get("INFORMATION_SERVER_USER_HAS_ABORTED");
        eIcon    = MessageBox.EIcon.INFORMATION;
        break;
      default:
        sMessage = Labels.get("INFORMATION_SERVER_UNKOWN_ERROR");
        break;
    }
    
    // The detail text and stack trace are added only while an exception remains; the URL case
    // clears it.
    String sText = Labels.get("INFORMATION_SERVER_ABORTED")+sMessage;
    if (oServerException != null){
      sText = sText + Labels.get("INFORMATION_SERVER_ABORTED_MOREINFO")+oServerException.getLocalizedMessage();
    }

    // show dialog
    FredMessageBox.showInfoDlg(
        sText, 
                   Labels.get("TITLE_SERVER"), 
                   eIcon, 
                   oServerException );
  }
  
  /**
   * Replication finished
   * @param oServerException  Exception or null if no Exception appeared 
   */
  void replicationFinished( final Exception oServerException ){
    // The exception is stored before the dialog closes, so start() can read it once showDialog
    // returns.
    m_oServerException = oServerException;
    m_oProgressDlg.closeDialog();
  } 
  
  //--- classes ---//

  /**
   * Inherits thread and starts a replication job
   */
  private class CReplicationThread extends Thread {
    /**
     * The error dialog also reads this field to show the URL.
     */
    final CReplicationServiceEx   mf_oReplicationService;
    final EReplicationJob         mf_eType;
    
    CReplicationThread( final CReplicationServiceEx oService, final EReplicationJob eType )
    { 
      mf_oReplicationService = oService;
      mf_eType               = eType;
    }

    /** Runs the replication job */
    public void run() {
      // Only the first failure is kept. If the status was already set, for example by a user
      // abort, this stays null.
      RuntimeException  oServerException = null; 
      
      // Show progess dialog view for one second
      JavaHelper.sleep( 1000 );

      try {
        // Start process
        switch (mf_eType){
          case receiveProjects: mf_oReplicationService.receiveProjects(); break;
          case sendNewProject : mf_oReplicationService.sendNewProject(); break;
          case closeProject   : mf_oReplicationService.closeProject(); break;
          case receiveTasks   : mf_oReplicationService.receiveTasks(); break;
          case sendNewTasks   : mf_oReplicationService.sendNewTasks(); break;
          case receiveEfforts : mf_oReplicationService.receiveEfforts(); break;
          case sendNewEfforts : mf_oReplicationService.sendNewEfforts(); break;
          default: break;
        }
        
        // No exception happend = status from server. It is taken only if nothing set a status
        // meanwhile, so a user abort is kept.
        _setStatusIfUnprocessed( mf_oReplicationService.getStatus() );
      }
      catch (final ReplicationException ex) {
        LOGGER.error( "Replication error", ex );
        if (CServerController.this._setStatusIfUnprocessed( STATUS_REPLICATION_EXCEPTION )){
          oServerException = ex;
        }
      }
      //Some other RuntimeException
      catch (final RuntimeException ex) {
        // Other runtime failures are handled like replication errors, so replicationFinished is
        // still reached and the dialog closes.
        LOGGER.error( "Replication error", ex );
        if (CServerController.this._setStatusIfUnprocessed( STATUS_REPLICATION_EXCEPTION )){
          oServerException = ex;
        }
      }

      // update dialog
      CServerController.this.replicationFinished( oServerException );
    }
  }
}

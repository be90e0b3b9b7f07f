/*
 * Shows a small form for the name and description of a new project and turns the entries into a
 * project object. onOK runs the shared validation list, then the name rule check in
 * StringFunctions, then the uniqueness check in ProjectList, and stops at the first failure with
 * an error text. Only when every check passes are the texts copied into the two string fields.
 * getProject builds its result from those copies alone, so it must be called after onOK has
 * returned true; before that it gets a project with a null name and description.
 */
package com.weldenex.fred.client.view.dialogs.project;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.model.ProjectList;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.resources.StringFunctions;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.fred.client.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/******************************************************************************************************************
 * The dialog to create a new single project.
 *****************************************************************************************************************/
public class CDlgProjectCreate extends ADialogEx
{

  // ---------------- members ----------------------------------------------------------------------------------


  private CNonEmptyTextfield m_oNameTextfield = null;
  /**
   * Free-text description; it has no validator, so an empty description is accepted and stored as
   * an empty string.
   */
  private JTextArea m_oCommentTextArea = null;

  // Contents of the GUI elements after closing the dialog
  private String m_strProjectName = null;
  /**
   * Both strings stay null until onOK succeeds, and a later failed onOK leaves the earlier values
   * in place.
   */
  private String m_strProjectDescription = null;

  
  /**************************************************************************************************************
   * Constructs a dialog to create a new single project
   *************************************************************************************************************/
  public CDlgProjectCreate()
  {
    super( MainController.getInstance().getMainWindow(), 
      Labels.get( "CDLGPROJECTCREATE"), 
      Labels.get( "CDLGPROJECTCREATE_SUBTITLE"), 
      "images/dialog-icon-project.png", true, 
      Labels.get( "BUTTON_CREATE"), OKCANCEL_BUTTON_FLAG, new Dimension( 470, 110));

    // With no layout manager, each component is placed by the explicit bounds passed to the add
    // helpers.
    getContentPanel().setLayout( null);

    JLabel oNameLabel = addLabel( Labels.get( "NAME"), getContentPanel(), true, 0, 0, 100, 20);
    // The name field is tied to its label, so the shared validation list can report it when it is
    // left empty.
    m_oNameTextfield = addNonEmptyTextfield( getContentPanel(), oNameLabel, 120, 0, 350, 20);

    addLabel( Labels.get( "DESCRIPTION"), getContentPanel(), true, 0, 30, 100, 20);
    m_oCommentTextArea = super.addTextarea( getContentPanel(), true, 120, 30, 350, 80);

    // Wrapping at word boundaries keeps long descriptions inside the 350 pixel wide area.
    m_oCommentTextArea.setLineWrap( true);
    m_oCommentTextArea.setWrapStyleWord( true);
  }


  /**************************************************************************************************************
   * Getter for the created project
   *
   * @return the created project
   *************************************************************************************************************/
  public CProjectImpl getProject()
  {
    // Each call creates a fresh project, so calling it twice yields two distinct objects with the
    // same values.
    CProjectImpl oProject = CProjectImpl.create();
    
    oProject.setName( m_strProjectName);
    oProject.setDescription( m_strProjectDescription);
    
    return oProject;
  }

  
  /**************************************************************************************************************
   * Checks that the entered project name is valid and not yet used, then stores the entered values.
   *************************************************************************************************************/
  @Override
  protected boolean onOK()
  {
    // A non-null result means some registered field failed, and that step has already reported it.
    if( evaluateValidationList( true, true) != null)
      return false;

    // isNameValid returns an error message for a bad name, or null when the name is acceptable.
    String strMessage = StringFunctions.isNameValid( m_oNameTextfield.getText());
    if( strMessage != null)
    {
      setErrorText( strMessage);
      return false;
    }
        
    // null is passed as the project argument, where the properties dialog passes the project being
    // edited.
    if( !ProjectList.getInstance().isProjectNameValid( null, m_oNameTextfield.getText()))
    {
      setErrorText( Labels.get( "MSG_DUPLICATE_PROJECT_NAME"));
      return false;
    }
    
    // Clears any error text left from an earlier failed attempt before the values are accepted.
    setErrorText( null);    
    m_strProjectName = m_oNameTextfield.getText();
    m_strProjectDescription = m_oCommentTextArea.getText();
    
    return true;
  }

}

/*
 * Lets the user choose, from a combo box model supplied by the caller, the project whose tasks can
 * be subscribed. The selection is stored for getProject. An empty model instead shows a message
 * and a single cancel button relabelled close.
 */
package com.weldenex.fred.client.view.dialogs.task;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;
import com.weldenex.ixml.common.SystemInfo;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Dialog to select the project whose tasks can be subscribed.
 */
public class CDlgTaskSubscribeTaskProject extends ADialogEx {
	
	//*************************** MEMBERS **********************************************///

	private JComboBox m_oProjectComboBox = null;	
	private CProjectImpl m_oSelectedProject = null;	
	
	/**
	 * Constructor, creates header and initializes the components.
	 */
	public CDlgTaskSubscribeTaskProject(CProjectImpl oProjectImpl, DefaultComboBoxModel oTaskProjectModel) {
		
		// The model size decides the buttons: OK plus cancel when the model has entries, otherwise
		// cancel only. The width is 310 on Windows and 360 elsewhere.
		super(MainController.getInstance().getMainWindow(), Labels.get("CDLGTASKSUBSCRIBETASK"), Labels.get("CDLGTASKSUBSCRIBETASK_SUBTITLE"),
				"images/dialog-icon-task-server.png", true, Labels.get("BUTTON_SHOW"),
					oTaskProjectModel.getSize()!=0?OKCANCEL_BUTTON_FLAG:CANCEL_BUTTON_FLAG, 
					new Dimension (SystemInfo.OSTYPE==SystemInfo.EOSType.Windows?310:360,80));

		getContentPanel().setLayout(null);
		
		if (oTaskProjectModel.getSize()!=0) {
			
			super.addLabel (Labels.get("SUBSCRIBE_TASK_INFO"), getContentPanel(), false, 
					0,0, SystemInfo.OSTYPE==SystemInfo.EOSType.Windows?310:360, 40, false);

			super.addLabel (Labels.get("PROJECT"), getContentPanel(), true, 
					0,60, 50, 20);
			
			// The combo box shares the caller's model, so selecting an item here also sets the
			// selection held by that model.
			m_oProjectComboBox = new JComboBox(oTaskProjectModel);		
			
			if (oProjectImpl!=null){
				m_oProjectComboBox.setSelectedItem (oProjectImpl);
			}
			
			m_oProjectComboBox.setBounds(60, 60, 
					SystemInfo.OSTYPE==SystemInfo.EOSType.Windows?250:300, 20);
			
			getContentPanel().add(m_oProjectComboBox);
		
		} else {
			super.addLabel (Labels.get("CDLGTASKSUBSCRIBETASK_SUBSCRIBE_IMPOSSIBLE"), getContentPanel(), false, 
					0,30, SystemInfo.OSTYPE==SystemInfo.EOSType.Windows?310:360, 50);
			
			// change cancel button text to CLOSE
			super.setCancelButtonText(ADialogEx.CLOSE_BUTTON_TEXT.toString());
		}
	
	}

	
	/**
	 * Null until onOK accepts a selection.
	 */
	public CProjectImpl getProject() {
		return m_oSelectedProject;
	}
	
	//*************************** PUBLIC METHODS	**********************************************///
	
	@Override
	public boolean onOK() {
	
		// m_oProjectComboBox is created only when the model has entries, which is the same case
		// that gets the OK button flag. With no selected item, onOK returns false and
		// m_oSelectedProject keeps its previous value.
		if (this.m_oProjectComboBox.getSelectedItem() == null) {
			return false;
		}
		
		m_oSelectedProject = (CProjectImpl) this.m_oProjectComboBox.getSelectedItem();
		
		return true;
	}


}

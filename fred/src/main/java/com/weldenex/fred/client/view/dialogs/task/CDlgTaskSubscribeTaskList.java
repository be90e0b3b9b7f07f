/*
 * Shows the tasks given by the caller, sorted, in a list that allows multiple selection. On
 * confirm, it copies the selected entries into a vector that the caller reads through
 * getTaskVector.
 */
package com.weldenex.fred.client.view.dialogs.task;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.model.CTaskImpl;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.fred.client.view.dialogs.ADialogEx;

import de.wb.view.CSelectedList;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog to select the tasks to subscribe from a list.
 */
public class CDlgTaskSubscribeTaskList extends ADialogEx {
	
	//*************************** MEMBERS **********************************************///

	private CSelectedList m_oTaskList = null;
	/**
	 * Null until the first onOK; later calls clear and refill the same vector, so a reference
	 * obtained earlier sees the new contents.
	 */
	private Vector<CTaskImpl> m_oSelectedTaskVector = null;	
	
	/**
	 * Constructor, creates header and initializes the components.
	 */
	@SuppressWarnings("unchecked")
	public CDlgTaskSubscribeTaskList(Vector <CTaskImpl> oTaskVector) {
		
		super(MainController.getInstance().getMainWindow(), Labels.get("CDLGTASKSUBSCRIBETASK"), Labels.get("CDLGTASKSUBSCRIBETASK_SUBTITLE"), 
				"images/dialog-icon-task-server.png", true, Labels.get("BUTTON_SUBSCRIBE"), OKCANCEL_BUTTON_FLAG, new Dimension (310,280));

		getContentPanel().setLayout(null);
		
		super.addLabel (Labels.get("AVAILABLE_TASKS"), getContentPanel(), true, 
				0,0, 200, 20);
		
		// The tasks are copied into a separate list so that sorting does not reorder the caller's
		// vector. Collections.sort uses CTaskImpl's natural ordering.
		ArrayList <CTaskImpl> oArrayList = new ArrayList <CTaskImpl>(oTaskVector.size());
		Iterator <CTaskImpl> oIt = oTaskVector.iterator();
		while (oIt.hasNext()) {
			oArrayList.add(oIt.next());
		}
		
		Collections.sort(oArrayList);
		
		m_oTaskList = super.addSelectedList(oArrayList);
		// Lets the user pick several separate ranges of tasks at once.
		m_oTaskList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JScrollPane oScrollPane = new JScrollPane (m_oTaskList);
		oScrollPane.setBounds(10, 30, 300, 250);
		getContentPanel().add(oScrollPane);
	}

	
	/**
	 * @return vector with selected tasks.
	 */
	public Vector <CTaskImpl> getTaskVector() {
		return m_oSelectedTaskVector;
	}
	
	//*************************** PUBLIC METHODS	**********************************************///
	
	@Override
	public boolean onOK() {
		
		// Fields are empty?
		if (super.evaluateValidationList(true, true)!=null) {
			return false;
		}
		
		Object aSelectedObjects[] = null;
		
		// Set attributes
		aSelectedObjects = m_oTaskList.getSelectedValues();
		
		// An empty selection still gives an empty, non-null vector, and onOK returns true.
		if (m_oSelectedTaskVector == null) {
			m_oSelectedTaskVector = new Vector <CTaskImpl>();
		} else {
			m_oSelectedTaskVector.removeAllElements();
		}
		
		for (int i = 0; i < aSelectedObjects.length; i++) {
			// The cast holds because every list entry came from the CTaskImpl list built in the
			// constructor.
			m_oSelectedTaskVector.addElement((CTaskImpl) aSelectedObjects[i]);
		}
		
		return true;
	}
}

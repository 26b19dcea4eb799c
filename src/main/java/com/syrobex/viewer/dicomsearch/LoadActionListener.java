/*
 * Handles commands from the detail (series) table. LIST_STUDIES_FOR_PATIENT starts a new search
 * for a patient matched from the selected models. Any other command is mapped to a load type, and
 * the selected series are loaded with it.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadActionListener implements ActionListener {
	final DicomSearchPane pane;

	LoadActionListener(DicomSearchPane pane) {
		this.pane = pane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		ImmutableList selection = pane.getSelectedDetailItems().getFirstModels();
		LoadRequestType loadRequestType = DicomSearchPane.loadTypeFromAction(actionCommand, pane.session);
		if (actionCommand.equals("LIST_STUDIES_FOR_PATIENT")){
			//pick someone from the multiple study selection to search against
			pane.performSearch(DicomSearchUtilities.findPatientMatch(pane.getSelectedDetailItems().getFirstModels()));
		} else {
			//open selected items.
			if (loadRequestType == null) {
				// An unmapped command does nothing besides this trace.
				DebugManager.getDefault().printTrace("Unknown action command: " + actionCommand); //$NON-NLS-1$
			} else {
				pane.loadSeries(selection, loadRequestType);
			}
		}
	}
}

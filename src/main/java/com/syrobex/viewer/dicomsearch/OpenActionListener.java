/*
 * Handles commands from the master (study) table. LIST_STUDIES_FOR_PATIENT searches for a patient
 * matched from the selected groups' first models. Other commands are mapped to a load type, and
 * the selected studies are opened: VIEW_STUDIES_WITHOUT_DICTATION opens them as view-only, and
 * every other mapped command opens them with an unknown intention. A command with no load type is
 * only logged.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.DicomSearchPane.StudyOpenIntention;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@VisibleForTesting
class OpenActionListener implements ActionListener {

	private final DicomSearchPane pane;

	public OpenActionListener(DicomSearchPane pane) {
		this.pane = pane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String actionCommand = e.getActionCommand();
		DicomSearchResultGroups selection = pane.getSelectedMasterItems();
		LoadRequestType loadRequestType = DicomSearchPane.loadTypeFromAction(actionCommand, pane.session);

		if (actionCommand.equals("LIST_STUDIES_FOR_PATIENT")) {
			//pick someone from the multiple study selection to search against
			pane.performSearch(DicomSearchUtilities.findPatientMatch(selection.getFirstModels()));
		} else {
			if (loadRequestType == null) {
				DebugManager.getDefault().printTrace("Unknown action command: " + actionCommand); //$NON-NLS-1$
			} else {


				// The load type still comes from the command; this check only chooses the
				// intention passed along with it.
				if (actionCommand.equals("VIEW_STUDIES_WITHOUT_DICTATION")) {
					pane.openStudies(selection, loadRequestType, StudyOpenIntention.VIEW_ONLY);
				} else {
					pane.openStudies(selection, loadRequestType, StudyOpenIntention.UNKNOWN);
				}
			}
		}
	}
}

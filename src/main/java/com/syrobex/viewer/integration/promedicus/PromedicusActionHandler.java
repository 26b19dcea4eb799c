/*
 * Turns Pro Medicus menu and toolbar commands in the viewer into RIS actions. executeAction reads
 * the dataset of the current image in the selected series view, checks that view commands have a
 * patient ID and an accession number, and maps each command string to a doRISAction name. Every
 * call to the Pro Medicus side runs inside a PromedicusWorker started by a WorkerController, so
 * failures reach reportError through the worker's handleException.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.ErrorReporter;
import MelvaVo.EventSourceFrames;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PromedicusActionHandler extends BaseActionHandler {

	/**
	 * Commands that need a study in view; the synch toggle is not listed, so it runs without that
	 * check.
	 */
	private static final Set viewActionCommands = new HashSet();
	final ViewerSession session;

	static {
		viewActionCommands.add("promedicus-view-clinical-details");
		viewActionCommands.add("promedicus-view-invoice");
		viewActionCommands.add("promedicus-view-past-reports");
		viewActionCommands.add("promedicus-view-referrer");
		viewActionCommands.add("promedicus-view-report");
		viewActionCommands.add("promedicus-view-scanned-referral");
		viewActionCommands.add("promedicus-view-worksheet");
	}

	PromedicusActionHandler(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void executeAction(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		var frame = EventSourceFrames.getWorkspaceFrame(event);
		var viewingArea = frame.getViewingArea();
		var imageView = viewingArea.getSelectedSeriesView().getCurrentImageView();
		ImageDataset imageDataset = imageView.getDataset();
		// View commands with no patient or accession number are dropped silently, and a command
		// that matches no branch below also does nothing.
		if (viewActionCommands.contains(actionCommand) && !hasPatientAndStudy(imageDataset)) {
			return;
		}

		if (actionCommand.equals("promedicus-view-clinical-details")) {
			// Each view action passes the study accession number as param1 and the patient ID as
			// param2, with param3 null.
			invokeRisAction("VIEWCLIN", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-invoice")) {
			invokeRisAction("VIEW_INVOICE", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-past-reports")) {
			invokeRisAction("VIEW_PREVIOUS_REPORTS", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-referrer")) {
			invokeRisAction("REF_DETAILS", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-report")) {
			invokeRisAction("VIEW_CURRENT_REPORT", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-scanned-referral")) {
			invokeRisAction("VIEW_REFERRAL", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-view-worksheet")) {
			invokeRisAction("VIEW_WORKSHEET", imageDataset
					.getSeriesHeader()
					.getStudyAccessionNumber(),
					imageDataset.getSeriesHeader().getPatientId(),
					null);
		} else if (actionCommand.equals("promedicus-toggle-synch")) {
			// The synch toggle carries no study context, so all three parameters are null.
			invokeRisAction("DESKTOP_CHANGE_SYNC", null, null, null);
		}
	}

	/**
	 * Sets the patient and then the accession number inside one worker, so the two updates reach
	 * Pro Medicus in that order, and can then open the scanned referral for the same study. Unlike
	 * executeAction, nothing here checks for empty values.
	 */
	public void invokeWithPatientAndAccession(final String patientId, final String accessionNumber,
			final boolean viewScannedReferral) {
		runWorker(new PromedicusWorker(this) {
			@Override
			public Object call() throws Exception {
				PromedicusCommunicator.setPatientId(patientId);
				Log.trace("Successfully invoked Pro Medicus setPatientId = " + patientId);

				PromedicusCommunicator.setAccessionNumber(accessionNumber);
				Log.trace("Successfully invoked Pro Medicus setAccessionNumber = " + accessionNumber);

				// Uses the same parameter order as the view actions: accession number first, then
				// patient ID.
				if (viewScannedReferral) {
					PromedicusCommunicator.doRisAction("VIEW_REFERRAL", accessionNumber, patientId, null);
					Log.trace("Successfully invoked Pro Medicus doRISAction: actionName = VIEW_REFERRAL, param1 = "
							+ accessionNumber + ", param2 = "
							+ patientId + ", param3 = null ");
				}
				return true;
			}
		});
	}

	/**
	 * True only when the dataset and its series header exist and both the patient ID and the
	 * accession number are non-empty; StringUtils.isEmpty treats null and "" as empty, while a
	 * blank " " passes.
	 */
	private boolean hasPatientAndStudy(ImageDataset imageDataset) {
		if (imageDataset == null) {
			return false;
		}
		if (imageDataset.getSeriesHeader() == null) {
			return false;
		}
		String patientId = imageDataset.getSeriesHeader().getPatientId();
		String accessionNumber = imageDataset.getSeriesHeader().getStudyAccessionNumber();
		return !StringUtils.isEmpty(patientId) && !StringUtils.isEmpty(accessionNumber);
	}

	private void runWorker(Worker worker) {
		// Each call starts its own controller; the worker's handleSuccess and handleCancel do
		// nothing, so only errors produce feedback.
		new WorkerController(worker).start();
	}

	private void invokeRisAction(final String action, final String param1,
			final String param2, final String param3) {
		// A PromedicusException thrown by the communicator surfaces through the worker's
		// handleException and then reportError.
		runWorker(new PromedicusWorker(this) {
			@Override
			public Object call() throws Exception {
				PromedicusCommunicator.doRisAction(action, param1, param2, param3);
				Log.trace("Successfully invoked Pro Medicus doRISAction: actionName = " + action + ", param1 = "
						+ param1 + ", param2 = " + param2 + ", param3 = " + param3);
				return true;
			}
		});
	}

	/**
	 * Logs the exception, then raises a minor internal notification flagged with code IV_24, using
	 * the exception's toString text as both message arguments.
	 */
	static void reportError(Exception e, ViewerSession session) {
		Log.logException("Error invoking Pro Medicus", e);
		String errorMessage = "Error invoking Pro Medicus action: " + e.toString();
		ErrorReporter.getInstance().reportFlagged(session, errorMessage, errorMessage, NotificationSeverity.MINOR,
				NotificationType.INTERNAL, "IV_24");
	}
}

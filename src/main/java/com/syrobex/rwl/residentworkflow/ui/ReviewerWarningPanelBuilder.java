/*
 * Creates a ReviewerWarningPanel and ties it to a ReviewerWarningModel so every model update
 * rebuilds the panel with warning text computed afresh from the selection model. buildPanel
 * registers the listener, and the model accepts only one, so each warning model can back only one
 * built panel. The text depends on the workflow and the user's level and names the missing
 * reviewer roles.
 */
package com.syrobex.rwl.residentworkflow.ui;

import static com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType.ATTENDING_RESIDENT;
import static com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel.FELLOW;
import static java.lang.String.format;

import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel.ReviewerIndicatorUpdateListener;

public class ReviewerWarningPanelBuilder {
	private static final String ONE_LEVEL_WARNING_LABEL = "%s signature has not been assigned.";
	private static final String TWO_LEVEL_WARNING_LABEL = "%s and %s signatures have not been assigned.";

	public static ReviewerWarningPanel buildPanel(ReviewerWarningModel warningModel, ReviewerSelectionModel selectionModel) {
		ReviewerWarningPanel panel = new ReviewerWarningPanel();
		warningModel.setUpdateListener(createUpdateListener(warningModel, panel, selectionModel));
		return panel;
	}

	private static ReviewerIndicatorUpdateListener createUpdateListener(final ReviewerWarningModel warningModel, final ReviewerWarningPanel panel, final ReviewerSelectionModel selectionModel) {
		return new ReviewerIndicatorUpdateListener() {
			@Override
			public void modelUpdated() {
				// The text is recomputed on each update, so it follows the current workflow
				// parameters, and it is passed even when no warning is needed.
				panel.rebuildPanel(warningModel.isWarningLabelNeeded(), generateWarningLabelText(selectionModel));
			}
		};
	}

	static String generateWarningLabelText(ReviewerSelectionModel selectionModel) {
		String warningLabelText = "";
		ResidentWorkflowParameters workflowParams = selectionModel.getWorkflowParameters();
		ResidentWorkflowType workflowType = workflowParams.getResidentWorkflowType();

		// With an attending label of "Attending", ATTENDING_RESIDENT or a fellow user gives
		// "Attending signature has not been assigned."; other users in the three-level workflow,
		// with a fellow label of "Fellow", get "Fellow and Attending signatures have not been
		// assigned."
		if (ATTENDING_RESIDENT.equals(workflowType) || FELLOW.equals(workflowParams.getCurrentUserSigningLevel())) {
			warningLabelText = format(ONE_LEVEL_WARNING_LABEL, workflowParams.getAttendingLabel());
		} else if (ATTENDING_FELLOW_RESIDENT.equals(workflowType)) {
			warningLabelText = format(TWO_LEVEL_WARNING_LABEL, workflowParams.getFellowLabel(), workflowParams.getAttendingLabel());
		}
		// Any other workflow, such as DISABLED, leaves the empty string, which rebuildPanel
		// accepts.
		return warningLabelText;
	}
}

/*
 * Serves as the manager when the feature is off. Its queries report not enabled, not de-identified
 * and not demotable, its labels are empty and it supplies no actions. The right-click action does
 * nothing, while two accessors throw IllegalStateException.
 */
package com.syrobex.rwl.demotefromready;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Optional;

import javax.swing.Action;

import rx.Observable;

final class DisabledDemoteFromReadyManager implements DemoteFromReadyManager {
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public Optional<Action> createButtonAction(UniversalWorkflowItemId orderUwii,
			WorkflowPatientRecordControl patientRecordControl) {
		return Optional.empty();
	}

	@Override
	public boolean isMelvaVoCurrentlyDeIdentified() {
		return false;
	}

	@Override
	public Observable<Boolean> getDeidentificationModeObservable() {
		// Throws instead of returning an observable, so callers must check isEnabled before
		// subscribing.
		throw new IllegalStateException("Shouldn't call this, the feature is disabled.");
	}

	@Override
	public boolean canDemoteBasedOnOrder(WorklistOrder order) {
		return false;
	}

	@Override
	public String getButtonLabel() {
		return "";
	}

	@Override
	public String getTooltip() {
		return "";
	}

	@Override
	public Optional<ReadOrderAction> getRightClickReadAction() {
		return Optional.empty();
	}

	@Override
	public UserPromptInterface getUserPromptInterface() {
		throw new IllegalStateException("Shouldn't get here. Probable programmer error.");
	}

	@Override
	public void performRightClickAction(WorklistOrder order, WorklistRefresher worklistRefresher) {
		// not enabled, nothing happens
	}

	@Override
	public boolean checkForRightClickLimitations(WorklistOrder order) {
		// Returning false blocks the right-click demote for every order.
		return false;
	}
}

/*
 * Adds a demote button to the ready-order user action panel of a patient record and shows it only
 * when the order allows demotion and the session is not de-identified. The constructor subscribes
 * to the manager's de-identification stream. init stores the workflow item id that the button
 * action is built from, so it must run before the first panel extension.
 * extendReadyOrderUserActionPanel creates the button once and recomputes the order check, and
 * close drops the subscription. Visibility combines two inputs that change separately: the cached
 * order flag and the latest de-identification value.
 */
package com.syrobex.rwl.demotefromready;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DemoteFromReadyPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

	private final WorkflowPatientRecordControl mPatientRecordControl;
	private final DemoteFromReadyManager mDemoteFromReadyManager;
	private UniversalWorkflowItemId mUniversalWorkflowItemId;
	/**
	 * Holds the button once it exists; the compareAndSet in addDemoteButtonIfNeeded keeps a second
	 * button from being added to the container.
	 */
	private AtomicReference<Optional<JButton>> mButton = new AtomicReference<>(Optional.empty());
	private Subscription mDeidSubscription;
	/**
	 * Stays false until the first panel extension, so a de-identification update before then
	 * cannot show the button.
	 */
	private boolean mCanDemoteBasedOnWorklistOrder = false;

	public DemoteFromReadyPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
			DemoteFromReadyManager demoteFromReadyManager, WorkflowPatientRecordControl patientRecordControl) {
		super();

		mDemoteFromReadyManager = Objects.requireNonNull(demoteFromReadyManager);
		mPatientRecordControl = Objects.requireNonNull(patientRecordControl);

		Observable<Boolean> deidentifyModeObservable = mDemoteFromReadyManager.getDeidentificationModeObservable();
		// Each pushed value re-applies visibility, which lets the button hide or show while the
		// record stays open.
		mDeidSubscription = deidentifyModeObservable.subscribe(new Subscriber<Boolean>() {

			@Override
			public void onCompleted() {
				DebugUtilities.printWarning("DeIdentification Observable has just been completed. "
						+ "Demote from Ready feature will no longer get DeIdentified notifications and "
						+ "so hiding/showing the button after the PRT is opened will no longer work. "
						+ "Ignore this warning if the IV session is shutting down.");
			}

			@Override
			public void onError(Throwable throwable) {
				DebugUtilities.printException("Error in de-identification observable", throwable);
			}

			@Override
			public void onNext(Boolean isDeIdentified) {
				updateVisibility(isDeIdentified);
			}
		});
	}

	@Override
	public void init(PatientRecordPanelContext patientRecordPanelContext) {
		mUniversalWorkflowItemId = patientRecordPanelContext.getUniversalWorkflowItemId();
	}

	@Override
	public void close() {
		// Guarded so a repeated close does not unsubscribe a second time.
		if (!mDeidSubscription.isUnsubscribed()) {
			mDeidSubscription.unsubscribe();
		}
	}

	@Override
	public void extendReadyOrderUserActionPanel(Optional<WorklistOrder> localWorklistOrder,
			DisplayContainer displayContainer) {
		// Runs before the order check so the button exists when updateVisibility applies the new
		// flag; on later calls it returns at once and the existing button is reused.
		addDemoteButtonIfNeeded(displayContainer);
		if (localWorklistOrder.isPresent()) {
			mCanDemoteBasedOnWorklistOrder = mDemoteFromReadyManager
					.canDemoteBasedOnOrder(localWorklistOrder.get());
			if (!mCanDemoteBasedOnWorklistOrder) {
				DebugUtilities.printDebug("Removing demote from ready button because the order is not being dictated "
						+ "and could not be opened for dictation (local order state is not dictating and "
						+ "WorklisOrderUtils.isOpenableForDictation is false).");
			}
		} else {
			// With no local order, demotion cannot be judged from the order, so the button is
			// hidden.
			mCanDemoteBasedOnWorklistOrder = false;
		}

		// Reads the current de-identification state from the manager instead of waiting for the
		// stream, so the new order flag takes effect at once.
		updateVisibility();
	}

	private void addDemoteButtonIfNeeded(DisplayContainer displayContainer) {
		if (mButton.get().isPresent()) {
			return;
		}

		// If the manager returns no action, no button is made and mButton stays empty, so the next
		// panel extension asks again.
		mDemoteFromReadyManager.createButtonAction(mUniversalWorkflowItemId, mPatientRecordControl).ifPresent(
				demoteAction -> {
					JButton button = new JButton(demoteAction);
					if (mButton.compareAndSet(Optional.empty(), Optional.of(button))) {
						displayContainer.addComponent(button);
					}
				});
	}

	private void updateVisibility() {
		updateVisibility(mDemoteFromReadyManager.isMelvaVoCurrentlyDeIdentified());
	}

	@VisibleForTesting
	final void updateVisibility(Boolean isDeIdentified) {
		// Example: de-identified false with the order flag true gives visible; every other
		// combination hides the button. Before a button exists, only the log below can run.
		boolean visible = !isDeIdentified && mCanDemoteBasedOnWorklistOrder;
		// The Swing change is routed through EventQueueUtilities so the component is touched on
		// the event thread.
		mButton.get().ifPresent(button -> EventQueueUtilities.invokeNowOrLater(() -> button.setVisible(visible)));

		// Logs only when de-identification alone is what hides the button.
		if (isDeIdentified && mCanDemoteBasedOnWorklistOrder) {
			DebugUtilities.printTrace("Removing demote from ready button because the order is deIdentified.");
		}
	}

}

/*
 * Lets the user delete the step currently shown from a non-public sequence protocol and then saves
 * the protocol. update() runs a chain of checks on modality, protocol and current step, and the
 * first check that fails disables the action with its own tooltip. Firing the action only moves
 * the layout manager to the controller's current step and switches the capture model to DELETE
 * mode. The removal itself happens in deleteCurrentStep, which is wired to the confirm button of
 * the confirmation panel, while cancel just hides the overlay. Because deleteCurrentStep works by
 * the controller's logical index, startDeleteCurrentStep must run first so that both agree on the
 * step.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutProtocolManager;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolEditor;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;
import com.syrobex.viewer.layout.protocol.ui.capture.SimpleProtocolOperationConfirmationPanel;

import java.awt.Window;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.Action;

public class ProtocolStepDeleteOperation implements ProtocolOperation {

	private static final String LOG_PREFIX = "ProtocolStepDeleteOperation - ";

	private final Window mParentWindow;

	private final ProtocolStepCaptureModel mProtocolStepCaptureModel;

	private final Action mAction;

	private final String mEnabledTooltip;

	private final AlmProtocolRepositoryProvider mRepositoryProvider;

	private final StudyLayoutManager mLayoutManager;

	public ProtocolStepDeleteOperation(ViewingFrame viewingFrame,
			AlmProtocolRepositoryProvider repositoryProvider,
			ProtocolStepCaptureModel protocolStepCaptureModel) {
		// The frame becomes the parent window passed to the save, and its layout manager is kept
		// because every check and the deletion read protocol state from it.
		mParentWindow = Objects.requireNonNull(viewingFrame);
		mProtocolStepCaptureModel = Objects.requireNonNull(protocolStepCaptureModel);
		mLayoutManager = viewingFrame.getLayoutManager();
		mRepositoryProvider = Objects.requireNonNull(repositoryProvider);

		// The handler only starts the two-stage flow; nothing is removed until the user confirms.
		mAction = viewingFrame.createAction("DELETE_PROTOCOL_STEP", event -> startDeleteCurrentStep());
		// The tooltip the action was created with is restored each time update() enables it again.
		mEnabledTooltip = (String) mAction.getValue(Action.SHORT_DESCRIPTION);
	}

	@Override
	public Action getAction() {
		return mAction;
	}

	@Override
	public ProtocolOperationConfirmationPanel getConfirmationPanel() {
		String message = LayoutProtocolLocalization
				.getString("ProtocolStepCaptureConfirmationPanel.Delete.Message");
		String buttonText = LayoutProtocolLocalization
				.getString("ProtocolStepCaptureConfirmationPanel.Delete.Confirm");
		// Confirm runs the deletion; cancel only hides the capture overlay and leaves the protocol
		// unchanged.
		return new SimpleProtocolOperationConfirmationPanel(message, buttonText, this::deleteCurrentStep, () -> {
            ProtocolStepOperationUtilities.hideOverlay(mProtocolStepCaptureModel);
        });
	}

	@Override
	public void update() {
		Optional<SequenceProtocol> sequenceProtocol = ProtocolStepOperationUtilities.getSequenceProtocol(mLayoutManager);
		Optional<ProtocolStep> currentStep = ProtocolStepOperationUtilities.getCurrentStep(mLayoutManager);
		Optional<LogicalModality> logicalModality = mLayoutManager.getCurrentModality();
		// A missing modality, sequence protocol or current step disables the action with an empty
		// tooltip rather than one of the specific reasons below.
		if (!logicalModality.isPresent() || !sequenceProtocol.isPresent() || !currentStep.isPresent()) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
			return;
		}

		// Mammography steps can be deleted only when the repository supports the view attribute
		// library for that modality.
		if (LogicalModality.MAMMOGRAPHY.equals(logicalModality.get())
				&& !mRepositoryProvider.supportsViewAttributeLibrary(logicalModality.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.DeleteStep.Button.Mammography.ToolTip"));
			return;
		}

        // Steps of a public protocol cannot be deleted here.
        if (ProtocolStepOperationUtilities.isProtocolPublic(sequenceProtocol.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.DeleteStep.Button.PublicProtocol.ToolTip"));
			return;
		}

        // Steps for which isCurrentStepDynamic is true cannot be deleted; their tooltip key refers
        // to other images.
        if (ProtocolStepOperationUtilities.isCurrentStepDynamic(currentStep.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.DeleteStep.Button.CurrentStepOtherImages.ToolTip"));
			return;
		}

		// For Mammography the only step of a protocol cannot be deleted
        if (LogicalModality.MAMMOGRAPHY.equals(logicalModality.get())
                && ProtocolStepOperationUtilities.isSingleStepProtocol(sequenceProtocol.get(), mLayoutManager.isKeepSelections())) {
            // The single-step test takes the keep-selections flag, the same flag that later
            // decides how the step is removed.
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.DeleteStep.Button.CurrentStepLastInProtocol.ToolTip"));
			return;
		}

        // Reached only when every check above passed.
        ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, true, mEnabledTooltip);
	}

	/**
	 * Starts the operation of deleting the currently selected step.
	 * If there is no current step or current protocol, this operation does nothing.
	 *
	 * It will change the capture mode to DELETE and it will be up to the user to
	 * confirm the operation.
	 */
	private void startDeleteCurrentStep() {

		// Update the layout manager to the current position within the sequence
		// controller, so that {@link #deleteCurrentStep} works on the right step.
		printTrace("Updating the layout manager to match the step in the sequence controller.");
		LayoutProtocolManager protocolManager = mLayoutManager.getProtocolController();
		Optional<StepIndex> currentIndex = protocolManager.getCurrentStepIndex();
		// Without a current index the mode is not changed, so no confirmation is requested.
		if (!currentIndex.isPresent()) {
			return;
		}
		mLayoutManager.gotoStep(currentIndex.get());

		// The mode is switched only after gotoStep, so the layout manager already shows the step
		// that the confirmation will delete.
		mProtocolStepCaptureModel.setMode(ProtocolStepCaptureMode.DELETE);
	}

	/**
	 * Deletes the step that is currently being presented to the user. This performs
	 * the entire operation including saving the updated protocol. The search for a
	 * step is done by index, on the sequence controller. If the index does not
	 * match the layout manager, then the wrong step will be deleted.
	 */
	public void deleteCurrentStep() {
		LayoutProtocolManager protocolManager = mLayoutManager.getProtocolController();
		// Only DefaultSequenceController exposes the logical index and protocol editor needed
		// here; any other controller is logged and left untouched.
		if (!(protocolManager instanceof DefaultSequenceController )) {
			printError("Cannot delete step from unsupported sequence controller: " + protocolManager.getClass());
			return;
		}

		DefaultSequenceController sequenceController = (DefaultSequenceController) protocolManager;
		int index = sequenceController.getCurrentStepLogicalIndex();
		// -1 means the controller has no current step.
		if (index == -1) {
			printError("Cannot delete step from empty protocol, an empty protocol cannot exist at this point.");
			return;
		}

		SequenceProtocolEditor spe = sequenceController.getProtocolStepsManager().getSequenceProtocolEditor();

		printTrace("Deleting the currently selected protocol step at index: " + index);
		boolean isKeepSelections = mLayoutManager.isKeepSelections();
		// The keep-selections flag is read once and used both for the removal and for deciding
		// whether timeline changes are applied below.
		spe.removeProtocolStep(isKeepSelections, index);

		if (isKeepSelections) {
			// Timeline changes are applied only in keep-selections mode.
			mLayoutManager.applyTimelineChanges();
		}

		// Step to a sibling of the step that was deleted if there is one
		if (sequenceController.getNumberOfSteps() > 0) {
			// Clamping keeps the same position or falls back to the new last step. With 5 steps,
			// deleting index 1 leaves 4 and re-selects index 1, the step that followed; deleting
			// index 4 gives min(4, 3) = 3, the new last step. With no steps left, no step is
			// selected.
			int newIndex = Math.min(index, sequenceController.getNumberOfSteps() - 1);
			RealizedStep newCurrent = sequenceController.getRealizedSteps().get(newIndex);
			sequenceController.step(newCurrent.getStepIndex());
		}

		// The cast expects the layout manager's protocol to be a SequenceProtocol; its definition
		// wrapper is what gets saved.
		SequenceProtocolDefinitionWrapper sequenceProtocolDefinitionWrapper = ((SequenceProtocol)mLayoutManager.getProtocol()).getSequenceProtocolDefinitionWrapper();
		// The consumer passes persistence info from a wrapper, when present, to the editor's
		// updatePersistenceInfo, and does nothing when it is absent.
		Consumer<SequenceProtocolDefinitionWrapper> persistenceInfoConsumer =
				wrapper -> wrapper.getPersistenceInfo().ifPresent(spe::updatePersistenceInfo);

		// Saving comes last, after the removal and the change of current step.
		CaptureUtilities.saveProtocolInRepository(mParentWindow, mRepositoryProvider,
				sequenceProtocolDefinitionWrapper, mProtocolStepCaptureModel, persistenceInfoConsumer);
	}

	/**
	 * Both log helpers prefix messages with the class tag so entries from this operation can be
	 * told apart.
	 */
	private static void printTrace(String text) {
		DebugUtilities.printTrace(LOG_PREFIX + text);
	}

	private static void printError(String text) {
		DebugUtilities.printError(LOG_PREFIX + text);
	}
}

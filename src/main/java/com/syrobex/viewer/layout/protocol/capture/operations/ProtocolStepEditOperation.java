/*
 * Lets the user re-capture the step currently shown in a non-public sequence protocol and save the
 * edited version in its place. update() runs a chain of checks like the delete operation's, plus
 * one that refuses steps with MPR mode. Firing the action moves the layout manager to the
 * controller's current step and converts that step into dataset attribute infos using the
 * modality's view attribute library. It then loads these into the capture model and switches it to
 * EDIT_STEP mode. The confirm button runs updateCurrentStep, which takes the captured step once.
 * It either replaces the step at the current logical index or, for comparison steps outside
 * keep-selections mode, removes the step and adds it again. mIsDorsalConvertionNeeded is shared
 * state: startEditCurrentStep sets it and updateCurrentStep passes it back to the capture model.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutProtocolManager;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolEditor;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;
import com.syrobex.viewer.layout.protocol.ui.capture.SimpleProtocolOperationConfirmationPanel;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Action;

public class ProtocolStepEditOperation implements ProtocolOperation {

	private static final String LOG_PREFIX = "ProtocolStepEditOperation - ";

	private final ViewingFrame mViewingFrame;

	private final ProtocolStepCaptureModel mProtocolStepCaptureModel;

	/**
	 * Evaluated each time an edit starts, so the grid comes from the virtual monitor layout at
	 * that moment rather than at construction.
	 */
	private final Supplier<Grid> mViewAreaGridSupplier;

	private final Action mAction;

	private final String mEnabledTooltip;

	private final AlmProtocolRepositoryProvider mRepositoryProvider;

	private final StudyLayoutManager mLayoutManager;

	private final SequenceProtocolConverter mSequenceProtocolConverter;

	/**
	 * Reset to false by every startEditCurrentStep, set to true only when that call swapped
	 * positions for dorsal orientation, and read by updateCurrentStep.
	 */
	private boolean mIsDorsalConvertionNeeded = false;

	public ProtocolStepEditOperation(ViewingFrame viewingFrame,
			AlmProtocolRepositoryProvider repositoryProvider,
			ProtocolStepCaptureModel protocolStepCaptureModel) {
		mViewingFrame = Objects.requireNonNull(viewingFrame);
		mProtocolStepCaptureModel = Objects.requireNonNull(protocolStepCaptureModel);
		mLayoutManager = mViewingFrame.getLayoutManager();
		mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
		mViewAreaGridSupplier = () -> CaptureUtilities.getVirtualMonitorManager(viewingFrame).getLayout().getGrid();

		// The handler only prepares the edit; the protocol changes after confirmation.
		mAction = viewingFrame.createAction("EDIT_PROTOCOL_STEP", event -> startEditCurrentStep());
		mEnabledTooltip = (String) mAction.getValue(Action.SHORT_DESCRIPTION);

		// Used only when a comparison step is removed and added back through the shared add path.
		mSequenceProtocolConverter = new SequenceProtocolConverter(viewingFrame.getSession().getAnatomicalOrientation(), viewingFrame.getMaxImageCount());
	}

	@Override
	public Action getAction() {
		return mAction;
	}

	@Override
	public ProtocolOperationConfirmationPanel getConfirmationPanel() {
		String message = LayoutProtocolLocalization
		            .getString("ProtocolStepCaptureConfirmationPanel.Edit.Message");
		String buttonText = LayoutProtocolLocalization
		            .getString("ProtocolStepCaptureConfirmationPanel.Edit.Confirm");
		// Confirm runs updateCurrentStep; cancel hides the overlay and leaves the step as it was.
		return new SimpleProtocolOperationConfirmationPanel(message, buttonText, this::updateCurrentStep, () -> {
            ProtocolStepOperationUtilities.hideOverlay(mProtocolStepCaptureModel);
        });
	}

	@Override
	public void update() {
		Optional<SequenceProtocol> sequenceProtocol = ProtocolStepOperationUtilities.getSequenceProtocol(mLayoutManager);
		Optional<ProtocolStep> currentStep = ProtocolStepOperationUtilities.getCurrentStep(mLayoutManager);
		Optional<LogicalModality> logicalModality = mLayoutManager.getCurrentModality();
		// Any missing piece disables the action with an empty tooltip.
		if (!logicalModality.isPresent() || !sequenceProtocol.isPresent() || !currentStep.isPresent()) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
			return;
		}

		// Mammography edits need view attribute library support for that modality.
		if (LogicalModality.MAMMOGRAPHY.equals(logicalModality.get())
				&& !mRepositoryProvider.supportsViewAttributeLibrary(logicalModality.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
					LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.EditStep.Button.Mammography.ToolTip"));
			return;
		}

        if (ProtocolStepOperationUtilities.isProtocolPublic(sequenceProtocol.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.EditStep.Button.PublicProtocol.ToolTip"));
			return;
		}

        if (ProtocolStepOperationUtilities.isCurrentStepDynamic(currentStep.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.EditStep.Button.CurrentStepOtherImages.ToolTip"));
			return;
		}

        // Unlike deletion, editing is also refused for steps where hasMprMode is true.
        if (ProtocolStepOperationUtilities.hasMprMode(currentStep.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(
                    mAction,
                    false,
					LayoutProtocolLocalization.getString("RealizedProtocolPreviewControls.EditStep.Button.CurrentStepHasMpr.ToolTip"));
			return;
		}

        ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, true, mEnabledTooltip);
	}

	/**
	 * Starts the operation of editing the currently selected step.
	 * If there is no current step or current protocol, this operation does nothing.
	 *
	 * It will change the capture model mode to EDIT_STEP.
	 */
	private void startEditCurrentStep() {

		// Update the layout manager to the current position within the sequence
		// controller, so that {@link #updateCurrentStep} works on the right step.
		printTrace("Updating the layout manager to match the step in the sequence controller.");
		LayoutProtocolManager protocolController = mLayoutManager.getProtocolController();
		Optional<StepIndex> currentIndex = protocolController.getCurrentStepIndex();
		// With no current index the mode is left unchanged and no edit starts.
		if (!currentIndex.isPresent()) {
			return;
		}
		mLayoutManager.gotoStep(currentIndex.get());
		// The realized step is read after gotoStep, so it is the one now shown.
		Optional<RealizedStep> currentStep = protocolController.getCurrentRealizedStep();
		if (!currentStep.isPresent()) {
			return;
		}

		// The display form of the step is what gets converted and loaded for editing.
		BasicProtocolStep protocolStep = currentStep.get().getProtocolStepForDisplay();
		printTrace("Editing the protocol step: " + protocolStep);

		LogicalModality logicalModality = protocolController.getProtocol().getLogicalModality();
		// Conversion reads the view attribute library repository for the protocol's own modality.
		List<DatasetAttributeInfo> datasetAttributeInfos = DatasetAttributeInfoUtilities.convertToDatasetAttributeInfos(protocolStep,
				logicalModality,
				mRepositoryProvider.get(logicalModality).get().getViewAttributeLibraryRepository());
		// Flag for knowing if we need a dorsal convertion at the end of the editing workflow
		mIsDorsalConvertionNeeded = false;
		// The swap is considered only for mammography with at least two infos, because indexes 0
		// and 1 are read, and only when the user's mammography orientation is dorsal.
		if (LogicalModality.MAMMOGRAPHY.equals(logicalModality)
               && datasetAttributeInfos.size() >= 2
               && mViewingFrame.getSession().getUserPreferences().getMammographyOrientation().equals(AnatomicalOrientation.DORSAL)) {
            // A position without an Image Laterality attribute yields an empty string, which fails
            // both comparisons below and leaves the list in its order.
            String imageLaterity0 = getImageLaterity(datasetAttributeInfos, 0);
            String imageLaterity1 = getImageLaterity(datasetAttributeInfos, 1);
			// If we have right at the left spot set a flag at the end of the editing workflow
			// that will trigger the swap again before saving the updated step
			if (imageLaterity0.equals("Right") && imageLaterity1.equals("Left")) {
                // Pairs are swapped in place, (0,1), (2,3) and so on, size/2 times. With 4 infos
                // both pairs swap; with 5 infos, index 4 has no partner and stays put.
                int i = 0;
                int k = 1;
                for (int j = 0; j < datasetAttributeInfos.size()/2;j++) {
                    swapAttributes(datasetAttributeInfos, i, k);
                    i += 2;
                    k += 2;
                }
				// Recorded so that updateCurrentStep asks the capture model to apply the swap
				// again to the edited step.
				mIsDorsalConvertionNeeded = true;
			}
		}
        // EDIT_STEP mode is set only once the model update emits a result, so the edit begins with
        // the converted attributes already loaded.
        ProtocolStepOperationUtilities.updateProtocolCaptureModel(mProtocolStepCaptureModel,
				mViewAreaGridSupplier.get(), logicalModality, datasetAttributeInfos)
				.subscribe(r -> mProtocolStepCaptureModel.setMode(ProtocolStepCaptureMode.EDIT_STEP));
	}

	private static String getImageLaterity(List<DatasetAttributeInfo> datasetAttributeInfos, int index) {
		// Returns the first match of the first captured attribute named Image Laterality at the
		// given position, or an empty string when there is none.
		for (AttributeInfo attributeInfo : datasetAttributeInfos.get(index).getCapturedAttributeInfos()) {
			if (attributeInfo.getName().equals("Image Laterality")) {
				return attributeInfo.getMatches().get(0);
			}
		}
		return "";
	}

	/**
	 * Swaps two entries of the list in place, so the caller's list is reordered directly.
	 */
	private static void swapAttributes(List<DatasetAttributeInfo> datasetAttributeInfos, int position1, int position2) {
		Object temp = datasetAttributeInfos.get(position1);
		datasetAttributeInfos.set(position1, datasetAttributeInfos.get(position2));
		datasetAttributeInfos.set(position2, (DatasetAttributeInfo)temp);
	}

	/**
	 * Saves the step currently being presented to the user. This performs
	 * the entire operation including saving the updated protocol. The search for a
	 * step is done by index, on the sequence controller. If the index does not
	 * match the layout manager, then the wrong step will be updated.
	 */
	public void updateCurrentStep() {
		// If we have dorsal and right at the left spot then swap again before saving
		mProtocolStepCaptureModel.getCapturedStep(mIsDorsalConvertionNeeded).take(1)
		.subscribe(protocolStep -> updateStep(protocolStep));
	}

	/**
	 * An empty captured step, or a current protocol that is not a sequence, is logged and ignored.
	 */
	private void updateStep(Optional<BasicProtocolStep> capturedStep) {
		if (!capturedStep.isPresent()) {
			printError("Cannot update empty step");
			return;
		}

		if (!mLayoutManager.getProtocol().isSequence()) {
			printError("A Sequence Protocol is needed in order to edit a step");
			return;
		}

		updateStepOnCurrentProtocol(capturedStep.get());
	}

	private void updateStepOnCurrentProtocol(BasicProtocolStep added) {
		LayoutProtocolManager protocolController = mLayoutManager.getProtocolController();
		// As with deletion, only DefaultSequenceController exposes the logical index and editor
		// used here.
		if (!(protocolController instanceof DefaultSequenceController)) {
			printError("Cannot add protocol step to unsupported sequence controller: "
					+ protocolController.getClass());
			return;
		}

		DefaultSequenceController sequenceController = (DefaultSequenceController) protocolController;
		// The logical index of the step shown while editing; -1 means there is none.
		int index = sequenceController.getCurrentStepLogicalIndex();
		if (index == -1) {
			printError("Cannot add step to empty protocol, an empty protocol cannot exist at this point.");
			return;
		}

		printTrace("Updating the step [uuid=" + added.getUniqueId() + " idx=" + index + "]");

		SequenceProtocolEditor spe = sequenceController.getProtocolStepsManager().getSequenceProtocolEditor();
		boolean isKeepSelections = mLayoutManager.isKeepSelections();
		boolean isComparisonStep = CaptureUtilities.isComparisonStep(added);
		// A comparison step outside keep-selections mode is not updated in place. It is removed at
		// its index and added again through the same path used for new captures, and this branch
		// does not call saveProtocolInRepository itself.
		if (!isKeepSelections && isComparisonStep) {
			printTrace("Moving the updated step to the comparison list of steps");
			spe.removeProtocolStep(false, index);
			ProtocolStepOperationUtilities.addStepToCurrentProtocol(mViewingFrame, mLayoutManager, mRepositoryProvider, added,
                mProtocolStepCaptureModel, mSequenceProtocolConverter);
		} else {
			// Otherwise the step is replaced at the same index.
			spe.updateProtocolStep(added, index);
			// The new StepIndex pairs the edited step's unique id with the unchanged index, so the
			// controller re-selects the updated step.
			mLayoutManager.getProtocolController().step(new StepIndex(added.getUniqueId(), index));
			// In this branch a comparison step occurs only in keep-selections mode, and only then
			// are timeline changes applied.
			if (isComparisonStep) {
				mLayoutManager.applyTimelineChanges();
			}

			// As in deletion, the current SequenceProtocol's wrapper is saved, and any persistence
			// info the consumer receives is passed to the editor.
			SequenceProtocolDefinitionWrapper spdw = ((SequenceProtocol)mLayoutManager.getProtocol()).getSequenceProtocolDefinitionWrapper();
			Consumer<SequenceProtocolDefinitionWrapper> persistenceInfoConsumer =
					wrapper -> wrapper.getPersistenceInfo().ifPresent(spe::updatePersistenceInfo);

            CaptureUtilities.saveProtocolInRepository(mViewingFrame, mRepositoryProvider,
					spdw, mProtocolStepCaptureModel, persistenceInfoConsumer);
		}
	}

	/**
	 * Both log helpers add the class prefix to each message.
	 */
	private static void printTrace(String text) {
		DebugUtilities.printTrace(LOG_PREFIX + text);
	}

	private static void printError(String text) {
		DebugUtilities.printError(LOG_PREFIX + text);
	}
}

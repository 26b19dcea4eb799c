/*
 * Drives the action that adds a newly captured step, passing ADD mode to the shared capture base,
 * and keeps that action's enabled state and tooltip current. update() disables the action when no
 * study is open or when the active sequence protocol is public, and enables it otherwise. Once a
 * step is captured, saveCapturedStep appends it to the current sequence protocol through the
 * shared utilities and this class's converter. When the current protocol is not a sequence, it
 * hands the step to the inherited createAndUpdateProtocolWithStep instead.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyLayoutManager;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureDialogHandler;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.util.Optional;

import javax.swing.Action;

public class ProtocolStepCaptureOperation extends AbstractProtocolStepCaptureOperation {

	private final Action mAlm3CaptureAction;

	private final SequenceProtocolConverter mSequenceProtocolConverter;

	private final String mEnabledTooltip;

	private final String mDisabledTooltip;

    public ProtocolStepCaptureOperation(ViewingFrame viewingFrame,
            AlmProtocolRepositoryProvider repositoryProvider,
            ProtocolStepCaptureModel protocolStepCaptureModel,
            ProtocolConfigurationModelBuilder protocolConfigurationModelBuilder,
            ProtocolStepCaptureDialogHandler protocolStepCaptureDialogHandler) {
		super(viewingFrame, repositoryProvider, protocolStepCaptureModel, protocolConfigurationModelBuilder,
				protocolStepCaptureDialogHandler, ProtocolStepCaptureMode.ADD, "CAPTURE_PROTOCOL_STEP");

		// The action is taken from the base class right after super(), so the enabled tooltip is
		// whatever short description the action was built with.
		mAlm3CaptureAction = getAction();
		mEnabledTooltip = (String) mAlm3CaptureAction.getValue(Action.SHORT_DESCRIPTION);
		// One localized tooltip serves both disabled cases in update().
		mDisabledTooltip = LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.CaptureStep.Button.ToolTip");

		// Built once from the session's anatomical orientation and the frame's maximum image
		// count; only the sequence branch of saveCapturedStep uses it.
		mSequenceProtocolConverter = new SequenceProtocolConverter(viewingFrame.getSession().getAnatomicalOrientation(), viewingFrame.getMaxImageCount());
	}

	@Override
	public void update() {
		StudyLayoutManager studyLayoutManager = getLayoutManager();
		if (studyLayoutManager.getCurrentStudy() == null) {
			ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAlm3CaptureAction, false, mDisabledTooltip);
			return;
		}

		// Steps cannot be captured into a public protocol
		Optional<SequenceProtocol> sequenceProtocol = ProtocolStepOperationUtilities.getSequenceProtocol(studyLayoutManager);
		// With no sequence protocol the Optional is empty, so this check is skipped and capture
		// stays enabled; such steps later take the non-sequence branch of saveCapturedStep.
		if (sequenceProtocol.isPresent()
				&& ProtocolStepOperationUtilities.isProtocolPublic(sequenceProtocol.get())) {
			ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAlm3CaptureAction, false, mDisabledTooltip);
			return;
		}

		// mAction is assigned only on this enabled path; the disabled paths change
		// mAlm3CaptureAction directly.
		mAction = mAlm3CaptureAction;
		ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, true, mEnabledTooltip);
	}

	@Override
	protected void saveCapturedStep(BasicProtocolStep basicProtocolStep) {
		// The choice is made at save time, not when capture starts, so it follows whatever
		// protocol is current when the step arrives.
		if (getLayoutManager().getProtocol().isSequence()) {
			DebugUtilities.printTrace("Adding captured step to the current protocol");
			ProtocolStepOperationUtilities.addStepToCurrentProtocol(
                    getParentWindow(),
                    getLayoutManager(),
                    getRepositoryProvider(),
                    basicProtocolStep,
                    getProtocolStepCaptureModel(),
                    mSequenceProtocolConverter);

		} else {
			createAndUpdateProtocolWithStep(basicProtocolStep);
		}

	}
}

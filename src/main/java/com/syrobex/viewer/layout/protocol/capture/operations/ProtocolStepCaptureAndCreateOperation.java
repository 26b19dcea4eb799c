/*
 * Binds the shared capture flow to ADD_AND_CREATE_PROTOCOL mode and sends every confirmed step
 * into the configuration dialog that builds a new protocol.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureDialogHandler;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.Optional;

/**
 * Captures the current layout as a protocol step and saves it in a newly created protocol.
 */
public class ProtocolStepCaptureAndCreateOperation extends AbstractProtocolStepCaptureOperation {

    public ProtocolStepCaptureAndCreateOperation(ViewingFrame viewingFrame,
                                                 AlmProtocolRepositoryProvider repositoryProvider,
                                                 ProtocolStepCaptureModel builderModel,
                                                 ProtocolConfigurationModelBuilder builder,
                                                 ProtocolStepCaptureDialogHandler dialogHandler) {
        // The mode is applied to the capture model when a capture completes, and the action name
        // is passed to the frame's action factory.
        super(viewingFrame, repositoryProvider, builderModel, builder, dialogHandler,
            ProtocolStepCaptureMode.ADD_AND_CREATE_PROTOCOL, "CAPTURE_AND_CREATE_PROTOCOL_STEP");
    }

    @Override
    public void update() {
        // Disabled with an empty tooltip when there is no current modality.
        Optional<LogicalModality> logicalModality = getLayoutManager().getCurrentModality();
        if (!logicalModality.isPresent()) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
            return;
        }

        // Mammography stays disabled even when its repository supports a view attribute library,
        // so this action never reaches the mammography branch of startCaptureStep.
        if (LogicalModality.MAMMOGRAPHY.equals(logicalModality.get())) {
            ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, false, "");
            return;
        }
        // Any other present modality enables the action.
        ProtocolStepOperationUtilities.setActionEnabledWithTooltip(mAction, true, "");
    }

    @Override
    protected void saveCapturedStep(BasicProtocolStep step) {
        // Performs no extra checks: the step is already non-empty, and the base class shows the
        // configuration dialog and subscribes the protocol-building subscriber.
        createAndUpdateProtocolWithStep(step);
    }

}

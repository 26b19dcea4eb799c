/*
 * Reorder-steps operation. It exposes a Swing action that switches the capture model to
 * STEP_REORDER mode, and it keeps that action enabled only while the current protocol is private.
 * Each call to getConfirmationPanel builds a new ProtocolStepOrderEditor from the protocol current
 * at that moment and its modality's repository manager. The panel it returns shows that editor's
 * top bar, side bar and center panel, and the editor's finish action sets the capture mode back to
 * OFF.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.manager.protocoleditor.ProtocolStepOrderEditor;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JComponent;

public class ProtocolStepReorderOperation implements ProtocolOperation {

    private final Action mAction;
    private final ProtocolStepCaptureModel mProtocolStepCaptureModel;
    /**
     * A supplier, not a cached instance, so each use builds a new editor from the latest protocol.
     */
    private final Supplier<ProtocolStepOrderEditor> mProtocolStepOrderEditorSupplier;
    private final Supplier<SequenceProtocol> mSequenceProtocolSupplier;

    public ProtocolStepReorderOperation(ViewingFrame viewingFrame, ProtocolStepCaptureModel protocolStepCaptureModel,
                                        AlmRepositoryManager almRepositoryManager, Runnable protocolModifiedAction,
                                        Supplier<SequenceProtocol> sequenceProtocolSupplier,
                                        Supplier<Boolean> isCurrentProtocolPublic) {
        // Only these two arguments are checked for null at construction. The others are first used
        // later, when the editor is built.
        mProtocolStepCaptureModel = Objects.requireNonNull(protocolStepCaptureModel);
        mSequenceProtocolSupplier = Objects.requireNonNull(sequenceProtocolSupplier);
        // Triggering the action only changes the capture mode.
        mAction = viewingFrame.createAction("REORDER_LAYOUT_STEPS", e -> startReorderSteps());
        // The scale factor is read from the frame each time an editor is built, not once here.
        mProtocolStepOrderEditorSupplier = () ->
            createProtocolStepOrderEditor(almRepositoryManager, sequenceProtocolSupplier,
                ResolutionManager.getScaleFactor(viewingFrame), protocolStepCaptureModel, protocolModifiedAction,
                isCurrentProtocolPublic);
    }

    @Override
    public Action getAction() {
        return mAction;
    }

    @Override
    public ProtocolOperationConfirmationPanel getConfirmationPanel() {
        // One editor per call. Every method of the anonymous panel returns a part of this same
        // editor, so its top bar, side bar and center stay consistent with one another.
        final ProtocolStepOrderEditor protocolStepOrderEditor = mProtocolStepOrderEditorSupplier.get();
        return new ProtocolOperationConfirmationPanel() {
            @Override
            public void setEnabled(boolean enabled) {
                // Enabling or disabling affects all three editor panels together, so none of them
                // stays usable while the others are locked.
                protocolStepOrderEditor.getTopBarPanel().setEnabled(enabled);
                protocolStepOrderEditor.getCenterPanel().setEnabled(enabled);
                protocolStepOrderEditor.getSideBarPanel().setEnabled(enabled);
            }

            @Override
            public Optional<JComponent> getTopBar() {
                return Optional.of(protocolStepOrderEditor.getTopBarPanel());
            }

            @Override
            public Optional<JComponent> getSideBar() {
                return Optional.of(protocolStepOrderEditor.getSideBarPanel());
            }

            @Override
            public JComponent getComponent() {
                return protocolStepOrderEditor.getCenterPanel();
            }
        };
    }

    @Override
    public void update() {
        // The protocol is fetched again on every update, and privacy alone decides the action's
        // state.
        final SequenceProtocol sequenceProtocol = mSequenceProtocolSupplier.get();
        final boolean isProtocolPrivate = sequenceProtocol.isPrivate();
        updateAction(isProtocolPrivate);
    }

    public void updateAction(final boolean isProtocolPrivate) {
        // Private protocols enable the action with the normal tooltip. Public ones disable it and
        // show the tooltip from the separate Disabled key.
        if (isProtocolPrivate){
            mAction.setEnabled(true);
            mAction.putValue(Action.SHORT_DESCRIPTION,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.ReorderSteps.Button.ToolTip"));
        } else {
            mAction.setEnabled(false);
            mAction.putValue(Action.SHORT_DESCRIPTION,
                    LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.ReorderSteps.Button.Disabled.ToolTip"));
        }
    }

    private void startReorderSteps() {
        // Setting STEP_REORDER is the only effect of the action.
        mProtocolStepCaptureModel.setMode(ProtocolStepCaptureMode.STEP_REORDER);
    }

    private static ProtocolStepOrderEditor createProtocolStepOrderEditor(AlmRepositoryManager almRepositoryManager,
                                                                         Supplier<SequenceProtocol> sequenceProtocolSupplier,
                                                                         ScaleFactor scaleFactor,
                                                                         ProtocolStepCaptureModel protocolStepCaptureModel,
                                                                         Runnable protocolModifiedAction,
                                                                         Supplier<Boolean> isCurrentProtocolPublic) {
        final SequenceProtocol currentSequenceProtocol = sequenceProtocolSupplier.get();
        // Optional.get throws NoSuchElementException when no repository manager exists for the
        // protocol's logical modality.
        final ModalityRepositoryManager modalityRepositoryManager = almRepositoryManager
                .getRepositoryManager(currentSequenceProtocol.getLogicalModality()).get();

        // The editor runs this when it finishes, which turns capture mode back to OFF.
        final Runnable finishAction = () -> protocolStepCaptureModel
                .setMode(ProtocolStepCaptureMode.OFF);

        // isCurrentProtocolPublic is evaluated once here, so the editor keeps the public flag from
        // the time it was built.
        return new ProtocolStepOrderEditor(modalityRepositoryManager,
                currentSequenceProtocol.getSequenceProtocolDefinitionWrapper(), protocolModifiedAction,
                finishAction, isCurrentProtocolPublic.get(), scaleFactor);
    }
}

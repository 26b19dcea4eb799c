/*
 * Saves or abandons the step-order edits held in a ProtocolStepOrderEditorModel. saveEditedItem
 * rebuilds a wrapper from the preview's current steps and compares it with the original; when
 * nothing differs it only runs the done-editing callback, otherwise it restores view definitions
 * and hands the result to the protocol repository. The repository callbacks run on the event
 * thread: success runs the post-save action and then the done-editing action, a failure is only
 * logged and leaves the editor open, and cancel closes it.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import static com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization.getString;

import Viewer.Layout.alm3.Alm3Utils;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.ProtocolRepositoryExceptionTranslator;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ProtocolStepOrderEditorController {

    /**
     * Resolved once, when the class is loaded, and inserted into the success and error log
     * messages.
     */
    private static final String ITEM_TYPE = getString("ProtocolLibraryActionsController.ProtocolItemType");
    private final ProtocolStepOrderEditorModel mModel;
    private final AlmProtocolRepository mProtocolRepository;
    private final Runnable mPostSaveRunnable;
    private final Runnable mHideOverlayRunnable;
    private final PrefixLogger mLogger;

    public ProtocolStepOrderEditorController(
        final ProtocolStepOrderEditorModel model,
        final AlmProtocolRepository protocolRepository,
        final Runnable postSaveAction,
        final Runnable doneEditingAction) {
        // All four arguments must be non-null; a null one fails here instead of later during save
        // or cancel.
        mModel = Objects.requireNonNull(model);
        mProtocolRepository = Objects.requireNonNull(protocolRepository);
        mPostSaveRunnable = Objects.requireNonNull(postSaveAction);
        mHideOverlayRunnable = Objects.requireNonNull(doneEditingAction);
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    public void saveEditedItem() {
        if (!hasChanges()) {
            mLogger.printTrace("The protocol is the same as the original, will not attempt to save.");
            mHideOverlayRunnable.run();
            return;
        }
        // Changes are detected on the unrestored definitions; restoreViewDefinitions is applied
        // only to the copy that is saved.
        SequenceProtocolDefinition restoredDefinition = Alm3Utils
            .restoreViewDefinitions(getEditedSequenceProtocolDefinitionWrapper().getProtocolDefinition());
        mLogger.printTrace("Saving protocol definition: " + restoredDefinition.getSteps());
        SequenceProtocolDefinitionWrapper updatedSequenceProtocolDefinitionWrapper =
            SequenceProtocolDefinitionWrapperBuilder.builder(mModel.getSequenceProtocolDefinitionWrapper())
                .setProtocolDefinition(restoredDefinition).build();
        // Callbacks run through EVENT_THREAD_INVOKER, so the post-save and done-editing actions
        // may touch Swing components; a cancelled save behaves like the cancel button.
        mProtocolRepository.setProtocol(updatedSequenceProtocolDefinitionWrapper)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER)
            .onSuccess(createSaveSuccessConsumer())
            .onException(createSaveExceptionConsumer())
            .onCancel(() -> cancelSave());
    }

    public boolean hasChanges() {
        // The modified flag avoids rebuilding the wrapper when nothing in the preview changed, and
        // the equality check catches edits that end with the original order, such as moving a step
        // and moving it back.
        return mModel.isModified() && hasUserMadeRealChanges();
    }

    private boolean hasUserMadeRealChanges() {
        return !getEditedSequenceProtocolDefinitionWrapper().equals(mModel.getSequenceProtocolDefinitionWrapper());
    }

    /**
     * The preview holds only one step list: the comparison steps when editing with priors,
     * otherwise the main steps; the list not being edited is copied unchanged from the original
     * definition.
     */
    private SequenceProtocolDefinitionWrapper getEditedSequenceProtocolDefinitionWrapper() {
        SequenceProtocolDefinition unrestoredDefinition = mModel.getSequenceProtocolDefinitionWrapper()
            .getProtocolDefinition();
        boolean startWithPriors = mModel.getStartWithPriors();
        List<StepDefinition> steps =
            startWithPriors ? unrestoredDefinition.getSteps() : getSteps(mModel.getProtocolDefinitionPreviewModel());
        List<StepDefinition> comparison = startWithPriors ? getSteps(mModel.getProtocolDefinitionPreviewModel())
            : unrestoredDefinition.getComparisonSteps();
        SequenceProtocolDefinition newRevision =
            SequenceProtocolDefinitionBuilder.builder(unrestoredDefinition).setSteps(steps)
                .setComparisonSteps(comparison).build();
        return SequenceProtocolDefinitionWrapperBuilder.builder(mModel.getSequenceProtocolDefinitionWrapper())
            .setProtocolDefinition(newRevision).build();
    }

    private static List<StepDefinition> getSteps(final ProtocolDefinitionPreviewModel model) {
        // Keeps the preview's step order, which is the order being saved.
        return model.getSteps().stream().map(s -> s.getStepDefinition()).collect(Collectors.toList());
    }

    private Consumer<SequenceProtocolDefinitionWrapper> createSaveSuccessConsumer() {
        return (protocolDefinition) -> {
            mLogger.printTrace(getString("LibraryActionsController.EditSuccess.Message", ITEM_TYPE));
            mPostSaveRunnable.run();
            mHideOverlayRunnable.run();
        };
    }

    /**
     * Only logs the failure; the done-editing callback is not run, so the editor stays open.
     */
    private Consumer<Throwable> createSaveExceptionConsumer() {
        return (exception) -> {
            final String message = getString("LibraryActionsController.EditError.Message", ITEM_TYPE);
            final String innerMessage = ProtocolRepositoryExceptionTranslator.getExceptionErrorMessage(exception);
            mLogger.printError(message);
            mLogger.printException(innerMessage, exception);
        };
    }

    public void cancelSave() {
        mLogger.printTrace(getString("LibraryActionsController.EditCancel.Message"));
        mHideOverlayRunnable.run();
    }

}

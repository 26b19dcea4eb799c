/*
 * Creates editor wrappers on demand. Each call builds a fresh editor control through the component
 * manager's task executor, applying the section-title editing flag given at construction. It then
 * wraps the control together with the shared dictionary-dialog supplier. Communication failures
 * while creating the control are rethrown as EditorException, so callers handle a single exception
 * type.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils;

public class MultiModalEditorWrapperFactory implements EditorWrapperFactory<MultiModalEditorWrapper>
{
    private final MModalComponentManager mMultiModalManager;
    private final boolean mUserCanEditReportSectionTitles;

    private final Supplier<Optional<VoiceRecognitionDictionaryDialog>> mDictionaryDialogSupplier;

    public MultiModalEditorWrapperFactory(final MModalComponentManager multiModalManager, final Supplier<Optional<VoiceRecognitionDictionaryDialog>> dictionaryDialogSupplier,
            final boolean userCanEditReportSectionTitles) {
        mMultiModalManager = multiModalManager;
        mDictionaryDialogSupplier = dictionaryDialogSupplier;
        mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
    }

    public MultiModalEditorWrapper createEditorWrapper() throws EditorException {
        try {
            // The task executor is fetched from the manager on every call, not cached, so each
            // wrapper uses whatever executor the manager holds at that time.
            final DictationEditor.MultiModalEditor editorControl = MultiModalEditorUtils.createMultiModalEditor(mMultiModalManager.getMultiModalTaskExecutor(), mUserCanEditReportSectionTitles);
            return new MultiModalEditorWrapper(editorControl, mDictionaryDialogSupplier);
        } catch (final MultiModalCommunicationException e) {
            throw new EditorException("Unable to create the M*Modal editor control.", e);
        }
    }
}

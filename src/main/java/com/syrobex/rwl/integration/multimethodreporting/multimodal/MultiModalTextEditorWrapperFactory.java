/*
 * Creates a fresh TextEditor on each call and wraps it in a MultiModalEditorWrapper together with
 * the voice dictionary dialog supplier given at construction. Every wrapper shares that one
 * supplier, but no two share an editor.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;

public class MultiModalTextEditorWrapperFactory implements EditorWrapperFactory<MultiModalEditorWrapper>
{
    private final Supplier<Optional<VoiceRecognitionDictionaryDialog>> mVoiceDictionaryDialogSupplier;

    public MultiModalTextEditorWrapperFactory(Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceDictionaryDialogSupplier)
    {
        // A null supplier is rejected here with a NullPointerException, before any wrapper is
        // made.
        mVoiceDictionaryDialogSupplier = Preconditions.checkNotNull(voiceDictionaryDialogSupplier);
    }

    @Override
    public MultiModalEditorWrapper createEditorWrapper() throws EditorException
    {
        TextEditor editor = new TextEditor();
        MultiModalEditorWrapper multiModalEditor = new MultiModalEditorWrapper(editor, mVoiceDictionaryDialogSupplier);

        return multiModalEditor;
    }
}

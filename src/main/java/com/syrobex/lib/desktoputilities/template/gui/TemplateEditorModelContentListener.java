/*
 * Bridges editor content events to the model. Each content change fires the model's change notice,
 * which for example makes TemplateEditorActions re-check whether saving is allowed.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;

/**
 * Tells the template editor model when the document changes, so it can re-check whether the
 * template can be saved.
 */
class TemplateEditorModelContentListener extends EditorListenerAdapter {

    private final TemplateEditorModel mModel;

    TemplateEditorModelContentListener(TemplateEditorModel model) {
        mModel = model;
    }

    @Override
    public void onContentChanged() {
        // Other editor events are left to the adapter.
        mModel.fireModelChanged();
    }
}

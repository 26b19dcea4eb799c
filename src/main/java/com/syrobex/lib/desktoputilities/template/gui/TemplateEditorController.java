/*
 * Holds three callbacks given at construction and runs one per button. Anything asked of the user
 * before closing or discarding happens inside those Runnables.
 */
package com.syrobex.lib.desktoputilities.template.gui;

/**
 * What the template editor's buttons do: save and close, cancel (asking to save pending changes)
 * and discard (asking before changes are lost).
 */
class TemplateEditorController {

    private final Runnable mSaveAndCloseAction;
    private final Runnable mCancelAction;
    private final Runnable mDiscardAction;

    /**
     * None of the Runnables is checked for null here. A null one fails only when its method is
     * called.
     */
    TemplateEditorController(Runnable saveAndCloseAction, Runnable cancelAction, Runnable discardAction) {
        mSaveAndCloseAction = saveAndCloseAction;
        mCancelAction = cancelAction;
        mDiscardAction = discardAction;
    }

    void saveAndClose() {
        mSaveAndCloseAction.run();
    }

    void cancel() {
        mCancelAction.run();
    }

    void discard() {
        mDiscardAction.run();
    }
}

/*
 * Builds two Swing actions that only forward to the controller. The save action's enabled state
 * follows the model: it is set from canSave once in the constructor and again on every
 * modelChanged callback.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The template editor's Save and Cancel actions. Save is enabled only while the model can save.
 */
class TemplateEditorActions {

    private final Action mSaveAndCloseAction;
    private final Action mCancelAction;

    TemplateEditorActions(final TemplateEditorModel model, final TemplateEditorController controller) {
        // The action is labelled Save, but it runs the controller's save-and-close step.
        mSaveAndCloseAction = new AbstractAction("Save") {
            @Override
            public void actionPerformed(ActionEvent event) {
                controller.saveAndClose();
            }
        };
        mCancelAction = new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent event) {
                controller.cancel();
            }
        };
        // Set before the listener is registered, so the action starts out right even if the model
        // never fires a change.
        mSaveAndCloseAction.setEnabled(model.canSave());
        model.setListener(new TemplateEditorModel.TemplateEditorModelListener() {
            @Override
            public void modelChanged() {
                mSaveAndCloseAction.setEnabled(model.canSave());
            }
        });
    }

    Action getSaveAndCloseAction() {
        return mSaveAndCloseAction;
    }

    Action getCancelAction() {
        return mCancelAction;
    }
}

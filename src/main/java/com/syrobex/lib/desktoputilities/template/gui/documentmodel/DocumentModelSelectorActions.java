/*
 * Turns the controller's finish and cancel steps into two Swing actions, labelled OK and Cancel.
 * Both are built once in the constructor, and the getters return the same instances each time.
 * Neither action's enabled state is ever changed here.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The OK and Cancel actions of the document model selector.
 */
public class DocumentModelSelectorActions {

    private final Action mOkAction;
    private final Action mCancelAction;

    public DocumentModelSelectorActions(final DocumentModelSelectorController controller) {
        mOkAction = new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The action only forwards to the controller; any check on the selection happens
                // there.
                controller.finishSelection();
            }
        };
        mCancelAction = new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent event) {
                controller.cancelSelection();
            }
        };
    }

    public Action getOkAction() {
        return mOkAction;
    }

    public Action getCancelAction() {
        return mCancelAction;
    }
}

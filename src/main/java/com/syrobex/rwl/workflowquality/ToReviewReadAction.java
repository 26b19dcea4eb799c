/*
 * Defines the Enter key "Review Now" action for To Review rows. It logs the load and asks to open
 * the selected order in peer review mode, identified by accession number and patient id, and it is
 * enabled whenever the selection is not empty.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ToReviewReadAction extends ReadOrderAction {

    public static final String ID = ToReviewReadAction.class.getSimpleName();
    private static final String REVIEW_ACTION_NAME = "Review Now...    ";

    public ToReviewReadAction() {
        super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        this.putValue(Action.NAME, REVIEW_ACTION_NAME);
        this.putValue(Action.SHORT_DESCRIPTION, "Perform Peer Review for this report now.");
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        WorklistOrder order = getContext().getTableSelection().getSelectedItem();
        // Throws IllegalStateException if run with no selected item, a case updateState is meant
        // to prevent by disabling the action.
        Preconditions.checkState(order != null, "Nothing is selected. The action " + ID + " should be disabled.");

        logLoadOrderMessage(order, getContext().getTableCallback().getPanelUiName(), ID);
        // The review target is keyed by the order's accession number together with its patient's
        // id, and the patient is passed along.
        fireOpenInPeerReviewModeRequest(
            new UniversalWorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId()),
            order.getPatient());
    }

    @Override
    public void updateState() {
        // Enabled for one or more selected items, although actionPerformed acts only on
        // getSelectedItem.
        setEnabled(!getContext().getTableSelection().getSelectedItems().isEmpty());
    }
}

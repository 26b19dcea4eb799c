/*
 * View-only action, bound to Shift+Enter, for the selected order. It builds the item id straight
 * from the order's accession number and patient id, then fires a view-mode open request. It makes
 * no credential or lock check, so it stays enabled under the base rule whenever a row is selected.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ViewOnlyAction extends ReadOrderAction {

    public static final String ID = ViewOnlyAction.class.getSimpleName();

    public ViewOnlyAction() {
        super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        putValue(Action.NAME, RadWorklistToDoLocalization.getString("ViewOnlyAction.View.RightClick.Label"));
        putValue(Action.SHORT_DESCRIPTION,
                RadWorklistToDoLocalization.getString("ViewOnlyAction.View.RightClick.Tooltip"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WorklistOrder order = getContext().getTableSelection().getSelectedItem();
        String tabName = getContext().getTableCallback().getPanelUiName();
        // A null selection throws IllegalStateException; the message names the panel so the
        // failing tab can be found.
        Preconditions.checkState(order != null, "Nothing is selected. The " + tabName + " "
                + ID + " action should be disabled.");

        logLoadOrderMessage(order, tabName, ID);
        // Unlike the read action, the id is built directly here and never passes through the
        // open-info lookup, so the user gets no cancel step.
        UniversalWorkflowItemId itemId = new UniversalWorkflowItemId(order.getAccessionNumber(), order.getPatient()
                .getPatientId());
        fireOpenInViewModeRequest(itemId, order.getPatient());
    }
}

/*
 * Lets the user open the selected dictated order, bound to Enter with no modifiers and labelled
 * with localized text. When fired it requires a selection and logs the load. It then builds an
 * order id from the patient id and accession number and requests opening in unknown mode, passing
 * any existing link the panel's order linker holds for that id.
 */
package com.syrobex.rwl.history;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class HistoryReadAction extends ReadOrderAction {
  public static final String ID = HistoryReadAction.class.getSimpleName();

  public HistoryReadAction() {
    super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

    putValue(Action.NAME, HistoryLocalization.getString("HistoryReadAction.View.Description"));
    putValue(Action.SHORT_DESCRIPTION,
        HistoryLocalization.getString("HistoryReadAction.ViewImagesOrAddAddendum.Description"));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    WorklistOrder selectedItem = getContext().getTableSelection().getSelectedItem();
    // Fails with IllegalStateException when nothing is selected, since the action should be
    // disabled in that case.
    Preconditions.checkState(selectedItem != null, "Nothing is selected. The action " + ID + " should be disabled.");

    TodoPanelInterface todoPanelInterface = getContext().getTableCallback();

    logLoadOrderMessage(selectedItem, todoPanelInterface.getPanelUiName(), ID);

    DefaultOrderId orderId = new DefaultOrderId(selectedItem.getPatient().getPatientId(),
        selectedItem.getAccessionNumber());

    // The looked-up link, the order's patient and false are passed together in the open request.
    fireOpenInUnknownModeRequest(OrderLinkingUtilities.getExistingLink(
        todoPanelInterface.getOrderLinker(), orderId), selectedItem.getPatient(), false);
  }
}

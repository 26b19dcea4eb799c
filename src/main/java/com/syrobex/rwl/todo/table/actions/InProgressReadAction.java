/*
 * Context-menu and Enter-key action that opens the single selected order through
 * fireOpenInUnknownModeRequest. It identifies the order by its accession number and its patient's
 * id.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class InProgressReadAction extends ReadOrderAction
{
   public static final String ID = InProgressReadAction.class.getSimpleName();

   public InProgressReadAction()
   {
      // Bound to Enter with no modifier keys.
      super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
      putValue(Action.NAME, RadWorklistToDoLocalization.getString("InProgressReadAction.View.RightClick.Label"));
      putValue(Action.SHORT_DESCRIPTION, RadWorklistToDoLocalization.getString("InProgressReadAction.View.RightClick.Tooltip"));
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      WorklistOrder order = getContext().getTableSelection().getSelectedItem();
      String id = getContext().getTableCallback().getPanelUiName();
      // An empty selection fails with IllegalStateException, whose message names the panel and
      // this action, since the action is expected to be disabled then.
      Preconditions.checkState(order != null, "Nothing is selected. The " + id + " " + ID + " action should be disabled.");

      // Logged with the panel name and action ID before the open request is fired.
      logLoadOrderMessage(order, id, ID);
      // Open the order in whichever mode applies to it
      fireOpenInUnknownModeRequest(new UniversalWorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId()),
         order.getPatient(), true);
   }
}

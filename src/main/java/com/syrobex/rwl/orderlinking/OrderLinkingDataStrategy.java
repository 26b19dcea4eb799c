package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gathers what order linking needs from its surroundings: existing and predefined links,
 * same-patient orders, the manual-linking prompt, progress UI and local state.
 */
public interface OrderLinkingDataStrategy {
    ImmutableList<LinkedOrders<OrderId>> getExistingLinkingInformation(List<OrderId> orderIds);
    ImmutableList<LinkedOrders<OrderId>> getPredefinedLinkingInformation(List<OrderId> orderIds);
    Map<OrderId, WorklistOrder> searchOrdersForSamePatient(String patientId);
    /**
     * Takes the completed order, its candidate orders and the predefined links, and returns the
     * linked orders the user settles on.
     */
    LinkedOrders<WorklistOrder> askForManualLinking(WorklistOrder complete, Set<WorklistOrder> orderCandidates, PredefinedLinkedOrders predifinedLinkedOrders);

    /**Returns set of universal workflow item ids of the ongoing universal workflow items that are open in rwl,
     * including peers of the current orders, if creating peers is in progress.*/
    ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds();

   <T> ProgressDialogInterface<T> createModalProgressDialog(String title);
   String getUserName();

   LocalOrderStateTracker getLocalOrderStateTracker();
}

/*
 * Matches viewing frames that already show a given workflow item. A frame whose current workflow
 * item id fails ClosingOrderUtilities.isOrderItemValid never matches. Otherwise the frame matches
 * when WorkflowItemEquivalence.isSameOrder says both ids are the same order.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.WorkflowItemEquivalence;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

final class ViewingFramePredicate implements Predicate<ViewingFrame> {

    final UniversalWorkflowItemId workflowItemId;

    ViewingFramePredicate(UniversalWorkflowItemId workflowItemId) {
        this.workflowItemId = workflowItemId;
    }

    public boolean matches(ViewingFrame frame) {
        UniversalWorkflowItemId currentId = frame.getFrameState().getWorkflowItemId();
        if ( !ClosingOrderUtilities.isOrderItemValid(currentId) ) {
            // hasn't been bound to any order item
            return false;
        }
        return WorkflowItemEquivalence.isSameOrder(currentId, workflowItemId);
    }

    @Override
    public boolean apply(ViewingFrame input) {
        return this.matches(input);
    }

}

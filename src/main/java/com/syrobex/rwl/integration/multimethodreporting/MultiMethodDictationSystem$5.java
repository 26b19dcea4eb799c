package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.AbstractDictationSystem.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.OrderDictationState;

/**
 * Wraps another state algorithm and only overrides its result for addenda on preliminary reports;
 * every other state passes through unchanged.
 */
class MultiMethodDictationSystem$5 implements AbstractDictationSystem.OrderDictationStateAlgorithm
{
    final MultiMethodDictationSystem dictationSystem;
    final AbstractDictationSystem.OrderDictationStateAlgorithm orderDictationStateAlgorithm;
    
    MultiMethodDictationSystem$5(MultiMethodDictationSystem dictationSystem, AbstractDictationSystem.OrderDictationStateAlgorithm orderDictationStateAlgorithm)
    {
        this.dictationSystem = dictationSystem;
        this.orderDictationStateAlgorithm = orderDictationStateAlgorithm;
    }
    
    @Override
    public OrderDictationState computeOrderDictationStateFromOrder(WorklistOrder order, UniversalWorkflowItemId id)
    {
        OrderDictationState state = orderDictationStateAlgorithm.computeOrderDictationStateFromOrder(order, id);
        // The check needs the computed state, so the wrapped algorithm always runs first, even
        // when its result is then replaced.
        if (MultiMethodDictationSystem.isAddendumForPreliminaryReport(order, state))
        {
            return OrderDictationState.ADDENDUM_BLOCKED_FOR_PRELIMNARY_REPORT;
        }
        return state;
    }
}

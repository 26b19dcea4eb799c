/*
 * Adapts an InteleWorklist to the WorkflowWorklist interface. Worklist control goes straight to
 * the wrapped worklist, and order-state events go to its next-order command. That command is
 * looked up once in the constructor and converted from a Guava Optional to a java.util Optional.
 * When it is absent, the closed, current, put-aside and next-order calls are all dropped without
 * effect.
 */
package com.syrobex.rwl.workflow.worklist;

import DataStructures.GuavaToJavaUtils;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.core.InteleWorklist;
import com.syrobex.rwl.todo.table.TodoTableNextOrderCommand;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.util.List;
import java.util.Optional;

public class InteleWorkflowWorklist implements WorkflowWorklist {
    
    private final InteleWorklist mInteleWorklist;
    private final Optional<TodoTableNextOrderCommand> mNextorderCommand; 

    public InteleWorkflowWorklist(InteleWorklist worklist) {
        mInteleWorklist = worklist; 
        // Read only once here, so a command the worklist's getNextOrderCommand returns later is
        // never seen by this adapter.
        mNextorderCommand =  GuavaToJavaUtils.guavaToJavaOptional(mInteleWorklist.getNextOrderCommand());
    }

    @Override
    public void setWorklistControl(WorkflowWorklistControl worklistCtrl) {
        mInteleWorklist.setWorklistControl(worklistCtrl);
    }
       
    @Override
    public void flagOrderAsClosed(OrderEvent order) {
        mNextorderCommand.ifPresent(command -> command.flagOrderAsClosed(order));
    }
    
    @Override
    public void flagOrderAsCurrent(OrderEvent order) {
        mNextorderCommand.ifPresent(command -> command.flagOrderAsCurrent(order));
    }
    
    /**
     * Does nothing: parked orders are not forwarded to the next-order command.
     */
    @Override
    public void flagOrderAsParked(OrderEvent order) {
    }
    
    @Override
    public void putAsideStateChanged(UniversalWorkflowItemId id, boolean isInWorklist) {       
       mNextorderCommand.ifPresent(command -> command.putAsideStateChanged(id, isInWorklist));
    }

    /**
     * Returns a new, empty, mutable list for any id and intention, so no closing metadata is ever
     * reported.
     */
    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId id, ClosingIntention closingIntention) {
       return Lists.newArrayList();
    }

    @Override
    public void openNextOrder() {
        // Advances to the next order only when a command exists; otherwise the call has no effect.
        mNextorderCommand.ifPresent(TodoTableNextOrderCommand::nextOrder);
    }
}

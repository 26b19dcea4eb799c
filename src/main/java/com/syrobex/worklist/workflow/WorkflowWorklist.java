/*
 * Worklist side of the workflow: it opens the next order, receives mediator callbacks and is
 * handed its WorkflowWorklistControl through a setter.
 */
package com.syrobex.worklist.workflow;

public interface WorkflowWorklist extends WorkflowMediatorListener {

	void openNextOrder();
	
	void setWorklistControl(WorkflowWorklistControl workflowWorklistControl);
}

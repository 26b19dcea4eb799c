/*
 * Contract for the To Sign worklist module that a feature plugs into the tabbed pane and the
 * session lifecycle. NULL_INSTANCE is the do-nothing implementation returned when no signing
 * service is usable. It adds no tab, ignores session and control events, returns the listener's
 * own null instance and reports no closing metadata.
 */
package com.syrobex.rwl.tosign;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.List;

public interface ToSignModule {
	ToSignModule NULL_INSTANCE = new ToSignModule() {
		@Override
		public void insertToSignPanelIfApplicable(TabbedPaneManager tabbedPaneManager) {
		}

		@Override
		public void handleSessionClosed() {
		}

		@Override
		public void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl) {
		}

		@Override
		public WorkflowMediatorListener getWorkflowMediatorListener() {
			return WorkflowMediatorListener.NULL_INSTANCE;
		}

		@Override
		public List<ClosingMetadata> confirmSessionClosing() {
			// A new mutable list is returned on every call, so callers may add to it without
			// affecting other calls.
			return Lists.newArrayList();
		}
	};

	void insertToSignPanelIfApplicable(TabbedPaneManager tabbedPaneManager);

	void handleSessionClosed();

	void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl);

	WorkflowMediatorListener getWorkflowMediatorListener();
	
	List<ClosingMetadata> confirmSessionClosing();
}

/*
 * Maps multi-method actions to Swing Action objects. The map is filled directly, or from a
 * DictationWorkflowListener whose supported actions are each wrapped in an Action that forwards to
 * the listener. Callers later fetch the Action for a key, and the last registration for a key
 * wins.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.DictationWorkflowListener;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiMethodActionRepos {

	private final Map<Object, Action> mMapping = new HashMap<>();

	/**
	 * Adds a mapping for the given key.
	 *
	 * @return true if an existing mapping has been replaced.
	 */
	public boolean register(MultiMethodReportingUtils.MultiMethodAction key, Action action) {
		// HashMap.put returns the previous value, so a non-null result means an existing mapping
		// was overwritten.
		Action previousActionValue = mMapping.put(key, action);
		boolean overridingExistingAction = previousActionValue != null;
		if (overridingExistingAction) {
			DebugUtilities.printWarning("Overriding action: " + key + ", from " + previousActionValue + " to " + action);
		}
		return overridingExistingAction;
	}

	public boolean register(DictationWorkflowListener workflowListener) {
		Preconditions.checkArgument(workflowListener != null, "The WorkflowListener cannot be null.");
		for (MultiMethodReportingUtils.MultiMethodAction action : workflowListener.getSupportedWorkflowActions()) {
			register(action, createAction(action, workflowListener));
		}
		// Returns true whether or not mappings were replaced, even when the listener supports no
		// actions.
		return true;
	}

	public Action get(MultiMethodReportingUtils.MultiMethodAction action) {
		// Gives null when nothing is registered for the action.
		return mMapping.get(action);
	}

	private static Action createAction(MultiMethodReportingUtils.MultiMethodAction action,
			DictationWorkflowListener workflowListener) {
		return new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each invocation passes the captured action and the pressed flag read from the
				// event by SpeechMikeButtonEvent.isPressed.
				workflowListener.handleAction(action, SpeechMikeButtonEvent.isPressed(e));
			}

			@Override
			public String toString() {
				// This text appears in the override warning that register logs.
				return "DictationWorkflowListener handler for action: " + action;
			}

		};
	}

	public static void registerBringToFrontAction(MultiMethodActionRepos reMultiMethodRepos,
			MultiMethodReportingInternalInterface mmrInterface) {
		AbstractAction action = createBringToFrontAction(mmrInterface);
		reMultiMethodRepos.register(MultiMethodReportingUtils.MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT,
				action);

	}

	public static AbstractAction createBringToFrontAction(MultiMethodReportingInternalInterface mmrInterface) {
		return new AbstractAction("Bring MMR window to front") {

			@Override
			public void actionPerformed(ActionEvent e) {
				mmrInterface.setVisibleInternal(true);
			}
		};
	}

}

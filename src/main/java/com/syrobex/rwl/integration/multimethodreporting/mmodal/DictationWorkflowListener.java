/*
 * Contract for a component that handles dictation workflow actions and declares which actions it
 * supports.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils;

public interface DictationWorkflowListener {

    /**
     * The boolean passes the press or release state along with the action.
     */
    public boolean handleAction(MultiMethodReportingUtils.MultiMethodAction action, boolean pressed);

    ImmutableList<MultiMethodReportingUtils.MultiMethodAction> getSupportedWorkflowActions();

}

/*
 * Three callbacks report the outcome of a live dictation: a draft text arrived, the draft request
 * failed with a reason, or the whole job failed with a reason.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Told, on the event dispatch thread, what became of a live dictation's draft request or job.
 */
public interface LiveDictationListener {

	void draftAvailable(UniversalWorkflowItemId universalWorkflowItemId, String externalId, String draftText);

	void draftRequestFailed(UniversalWorkflowItemId universalWorkflowItemId, String externalId, String reason);

	void jobFailed(UniversalWorkflowItemId universalWorkflowItemId, String externalId, String reason);
}

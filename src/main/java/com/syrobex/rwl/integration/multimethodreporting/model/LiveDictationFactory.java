/*
 * Declares a single factory method that builds a live dictation from a workflow item id, an
 * external id and a provider of the selected template.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Creates the live dictation of a workflow item.
 */
public interface LiveDictationFactory {

	LiveDictation createLiveDictation(UniversalWorkflowItemId workflowItemId, String externalId,
			SelectedTemplateProvider selectedTemplateProvider);
}

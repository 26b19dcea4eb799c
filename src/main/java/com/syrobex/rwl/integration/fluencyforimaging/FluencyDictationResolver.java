package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;

/**
 * Both directions return a ResolvedFluencyDictation, which carries the Fluency dictation together
 * with the MelvaVo item ids.
 */
public interface FluencyDictationResolver {
	
	/*
	 * Translates an MelvaVo Order access number to a FluencyDictation object.  This translation is used by the 
	 * Syrobex->Fluency bridge.
	 */
	ResolvedFluencyDictation resolveMelvaVoOrders(final UniversalWorkflowItemId itemId);
	
	/*
	 * Translates an FluencyDictation object to the original UniversalWorkflowItemId.  This translation is used by the 
	 * Fluency->Syrobex bridge.
	 */
	ResolvedFluencyDictation resolveFluencyOrders(final FluencyDictation fluencyDictation);
	
	
}

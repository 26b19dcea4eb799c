/*
 * Resolves each side into the other without any lookup, handing the input straight to the
 * ResolvedFluencyDictation factories, so worklist ids and Fluency accessions are treated as
 * identical.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;

public class NoOpDictationResolver implements FluencyDictationResolver {
    @Override
    public ResolvedFluencyDictation resolveMelvaVoOrders(UniversalWorkflowItemId ivItemId) {
        return ResolvedFluencyDictation.fromUniversalItemId(ivItemId);
    }

    @Override
    public ResolvedFluencyDictation resolveFluencyOrders(FluencyDictation fluencyDictation) {
        return ResolvedFluencyDictation.fromFluencyDictation(fluencyDictation);
    }
}

/*
 * Narrows the generic Extractor to WorklistRequestedProcedure input, the per-procedure counterpart
 * of WorklistOrderExtractor.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.guiutilities.table.generic.Extractor;

public interface WorklistRequestedProcedureExtractor extends Extractor<WorklistRequestedProcedure> {

    @Override
    Object extractValue(WorklistRequestedProcedure requestedProcedure);

}

/*
 * Narrows the generic Extractor to WorklistOrder input, giving the order extractors here one
 * shared type.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.Extractor;

public interface WorklistOrderExtractor extends Extractor<WorklistOrder> {

    @Override
    Object extractValue(WorklistOrder order);

}

/*
 * Adapts the generic ComparableExtractor to worklist orders: both Object-typed methods cast their
 * argument to WorklistOrder and forward to the typed extractValue, so any other argument type
 * throws ClassCastException.
 */
package com.syrobex.worklist.integration.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public interface WorklistOrderComparableExtractor extends ComparableExtractor {

    Comparable<?> extractValue(WorklistOrder worklistOrder);

    @Override
    default Comparable extractValue(Object obj) {
        return extractValue((WorklistOrder) obj);
    }

    @Override
    default Comparable<?> extractComparableValue(Object obj) {
        return extractValue((WorklistOrder) obj);
    }
}

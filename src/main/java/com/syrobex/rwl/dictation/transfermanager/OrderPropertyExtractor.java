/*
 * Reads one fixed order property from each order it is given and returns it unconverted, so the
 * value's type and nullness are whatever the order stores.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class OrderPropertyExtractor implements WorklistOrderExtractor {

    final WorklistOrder.OrderProperty modelProperty;

    OrderPropertyExtractor(WorklistOrder.OrderProperty modelProperty) {
        this.modelProperty = modelProperty;
    }

    @Override
    public Object extractValue(WorklistOrder order) {
        return order.getProperty(modelProperty);
    }
}

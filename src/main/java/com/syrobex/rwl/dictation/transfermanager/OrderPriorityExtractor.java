/*
 * Gives the code of the order's highest priority key, as computed by WorklistOrderUtils, as the
 * order's priority string.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class OrderPriorityExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        return WorklistOrderUtils.getOrderHighestPriorityKey(order).getCode();
    }
}

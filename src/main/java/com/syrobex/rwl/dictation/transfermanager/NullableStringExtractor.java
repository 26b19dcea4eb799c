/*
 * Wraps another extractor and turns its null result into an empty string, passing any other value
 * through; the wrapped result must be a String or null, or the cast fails.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class NullableStringExtractor implements WorklistOrderExtractor {

    final WorklistOrderExtractor extractor;

    NullableStringExtractor(WorklistOrderExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public String extractValue(WorklistOrder order) {
        String value = (String)extractor.extractValue(order);
        if (value == null) {
            return "";
        }
        return value;
    }
}

/*
 * Value extractor for grouping that returns each element unchanged, so the grouped lists hold the
 * OutgoingSeries objects themselves.
 */
package com.syrobex.viewer.taskmanagement;

import org.apache.commons.collections.Transformer;

class IdentityTransformer implements Transformer {
    final OutgoingTaskManager owner;

    IdentityTransformer(OutgoingTaskManager manager) {
        owner = manager;
    }

    @Override
    public Object transform(Object input) {
        return input;
    }
}

/*
 * Flat carrier for a worklist query result: it records the degraded flag and the items, and
 * readResolve rebuilds a model from them.
 */
package com.syrobex.transcriptionistworklistservice.lib.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;

import java.util.List;

public class TranscriptionistQueryResultTransferObject1 {

    private boolean mDegradedMode;
    private List<TranscriptionistWorklistItem> mItems;

    public TranscriptionistQueryResultTransferObject1() {
    }

    public TranscriptionistQueryResultTransferObject1(TranscriptionistQueryResult queryResult) {
        mDegradedMode = queryResult.isDegraded();
        // Guava copies the items into a fresh ArrayList, so later changes to the source collection
        // do not show up here.
        mItems = Lists.newArrayList(queryResult.getItems());
    }

    public TranscriptionistQueryResult readResolve() {
        return new TranscriptionistQueryResult(mItems, mDegradedMode);
    }
}

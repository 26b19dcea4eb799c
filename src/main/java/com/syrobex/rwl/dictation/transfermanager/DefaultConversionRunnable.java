/*
 * Reports a transfer task to its listener without doing any conversion work. It announces the
 * start with every workflow item id, then ensures dictation state exists for those items using the
 * addendum and linked flags, then reports completion with the metadata. The three calls run in
 * that order on the running thread, and an exception from any of them skips the calls after it.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;

public class DefaultConversionRunnable<T extends BasicMetaDataProvider> implements Runnable {
    private final String mUniqueId;
    private final TransferProcessListener<T> mConversionListener;
    private final T mMetaData;

    public DefaultConversionRunnable(final String uniqueId, final T metaData,
            final TransferProcessListener<T> conversionListener) {
        mUniqueId = uniqueId;
        mConversionListener = conversionListener;
        mMetaData = metaData;
    }

    @Override
    public void run() {
        doRun();
    }

    @VisibleForTesting
    void doRun() {
        mConversionListener.taskStarted(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds());
        mConversionListener.ensureDictationStateExists(mMetaData.getBasicMetaData().getAllWorkflowItemIds(), mMetaData
                .getBasicMetaData().isAddendum(), mMetaData.getBasicMetaData().isLinked(), false);
        mConversionListener.taskCompleted(mUniqueId, mMetaData);
    }
}

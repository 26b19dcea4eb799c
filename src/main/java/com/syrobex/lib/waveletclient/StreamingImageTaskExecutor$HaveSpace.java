package com.syrobex.lib.waveletclient;

import com.google.common.base.Predicate;

/**
 * Space predicate for the executor's blocking strategy. It defers to queueHasSpace.
 */
class StreamingImageTaskExecutor$HaveSpace implements Predicate<StreamingImageTask> {

    final StreamingImageTaskExecutor mExecutor;

    StreamingImageTaskExecutor$HaveSpace(StreamingImageTaskExecutor executor) {
        mExecutor = executor;
    }

        @Override
        public boolean apply(final StreamingImageTask input) {
            return mExecutor.queueHasSpace(input);
        }
    }

/*
 * Runs a query callable off the caller's thread and hands the resulting list to the registered
 * listener, or any throwable to the error handler.
 */
package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class FetcherImpl<T> implements Fetcher<T> {
    private final Callable<List<T>> mItemQueryCall;
    private final Consumer<Throwable> mErrorHandler;
    private FetcherListener<T> mListener;

    public FetcherImpl(Callable<List<T>> itemQueryCall, Consumer<Throwable> errorHandler) {
        this.mItemQueryCall = Preconditions.checkNotNull(itemQueryCall);
        this.mErrorHandler = Preconditions.checkNotNull(errorHandler);
    }

    @Override
    public final void fetchItems() {
        // A listener must be set before each fetch; without one, this throws IllegalStateException
        // instead of querying.
        Preconditions.checkState(this.mListener != null, "Programmer error: a FetcherListener must be set before fetching.");

        // Returns at once; callbacks run through the event thread invoker, which the
        // CachingPersisterImpl listener relies on because it checks for the event dispatch thread.
        CallableUtilities.executeAsync(this.mItemQueryCall)
                .onSuccess(this::setItems)
                .onException(this.mErrorHandler)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void setFetcherListener(FetcherListener<T> fetcherListener) {
        this.mListener = fetcherListener;
    }

    private void setItems(List<T> items) {
        if (this.mListener != null) {
            this.mListener.itemsFetched(items);
        }
    }
}

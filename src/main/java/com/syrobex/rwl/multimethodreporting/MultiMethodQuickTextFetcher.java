/*
 * Feeds quick texts from the IV communicator into the Fetcher contract in two separate steps.
 * fetchItems only asks the communicator to fetch, and the items reach the listener when a caller
 * later passes them to setQuickTexts. setFetcherListener must come first: both other methods throw
 * IllegalStateException while no listener is set.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherListener;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import java.util.List;

public class MultiMethodQuickTextFetcher implements Fetcher<MultiMethodQuickText> {
    private final IvCommunicator mIvCommunicator;

    public MultiMethodQuickTextFetcher(IvCommunicator ivCommunicator) {
        mIvCommunicator = ivCommunicator;
    }

    /**
     * Holds the listener from the latest setFetcherListener call; each call replaces the previous
     * one.
     */
    private FetcherListener<MultiMethodQuickText> mListener;

    @Override
    public void fetchItems() {
        Preconditions.checkState(mListener != null, "Programmer error: a FetcherListener must be set before fetching.");

        mIvCommunicator.fetchQuickTexts();
    }

    @Override
    public void setFetcherListener(final FetcherListener<MultiMethodQuickText> listener) {
        mListener = listener;
    }

    public void setQuickTexts(final List<MultiMethodQuickText> items) {
        Preconditions.checkState(mListener != null, "Programmer error: a FetcherListener must be set before setting quick texts.");

        mListener.itemsFetched(items);
    }
}

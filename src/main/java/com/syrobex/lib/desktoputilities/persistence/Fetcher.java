package com.syrobex.lib.desktoputilities.persistence;

/**
 * Implementation of this interface should allow objects of type T to be fetched from the
 * underlying persistent storage.
 *
 * @param <T> any POJO matching the type of objects under management by your CachingPersister.
 */
public interface Fetcher<T> {

    /**
     * A fetcher notifies the registered {@link FetcherListener} to
     * communicate the list of items it's managing when the fetcher come to successfully fetch items.
     */
    public void fetchItems();

    /**
     * Only one listener is kept; FetcherImpl replaces any earlier one.
     */
    public void setFetcherListener(FetcherListener<T> fetcherListener);
}

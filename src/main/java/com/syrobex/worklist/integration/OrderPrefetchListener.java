package com.syrobex.worklist.integration;

/**
 * <code>OrderPrefetchListener</code> is notified when a pre-fetching session has ended. (Or rather, when the images
 * for the order have either been successfully downloaded, or a download error has been encountered.
 * <p>
 * An empty implementation named <code>NULL_LISTENER</code> is provided.
 */
public interface OrderPrefetchListener
{
	/**
	 * No-op listener for prefetch callers that need no completion notice; prefetchingComplete does
	 * nothing.
	 */
	static OrderPrefetchListener NULL_LISTENER = new OrderPrefetchListener()
	{
		@Override
		public void prefetchingComplete()
		{
		}
	};

	/**
	 * This method will be invoked when a prefetching session has completed. (i.e. when the set of studies has either
	 * successfully pre-fetched, or a pre-fetching related error has been encountered)
	 */
	void prefetchingComplete();
}

/*
 * Base for series image receivers that holds the factory used to create sample sinks and the
 * handler that gets the results. Both are required non-null at construction and fixed afterwards.
 */
package com.syrobex.lib.imaging.imagesource;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.SampleSink;

public abstract class AbstractSeriesImageReceiver<T extends SampleSink> implements SeriesImageReceiver {

	private final SeriesImageFactory<T> mImageFactory;
	private final SeriesImageHandler<T> mImageHandler;

	public AbstractSeriesImageReceiver(SeriesImageFactory<T> imageFactory, SeriesImageHandler<T> imageHandler) {
		mImageFactory = Preconditions.checkNotNull(imageFactory);
		mImageHandler = Preconditions.checkNotNull(imageHandler);
	}

	protected final SeriesImageFactory<T> getImageFactory() {
		return mImageFactory;
	}

	protected final SeriesImageHandler<T> getImageHandler() {
		return mImageHandler;
	}

	@Override
	public void exceptionOccurred(Exception exception) {
		// No image object exists for a failure reported here, so the handler receives
		// Optional.absent().
		mImageHandler.handleException(exception, Optional.<T>absent());
	}

}

/*
 * Base for series image sources that keeps the series instance UID, the series event bus and a
 * resource listener, all checked non-null at construction and never replaced. Subclasses supply
 * the two-argument requestImages; the one-argument form is final and routes to it.
 */
package com.syrobex.lib.imaging.imagesource;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;
import com.syrobex.lib.imaging.ImageId;

public abstract class AbstractSeriesImageSource implements SeriesImageSource {

	private final String mSeriesInstanceUid;
	private final EventBus mSeriesEventBus;
	private final SeriesResourceListener mSeriesResourceListener;

	protected AbstractSeriesImageSource(String seriesInstanceUid, EventBus seriesEventBus,
			SeriesResourceListener seriesResourceListener) {
		mSeriesInstanceUid = Preconditions.checkNotNull(seriesInstanceUid);
		mSeriesEventBus = Preconditions.checkNotNull(seriesEventBus);
		mSeriesResourceListener = Preconditions.checkNotNull(seriesResourceListener);
	}

	@Override
	public final void requestImages(ImmutableSet<ImageId> imageIds) {
		// With no separate priority set given, the requested IDs are passed as the priority set
		// too.
		requestImages(imageIds, imageIds);
	}

	public final String getSeriesInstanceUid() {
		return mSeriesInstanceUid;
	}

	protected final EventBus getSeriesEventBus() {
		return mSeriesEventBus;
	}

	public final SeriesResourceListener getSeriesResourceListener() {
		return mSeriesResourceListener;
	}

}

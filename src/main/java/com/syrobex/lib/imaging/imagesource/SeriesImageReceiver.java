/*
 * Callbacks that receive series events: header arrival, header updates listing image IDs, each
 * received image and exceptions. A received image exposes its descriptor and copies its samples
 * into a sink chosen by the caller, which may fail with SeriesImageSourceException.
 */
package com.syrobex.lib.imaging.imagesource;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public interface SeriesImageReceiver {

	void seriesHeaderReceived(SeriesHeader seriesHeader);

	void seriesHeaderUpdated(List<ImageId> imageIds);

	void imageReceived(ReceivedImage image);

	void exceptionOccurred(Exception exception);

	public interface ReceivedImage {

		ImageDescriptor getImageDescriptor();

		void copyImageData(SampleSink sampleSink) throws SeriesImageSourceException;

	}

	/**
	 * Receiver that ignores every event, for use where a receiver is required but no events are
	 * wanted.
	 */
	SeriesImageReceiver NULL_INSTANCE = new SeriesImageReceiver() {

		@Override
		public void seriesHeaderReceived(SeriesHeader seriesHeader) {
			// Do nothing
		}

		@Override
		public void seriesHeaderUpdated(List<ImageId> imageIds) {
			// Do nothing
		}

		@Override
		public void imageReceived(ReceivedImage image) {
			// Do nothing
		}

		@Override
		public void exceptionOccurred(Exception exception) {
			// Do nothing
		}

	};

}

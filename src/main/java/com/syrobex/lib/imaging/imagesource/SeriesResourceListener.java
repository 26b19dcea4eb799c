/*
 * Receives byte-count changes for a series header and for compressed image data; the shared
 * NULL_INSTANCE ignores both.
 */
package com.syrobex.lib.imaging.imagesource;

public interface SeriesResourceListener {

	void changeSeriesHeaderSize(long deltaBytes);

	void changeCompressedImageSize(long deltaBytes);

	SeriesResourceListener NULL_INSTANCE = new SeriesResourceListener() {

		@Override
		public void changeSeriesHeaderSize(long deltaBytes) {
			// No implementation
		}

		@Override
		public void changeCompressedImageSize(long deltaBytes) {
			// No implementation
		}

	};

}

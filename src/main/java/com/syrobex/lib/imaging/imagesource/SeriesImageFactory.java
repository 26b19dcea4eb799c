package com.syrobex.lib.imaging.imagesource;

import com.syrobex.lib.imaging.SampleSink;

/**
 * A factory for creating {@link SampleSink sample sinks}.
 */
public interface SeriesImageFactory<T extends SampleSink> {

	/**
	 * Creates a sample sink from the specified image descriptor.
	 *
	 * @param imageDescriptor the image descriptor
	 * @return the sample sink
	 */
	T createImage(ImageDescriptor imageDescriptor);

}

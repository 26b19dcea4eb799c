/*
 * A series image factory that gives every image descriptor its own ShortSampleSink.
 */
package MelvaVo;

import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.imaging.imagesource.SeriesImageFactory;

/**
 * Creates the 16 bit sample buffer that each received thumbnail image is decoded into.
 */
public class KeyImageSourceFactory implements SeriesImageFactory<ShortSampleSink> {

    @Override
    public ShortSampleSink createImage(ImageDescriptor imageDescriptor) {
        // A new sink is created on each call; none is reused.
        return new ShortSampleSink(imageDescriptor);
    }
}

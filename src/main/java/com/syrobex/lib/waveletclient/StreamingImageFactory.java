/*
 * A single-method interface that builds an incoming streaming image from its format, id, sample
 * model, compressed size and extra string parameters. Creation failure is reported by throwing
 * StreamingImageException.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

public interface StreamingImageFactory {
    IncomingStreamingImage createImage(ImageFormat imageFormat, ImageId imageId,
            ImageSampleModel imageSampleModel, long compressedDataSize,
            ImmutableMap<String, String> imageFactoryParameters, WaveletClientManager waveletClientManager)
            throws StreamingImageException;
}

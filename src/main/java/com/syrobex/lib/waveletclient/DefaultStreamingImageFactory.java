/*
 * Builds the incoming streaming image for a given format. KAKADU produces a
 * KduIncomingStreamingImage whose tile count is read from the "NumberOfTiles" config entry,
 * defaulting to 1. JPEG produces a JpegIncomingStreamingImage, and any other format throws
 * IllegalArgumentException.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

public class DefaultStreamingImageFactory implements StreamingImageFactory
{
    private static final String NUMBER_OF_TILES = "NumberOfTiles";
    private static final int DEFAULT_NUMBER_OF_TILES = 1;

    @Override
    public IncomingStreamingImage createImage(ImageFormat format, ImageId imageId,
            ImageSampleModel sampleModel, long imageSize, ImmutableMap<String, String> configSettings,
            WaveletClientManager manager) throws StreamingImageException
    {
        if (format == ImageFormat.KAKADU) {
            return createKduStreamingImage(imageId, sampleModel, imageSize, configSettings, manager);
        } else if (format == ImageFormat.JPEG) {
            return createJpegStreamingImage(imageId, sampleModel, imageSize);
        } else {
            // An unsupported format throws an unchecked exception, unlike a bad tile count, which
            // throws the checked StreamingImageException.
            throw new IllegalArgumentException("Unsupported image format: " + format);
        }
    }

    private IncomingStreamingImage createKduStreamingImage(ImageId imageId,
            ImageSampleModel sampleModel, long imageSize, ImmutableMap<String, String> configSettings,
            WaveletClientManager manager) throws StreamingImageException
    {
        int numberOfTiles = getNumberOfTiles(configSettings);
        return new KduIncomingStreamingImage(imageId, sampleModel, imageSize, manager, numberOfTiles);
    }

    private int getNumberOfTiles(ImmutableMap<String, String> configSettings) throws StreamingImageException
    {
        // ImmutableMap holds no null values, so a present key always has a string to parse. For
        // example, a missing key gives 1, "4" gives 4, and "four" throws StreamingImageException
        // with the parse error as its cause.
        if (!configSettings.containsKey(NUMBER_OF_TILES)) {
            return DEFAULT_NUMBER_OF_TILES;
        } else {
            try {
                return Integer.parseInt(configSettings.get(NUMBER_OF_TILES));
            } catch (NumberFormatException e) {
                throw new StreamingImageException(
                        "Invalid number of tiles: " + configSettings.get(NUMBER_OF_TILES), e);
            }
        }
    }

    private IncomingStreamingImage createJpegStreamingImage(ImageId imageId,
            ImageSampleModel sampleModel, long imageSize) {
        // JPEG images ignore the config settings and the manager.
        return new JpegIncomingStreamingImage(imageId, sampleModel, imageSize);
    }

}

/*
 * Is driven by a VolumeDataSource during one load: the source reads the loading parameters to
 * learn the series, then reports geometry, slice data and progress, and ends with setComplete or
 * cancel. VolumeLoadWriter turns each call into one message, which VolumeLoadServerSession reads
 * in the order it was sent.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * Takes the data of one volume load: the geometry of the volume, then its slices.
 */
public interface VolumeDataConsumer {

    /**
     * VolumeLoadServerSession serializes these into its load request.
     */
    VolumeLoadingParameters getVolumeLoadingParameters();

    /**
     * @param progress from 0.0 to 1.0
     */
    void setProgress(float progress) throws VolumeDataConsumerException;

    /**
     * @param volumeSize columns, rows and slices
     * @param volumeSpacing row, column and scan distances
     * @param volumeOrientation row direction, column direction and scan vector
     * @param pixelOffset the offset added to the pixel values
     * @param relevantBits the bits that hold pixel values
     * @param bitsPerPixel the bits a pixel takes
     * @param highBit the highest bit of a pixel value
     */
    void setVolumeParameters(short[] volumeSize, double[] volumeSpacing, double[] volumeOrientation, int pixelOffset,
            int relevantBits, int bitsPerPixel, int highBit) throws VolumeDataConsumerException;

    /**
     * @param pixels holds the slice's count pixel values from the offset on
     */
    void setImageData(short[] pixels, int slice, int offset, int count) throws VolumeDataConsumerException;

    /**
     * All the volume's data was handed over.
     */
    void setComplete() throws VolumeDataConsumerException;

    /**
     * Throws nothing checked; in VolumeLoadWriter it makes every later data call fail.
     */
    void cancel();
}

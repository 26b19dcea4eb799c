/*
 * Reads one frame of raw pixel data from a PixelDataReader in fixed-size chunks, turns each chunk
 * into 16-bit samples with the PixelDataSerializer and stores them in the target SampleSink. The
 * frame size is checked against the parameters before any read. When the parameters say colour by
 * plane, samples go into a temporary buffer first and are rearranged into the target at the end.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.ArraySampleBuffer;
import com.syrobex.lib.imaging.SampleSink;

import java.io.File;
import java.io.IOException;

public class UncompressedPixelDataReadHandler implements PixelDataReadHandler {
    private final PixelDataParameters mPixelDataParameters;
    private final SampleSink mPixelTarget;
    private final PixelDataSerializer mPixelDataSerializer;
    private final int mReadBufferSize;

    public UncompressedPixelDataReadHandler(PixelDataParameters pixelDataParameters,
                                            SampleSink pixelTarget,
                                            PixelDataSerializer pixelDataSerializer,
                                            int readBufferSize) {
        mPixelDataParameters = pixelDataParameters;
        mPixelTarget = pixelTarget;
        mPixelDataSerializer = pixelDataSerializer;
        mReadBufferSize = readBufferSize;
    }

    @Override
    public boolean readImage(PixelDataIO.PixelDataReader pixelDataReader, int frameNumber,
            PixelFileMetrics metricsWrapper) throws IOException {
        // Throws IllegalStateException before reading when samples times bytes per sample differ
        // from the declared image size: 262144 samples at 2 bytes must match 524288.
        checkImageSize(mPixelTarget.numSamples(), pixelDataReader.getFilename());
        boolean isColorByPlane = PixelDataParametersUtil.isColourByPlane(mPixelDataParameters);
        SampleSink deserializeTarget = isColorByPlane ?
                new ArraySampleBuffer(new short[mPixelTarget.numSamples()]): mPixelTarget;
        // Chunk capacity in samples is half the byte buffer: a read buffer size of 8192 gives 4096
        // samples per pass, which at 2 bytes per sample uses all 8192 bytes.
        short deserializeBuffer[] = new short[mReadBufferSize / 2];
        byte readBuffer[] = new byte[mReadBufferSize];

        for (int samplesDone = 0; samplesDone < deserializeTarget.numSamples();) {
            // The last pass takes only the remainder: 10000 samples at 4096 per pass are read as
            // 4096, 4096, then 1808.
            int numSamples = Math.min(deserializeTarget.numSamples() - samplesDone, deserializeBuffer.length);
            pixelDataReader.readBufferFromFile(
                    readBuffer, numSamples * mPixelDataParameters.getBytesPerSample(), metricsWrapper);
            mPixelDataSerializer.deserializePixels(readBuffer, deserializeBuffer, numSamples, frameNumber);
            deserializeTarget.putSamples(deserializeBuffer, samplesDone, numSamples);
            samplesDone += numSamples;
        }

        if (isColorByPlane) {
            short[] pixelBuffer = ((ArraySampleBuffer)deserializeTarget).getSampleBuffer();
            mPixelDataSerializer.rearrangePlanes(pixelBuffer, mPixelTarget);
        }
        return true;
    }

    private void checkImageSize(long numSamples, File file) {
        if (numSamples * mPixelDataParameters.getBytesPerSample() != mPixelDataParameters.getImageSize()) {
            throw new IllegalStateException("Image size in file " + file + " (" + mPixelDataParameters.getImageSize()
                    + " bytes) does not match size of SampleSource (" + numSamples + " samples x "
                    + mPixelDataParameters.getBytesPerSample() + " bytes)");
        }
    }
}

/*
 * Reads one frame of encapsulated pixel data through the superclass, then decodes the buffered
 * bytes into a SampleSink. Decoding uses the transfer syntax, sample size, byte order and sign
 * held in PixelDataParameters. The decoder is looked up on each call from the transfer syntax.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;

public class UncompressedEncapsulatedPixelDataReadHandler extends EncapsulatedPixelDataReadHandler {
    static final int BYTE_MASK = 0xFF;

    private final SampleSink mTarget;
    private final PixelDataParameters mPixelDataParameters;

    public UncompressedEncapsulatedPixelDataReadHandler(PixelDataParameters pixelDataParameters,
                                                        SampleSink target) {

        mPixelDataParameters = pixelDataParameters;
        mTarget = target;
    }

    @Override
    public boolean readImage(PixelDataIO.PixelDataReader file, int frameNumber, PixelFileMetrics metricsWrapper)
            throws IOException {
        // The superclass read runs first; decode then works on the byte array behind
        // getDataBuffer().
        super.readImage(file, frameNumber, metricsWrapper);

        try {
            return decode(
                    getDataBuffer().array(),
                    mTarget,
                    getPixelDataDecoder(),
                    frameNumber,
                    mPixelDataParameters.getBytesPerSample(),
                    mPixelDataParameters.isLittleEndian(),
                    mPixelDataParameters.isSigned());
        } catch (DicomException de) {
            // DicomException is wrapped because readImage may only throw IOException.
            throw new IOException(de);
        }
    }

    private PixelDataDecoder getPixelDataDecoder() {
        return PixelDataDecoding.getPixelDataDecoder(mPixelDataParameters.getTransferSyntax());
    }
}

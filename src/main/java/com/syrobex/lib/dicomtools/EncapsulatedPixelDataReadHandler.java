/*
 * Reads a compressed frame into a byte buffer and decodes compressed pixel data into 16-bit
 * samples for a SampleSink. readImage stores the whole frame's bytes for later retrieval through
 * getDataBuffer. The static decode converts decoder output into shorts, either one sample per byte
 * for 1-bit unsigned data or through PixelDataSerializer otherwise.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoder.DecodingResult;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncapsulatedPixelDataReadHandler implements PixelDataReadHandler {
    /**
     * Stays null until readImage reads a non-null frame.
     */
    private ByteBuffer mDataByteBuffer = null;

    @Override
    public boolean readImage(PixelDataReader reader, int decompressFrame, PixelFileMetrics metrics) throws IOException {
        byte[] frameData = reader.readFramePixelDataFully(metrics);

        // A null read leaves any earlier buffer in place, and the method reports true either way.
        if (frameData != null) {
            // wrap shares the frame array rather than copying it.
            mDataByteBuffer = ByteBuffer.wrap(frameData);
        }

        return true;
    }

    public ByteBuffer getDataBuffer() {
        return mDataByteBuffer;
    }

    public static boolean decode(
        final byte[] pixelData, SampleSink decompressWriter, PixelDataDecoder decoder,
        int pixelRepresentation, int bitsAllocated, boolean isBigEndian, boolean isSigned) throws IOException, DicomException {

        DecodingResult decodeResult = decoder.decode(pixelData);

        int numberOfSamples = decompressWriter.numSamples();

        byte[] decodedData = decodeResult.getDecodedPixelData();

        // Sized by the sink's sample count, not by the decoded length; e.g. 100 samples from 60
        // decoded bytes leaves the last 40 at zero on the byte path.
        short[] shortBuffer = new short[numberOfSamples];

        // 0 setting happens by initialization.


        if (bitsAllocated == 1 && !isSigned && pixelRepresentation == 0) {
            // Throws IllegalStateException when the decoder produced more bytes than the sink has
            // samples.
            Preconditions.checkState(shortBuffer.length >= decodedData.length);
            for (int decodedDataIndex = 0; decodedDataIndex < decodedData.length; decodedDataIndex++) {
                // Masking with 0xFF reads each byte as unsigned, so byte 0xFF becomes 255 rather
                // than -1.
                shortBuffer[decodedDataIndex] =
                    (short) (0xFF & decodedData[decodedDataIndex]);
            }
        }
        else {
            PixelDataSerializer.copyByteSourceToShortTarget(decodedData,
                shortBuffer, numberOfSamples, pixelRepresentation, bitsAllocated,
                isBigEndian, isSigned);
        }

        decompressWriter.putSamples(shortBuffer, 0, shortBuffer.length);
        // All samples are handed to the sink before the decoder's integrity flag is returned.
        return decodeResult.isImageIntegral();
    }


}

/*
 * Creates the encapsulated reader and writer for a file, passing through the frame index and the
 * byte offset where pixel data starts.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataIOFactory;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataWriter;

import java.io.File;
import java.io.IOException;

public class EncapsulatedPixelDataIOFactory implements PixelDataIOFactory {

    @Override
    public PixelDataReader getPixelDataReader(final File fileName, final PixelDataParameters params, final int decompressFrame,
        final long pixelDataOffset) throws IOException {
        return new EncapsulatedPixelDataReader(fileName, params, decompressFrame, pixelDataOffset);
    }

    @Override
    public PixelDataWriter getPixelDataWriter(final File fileName, final PixelDataParameters params, int frameNumber, long pixelDataOffset) throws IOException {
        // The writer ignores params and needs only the file, frame index and offset.
        return new EncapsulatedPixelDataWriter(fileName, frameNumber, pixelDataOffset);
    }

}

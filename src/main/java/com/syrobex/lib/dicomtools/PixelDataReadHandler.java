package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;

/**
 * Handles reading pixel data from a DICOM image.
 */
public interface PixelDataReadHandler
{
    /**
     * Read pixel data using the given pixel data reader.
     *
     * @param pdr the reader.
     * @param serializationSettings the serialization settings.
     * @param metrics The metrics used for timing process.
     * @return {@code true} if, and only if, the image to the decoded is integral. See {@link PixelDataDecoder.DecodingResult#isImageIntegral()}.
     * @throws IOException if an I/O error occurs.
     */
    public boolean readImage(PixelDataReader pdr, int serializationSettings, PixelFileMetrics metrics)
        throws IOException;
}

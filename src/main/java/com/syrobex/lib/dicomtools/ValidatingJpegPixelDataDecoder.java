/*
 * Wraps another PixelDataDecoder, runs JpegFileValidator on the raw bytes, then decodes them
 * whatever the check says and returns the decoded pixels with the validity flag.
 */
package com.syrobex.lib.dicomtools;

import java.io.IOException;
import java.util.Objects;

public class ValidatingJpegPixelDataDecoder implements PixelDataDecoder {
    private final PixelDataDecoder mDecoder;

    public ValidatingJpegPixelDataDecoder(PixelDataDecoder decoder) {
        mDecoder = Objects.requireNonNull(decoder);
    }

    @Override
    public DecodingResult decode(byte[] pixelData) throws IOException {
        boolean pixelDataIsValid = JpegFileValidator.validatePixelData(pixelData);

        return DecodingResult.createResult(mDecoder.decode(pixelData).getDecodedPixelData(), pixelDataIsValid);
    }
}

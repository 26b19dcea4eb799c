package com.syrobex.lib.dicomtools;

import java.io.IOException;

/**
 * Represents decoder for a particular transfer syntax.
 *
 * @see com.syrobex.lib.dicomtools.PixelDataDecoding#registerDecoder(int, com.syrobex.lib.dicomtools.PixelDataDecoder)
 */
@FunctionalInterface
public interface PixelDataDecoder
{
    /**
     * Used for converting compressed DICOM {@code pixel data} into uncompressed form, which may be
     * integral ({@link DecodingResult#isImageIntegral() true}) , or non integral ({@link
     * DecodingResult#isImageIntegral() false}).
     *
     * @param encodedPixelData        the encoded image.
     * @return result of image decoding,
     * @throws IOException if error occurs during the decoding.
     */
    DecodingResult decode(byte[] encodedPixelData)
        throws IOException;

    /**
     * Holds the array it is given without copying. getDecodedPixelData returns that same array, so
     * a change made by either side is visible to the other.
     */
    public static class DecodingResult
    {
        private final byte[] mDecodedPixelData;
        private final boolean mIntegral;

        /**
         * Creates instance of integral image decoding result.
         *
         * @return created instance.
         * @see #createResult(byte[], boolean)
         */
        public static DecodingResult createIntegralResult(byte[] pixelData)
        {
            // Same as createResult(pixelData, true).
            return new DecodingResult(pixelData, true);
        }

        /**
         * Creates instance of decoding result.
         *
         * @param pixelData uncompressed pixel data described by the decoding result.
         * @param integral  {@code true} if results correspond to an integral image and {@code false}
         *                  otherwise.
         * @return created instance.
         */
        public static DecodingResult createResult(byte[] pixelData, boolean integral)
        {
            return new DecodingResult(pixelData, integral);
        }

        private DecodingResult(byte[] decodedPixelData, boolean integral)
        {
            mDecodedPixelData = decodedPixelData;
            mIntegral = integral;
        }

        /**
         * Returns uncompressed pixel data, which correspond to result of successful decoding.
         *
         * @return decoded pixel data.
         */
        public byte[] getDecodedPixelData()
        {
            return mDecodedPixelData;
        }

        /**
         * Returns {@code true} if an image is integral.
         *
         * @return {@code true} if an image is integral and {@code false} otherwise.
         */
        public boolean isImageIntegral()
        {
            return mIntegral;
        }
    }
}

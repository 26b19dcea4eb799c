/*
 * Keeps a process-wide map from transfer syntax number to decoder. A static block seeds it with
 * three entries, and registerDecoder can add more at runtime. Callers can check
 * isSupportedTransferSyntax before calling getPixelDataDecoder, which throws IllegalStateException
 * for any number without a registered decoder.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.codec.jpeg.Jpeg14Decoder;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a registry that allows decoders for a particular {@code transfer syntax} to be added at
 * runtime.
 *
 * @see PixelDataDecoder
 */
public class PixelDataDecoding
{
    
    private PixelDataDecoding() {}

    /**
     * ConcurrentHashMap lets registration and lookup happen on different threads. Registering the
     * same number again replaces the earlier decoder.
     */
    private static final Map<Integer, PixelDataDecoder> DECODERS = new ConcurrentHashMap<>();
    
    static
    {
        PixelDataDecoding.registerDecoder(8196,         new JpegBaselineDecoder());
        // Output from Jpeg14Decoder is always wrapped as an integral result, and each decode call
        // builds a new Jpeg14Decoder.
        PixelDataDecoder jpegLossless = bytes -> PixelDataDecoder.DecodingResult.createIntegralResult(new Jpeg14Decoder().decode(bytes));
        ValidatingJpegPixelDataDecoder validateJpegLossless = new ValidatingJpegPixelDataDecoder(jpegLossless);
        // One validating wrapper instance is shared by two transfer syntax numbers.
        PixelDataDecoding.registerDecoder(8197,         validateJpegLossless);
        PixelDataDecoding.registerDecoder(8205,         validateJpegLossless);
    }

    public static void registerDecoder(int transferSyntax, PixelDataDecoder decoder)
    {
        Preconditions.checkNotNull(decoder, "Decoder cannot be null");
        DECODERS.put(transferSyntax, decoder);
        // Logged on every registration, including the three made from the static block.
        DebugUtilities.printTrace("Decoder for transfer syntax \"%s\" registered: %s",
                                  JdtUtil.getTransferSyntaxName(transferSyntax),
                                  decoder.getClass().getName());
    }

    public static boolean isSupportedTransferSyntax(final int transferSyntax)
    {
        return DECODERS.containsKey(transferSyntax);
    }

    public static PixelDataDecoder getPixelDataDecoder(final int transferSyntax)
    {
        PixelDataDecoder decoder = DECODERS.get(transferSyntax);
        Preconditions.checkState(decoder != null, "Image Decoder not yet registered for transfer syntax: " +
                                    transferSyntax);
        return decoder;
    }
}

/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public final class Kdu_global {

    private Kdu_global() {
    }

    /**
     * Always throws, while Kakadu converts the three lines to RGB in place.
     */
    public static void Kdu_convert_ycc_to_rgb(Kdu_line_buf y, Kdu_line_buf cb, Kdu_line_buf cr, int width) throws KduException {
        throw Kdu_native.unavailable("Colour conversion");
    }
}

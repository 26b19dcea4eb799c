/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_decoder extends Kdu_pull_ifc {

    /**
     * Always throws, while Kakadu builds a subband decoder here.
     */
    public Kdu_decoder(Kdu_subband band, Kdu_sample_allocator allocator, boolean floats) throws KduException {
        throw Kdu_native.unavailable("Decoding");
    }
}

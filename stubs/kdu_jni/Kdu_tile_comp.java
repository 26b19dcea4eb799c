/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_tile_comp {

    Kdu_tile_comp() {
    }

    /**
     * Both methods throw, while Kakadu reports reversibility and the highest resolution.
     */
    public boolean Get_reversible() throws KduException {
        throw Kdu_native.unavailable("A tile component");
    }

    public Kdu_resolution Access_resolution() throws KduException {
        throw Kdu_native.unavailable("A tile component");
    }
}

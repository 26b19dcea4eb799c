/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_resolution {

    Kdu_resolution() {
    }

    /**
     * Every method here throws, while Kakadu gives the resolution's dims, level and subbands.
     */
    public void Get_dims(Kdu_dims dims) throws KduException {
        throw Kdu_native.unavailable("A resolution");
    }

    public int Which() throws KduException {
        throw Kdu_native.unavailable("A resolution");
    }

    public Kdu_subband Access_subband(int band) throws KduException {
        throw Kdu_native.unavailable("A resolution");
    }
}

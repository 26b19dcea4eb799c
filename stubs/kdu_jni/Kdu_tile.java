/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_tile {

    Kdu_tile() {
    }

    /**
     * Every method here throws, while Kakadu's tile gives its components and its YCC flag.
     */
    public Kdu_tile_comp Access_component(int component) throws KduException {
        throw Kdu_native.unavailable("A tile");
    }

    public boolean Get_ycc() throws KduException {
        throw Kdu_native.unavailable("A tile");
    }

    public void Close() throws KduException {
        throw Kdu_native.unavailable("A tile");
    }
}

/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public abstract class Kdu_pull_ifc {

    Kdu_pull_ifc() {
    }

    public void Pull(Kdu_line_buf line, boolean allowExchange) throws KduException {
        throw Kdu_native.unavailable("Decoding");
    }

    /**
     * Empty here, while Kakadu's Destroy releases the native object.
     */
    public void Destroy() throws KduException {
    }
}

/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the JPIP cache a streamed codestream is built up in; the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_cache extends Kdu_compressed_source {

    public Kdu_cache() {
    }

    public void Open(int numberOfTiles) throws KduException {
        throw Kdu_native.unavailable("The JPIP cache");
    }

    public boolean Is_open() throws KduException {
        // This stub always returns false, since Open never succeeds. In Kakadu it is true after a
        // successful Open.
        return false;
    }

    public boolean Transfer_headers(byte[] data, int size) throws KduException {
        throw Kdu_native.unavailable("The JPIP cache");
    }

    public boolean Finish_header_phase() throws KduException {
        throw Kdu_native.unavailable("The JPIP cache");
    }

    public boolean Transfer_increments(byte[] data, int size) throws KduException {
        throw Kdu_native.unavailable("The JPIP cache");
    }

    @Override
    byte[] codestream() throws KduException {
        throw Kdu_native.unavailable("The JPIP cache");
    }

    @Override
    public void Close() throws KduException {
    }
}

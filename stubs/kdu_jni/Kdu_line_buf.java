/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_line_buf {

    public Kdu_line_buf() {
    }

    /**
     * Every method here throws, while Kakadu's line buffer holds one row of samples.
     */
    public void Pre_create(Kdu_sample_allocator allocator, int width, boolean reversible, boolean floats) throws KduException {
        throw Kdu_native.unavailable("A line buffer");
    }

    public void Create() throws KduException {
        throw Kdu_native.unavailable("A line buffer");
    }

    public int Get_width() throws KduException {
        throw Kdu_native.unavailable("A line buffer");
    }

    public void Get_ints(int[] buffer, int offset, int count) throws KduException {
        throw Kdu_native.unavailable("A line buffer");
    }
}

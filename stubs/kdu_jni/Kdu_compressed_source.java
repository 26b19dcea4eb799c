/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * where a codestream is read from.
 */
package kdu_jni;

public abstract class Kdu_compressed_source {

    /** The whole codestream, when the source holds it. */
    abstract byte[] codestream() throws KduException;

    public abstract void Close() throws KduException;
}

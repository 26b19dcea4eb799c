/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * a failure of the codec.
 */
package kdu_jni;

public class KduException extends Exception {

    public KduException(String message) {
        super(message);
    }
}

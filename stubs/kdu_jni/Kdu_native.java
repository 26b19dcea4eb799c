/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * the message of what needs the native codec.
 */
package kdu_jni;

final class Kdu_native {

    private Kdu_native() {
    }

    static KduException unavailable(String what) {
        return new KduException(what + " needs the native Kakadu JPEG 2000 codec, which is not installed");
    }
}

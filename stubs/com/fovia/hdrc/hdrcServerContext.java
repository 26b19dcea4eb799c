/*
 * Stand-in for the Fovia volume renderer's client library (com.fovia, a native renderer that is not
 * rebuilt): the connection to a rendering server. The native renderer library is not installed here, so
 * connecting throws UnsatisfiedLinkError as a missing native library does.
 */
package com.fovia.hdrc;

public class hdrcServerContext {

    public hdrcServerContext(String connectionId, int port) {
        throw new UnsatisfiedLinkError("The Fovia renderer library is not installed");
    }
}

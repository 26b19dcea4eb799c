/*
 * Stand-in for the Fovia volume renderer's client library (com.fovia, a native renderer that is not
 * rebuilt): the calls into the native renderer library, which is not installed here, so they throw
 * UnsatisfiedLinkError as a missing native library does.
 */
package com.fovia.hdrcext;

import com.fovia.hdrcsrv.HDRCCLIENT_CONFIGURATION_INFO;

public final class JNICalls {

    private JNICalls() {
    }

    public static void configureClient(HDRCCLIENT_CONFIGURATION_INFO configuration) {
        throw new UnsatisfiedLinkError("The Fovia renderer library is not installed");
    }
}

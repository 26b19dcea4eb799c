/*
 * Stand-in for the JDK-internal SAAJ byte streams (gone from the JDK): an input stream over the first
 * length bytes of an array.
 */
package com.sun.xml.internal.messaging.saaj.util;

import java.io.ByteArrayInputStream;

public class ByteInputStream extends ByteArrayInputStream {

    public ByteInputStream(byte[] bytes, int length) {
        super(bytes, 0, length);
    }
}

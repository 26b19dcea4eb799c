/*
 * Stand-in for the JDK-internal SAAJ byte streams (gone from the JDK): an in-memory output stream whose
 * buffer can be read without a copy (getBytes, valid up to size()).
 */
package com.sun.xml.internal.messaging.saaj.util;

import java.io.ByteArrayOutputStream;

public class ByteOutputStream extends ByteArrayOutputStream {

    public ByteOutputStream() {
        super(1024);
    }

    /** The internal buffer; its first size() bytes are those written. */
    public byte[] getBytes() {
        return buf;
    }
}

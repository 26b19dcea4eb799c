/*
 * Lets the loopback socket of DefaultScpConnection be replaced by any other implementation of
 * these four calls.
 */
package com.syrobex.viewer.dicomscp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A connection to the command port of the DICOM SCP Service. Each message exchange connects,
 * writes, optionally reads, then disconnects.
 */
public interface ScpConnection {

    void connect() throws IOException;

    OutputStream getOutputStream() throws IOException;

    InputStream getInputStream() throws IOException;

    void disconnect() throws IOException;
}

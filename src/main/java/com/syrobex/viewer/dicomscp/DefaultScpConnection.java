/*
 * Socket-backed ScpConnection to a port on the loopback address, COMMAND_PORT by default. connect
 * opens the socket, the stream getters hand out its streams, and disconnect closes it and clears
 * the field, so the next exchange needs a new connect.
 */
package com.syrobex.viewer.dicomscp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** Connects to the command port that the DICOM SCP Service listens on, on this machine.
 */
class DefaultScpConnection implements ScpConnection {

    /** The service's command port, one of the ports the preferences keep free for it. */
    static final int COMMAND_PORT = 5037;

    private final int port;
    private Socket socket;

    DefaultScpConnection() {
        this(COMMAND_PORT);
    }

    DefaultScpConnection(int port) {
        this.port = port;
    }

    @Override
    public void connect() throws IOException {
        // Always the loopback address, never a remote host.
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return openSocket().getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return openSocket().getInputStream();
    }

    private Socket openSocket() throws IOException {
        // A stream getter called before connect or after disconnect throws IOException rather than
        // NullPointerException.
        if (socket == null) {
            throw new IOException("Not connected to the DICOM service");
        }
        return socket;
    }

    @Override
    public void disconnect() throws IOException {
        if (socket != null) {
            try {
                socket.close();
            } finally {
                // Clears the field even when close throws, so a second disconnect does nothing and
                // a failed close leaves no old socket behind.
                socket = null;
            }
        }
    }
}

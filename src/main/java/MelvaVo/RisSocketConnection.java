/*
 * One socket session to a RIS host. connect reads the hostname and port from the owning
 * RisConnection's preferences, opens the socket with a one-second read timeout, and creates the
 * writer. flush creates the reader and must run before readAck. write sends one line and flushes
 * it at once, readAck returns one trimmed lower-case line or null, and close releases whatever was
 * opened.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class RisSocketConnection implements MessageConnection {
    private PrintWriter writer;
    private BufferedReader reader;
    final RisConnection connection;
    private Socket socket;

    RisSocketConnection(RisConnection connection) {
        this.connection = connection;
        writer = null;
        reader = null;
        socket = null;
    }

    @Override
    public void connect() throws UnknownHostException, IOException {
        RisPreferences sessParams = (RisPreferences) this.connection.sessionState;
        // A bad port fails here with NumberFormatException, before any name lookup.
        int portInt = RisConnection.parsePort(sessParams.getPort());
        // Resolving the name first makes an unknown host fail with UnknownHostException, outside
        // the IOException wrapping below.
        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(sessParams.getHostname()), portInt);
        DebugManager.getDefault().printTrace("Trying to connect to " + this.connection.remoteName + "...");
        try {
            this.socket = new Socket(socketAddress.getHostName(), socketAddress.getPort());

        } catch (IOException e) {
            throw new IOException(
                    sessParams.getHostname() + " on port " + portInt + " or " + this.connection.remoteName + " is not responding.",
                    e);
        }
        // Limits each read to 1000 ms; a longer wait in readAck ends in SocketTimeoutException.
        this.socket.setSoTimeout(1000);
        DebugManager.getDefault().printTrace(
                "Connected to " + this.connection.remoteName + " @" + sessParams.getHostname() + ", port " + portInt);
        this.writer = new PrintWriter(this.socket.getOutputStream());
    }

    @Override
    public void flush() throws IOException {
        InputStreamReader inputReader = new InputStreamReader(this.socket.getInputStream());
        this.reader = new BufferedReader(inputReader);
    }

    @Override
    public void close() {
        try {
            // Each resource is null-checked, so close also works after a failed or partial
            // connect.
            if (null != this.writer) {
                this.writer.close();
            }
            if (null != this.reader) {
                this.reader.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            DebugManager.getDefault().printException("Failed to close the socket.", e);
        }
    }

    @Override
    public void write(String line) throws IOException {
        this.writer.println(line);
        this.writer.flush();
    }

    @Override
    public String readAck() throws IOException {
        try {
            // Returns null at end of stream or on timeout. Otherwise, for example, " OK " becomes
            // "ok".
            String res = this.reader.readLine();
            if (null != res) {
                res = res.trim().toLowerCase();
            }
            return res;
        } catch (SocketTimeoutException e) {
            DebugManager.getDefault().printWarning("Socket Timeout ");
        }
        return null;
    }
}

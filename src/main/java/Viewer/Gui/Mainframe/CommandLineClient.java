/*
 * Forwards command-line arguments to an instance already listening on a loopback port. The
 * arguments are written one per line, and the output side is then shut down so the server sees end
 * of input. Response lines are read until the server closes the connection. The result is true
 * when the whole exchange finishes and false when nothing listens or an I/O step fails.
 * sendAndLogResponse uses the default port and logs every response line.
 */
package Viewer.Gui.Mainframe;

import StringUtilities.StringJoin;

import Viewer.Util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

class CommandLineClient {
    /**
     * Sends the commandLine to the other instance of viewer running on given port of local host
     *
     * @param commandLine Command line arguments representing the studies to load...
     * @param port Port, e.g. 5030
     */
    static boolean sendCommandLine(String[] commandLine, int port) {
        // An absent Optional means response lines are only traced, not kept.
        return sendCommandLineCollecting(commandLine, port, Optional.<List<String>>absent());
    }

    /**
     * Returns true once the exchange finishes, even when no response line arrives; a refused
     * connection or any other I/O failure gives false. Lines are added to collectInto only when it
     * is present.
     */
    static boolean sendCommandLineCollecting(String[] commandLine, int port, Optional<List<String>> collectInto) {
        Socket clientSocket = null;
        DataOutputStream out = null;
        try {
            // if connection fails it will throw a ConnectException...
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            Log.trace("Trying to connect to existing viewer client...");
            // Connects through the resolved name of the loopback address, so only an instance on
            // this machine can be reached.
            clientSocket = new Socket(address.getHostName(), address.getPort());
            Log.trace("Connected to a viewer client @ localhost:" + "127.0.0.1, port " + port);
            out = new DataOutputStream(clientSocket.getOutputStream());
            Log.trace("Sending new command line ...");
            for (int i = 0; i < commandLine.length;  i++) {
                // writeBytes sends only the low eight bits of each char, and each argument is
                // flushed with its newline so the server reads exactly one argument per line.
                out.writeBytes(commandLine[i]);
                out.write('\n');
                out.flush();
            }
            // -- Call shutdownOutput on the socket to force EOF
            // -- being seen on server.
            clientSocket.shutdownOutput();
            // -- Read response.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(clientSocket.getInputStream()));
            String optionsResult;
            Log.trace("Receiving ...");
            // Reading ends when the server closes its side; ConnectionHandler closes the socket
            // after answering, which ends this loop.
            while ((optionsResult = reader.readLine()) != null) {
                Log.trace("Received: [" + optionsResult + "]");
                if (collectInto.isPresent()) {
                    collectInto.get().add(optionsResult);
                }
            }
            Log.trace("Done.");
            return true;
        } catch (ConnectException ex) {
            // A refused connection is the expected outcome when no instance is running, so it is
            // only traced, while the other failures print stack traces.
            Log.trace("Unable to connect: no existing viewer client running on localhost:" +
                    "127.0.0.1, port " + port);
            return false;
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                // Closing the socket also closes its streams, so the later close of out has
                // nothing left to release.
                if (clientSocket != null && !clientSocket.isClosed()) {
                    clientSocket.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param commandLine An array of command line paramaters
     */
    public static void sendAndLogResponse(String[] commandLine) {
        // The list collects every response line for one joined log entry; if the send fails it
        // stays empty and an empty block is logged.
        ArrayList<String> result = Lists.newArrayList();
        sendCommandLineCollecting(commandLine, MultipleInvocationsServer.DEFAULT_PORT, Optional.of(result));
        Log.trace("Received data:\n" + StringJoin.listJoin(result, "\n"));
    }
}

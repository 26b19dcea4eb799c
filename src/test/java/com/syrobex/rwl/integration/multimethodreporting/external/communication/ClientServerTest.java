/*
 * Tests the generic Server and Client pair over a loopback port. Each side wraps its own
 * StringBuilder. An Action sent from one side runs against the other side's builder, and the
 * return value or the thrown exception comes back to the sender. The server is created, started
 * and stopped on the Swing event thread, while the client connects from the test thread. The
 * second test connects and drops a raw socket before any handshake, then shows that a proper
 * client is still served.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The reporting window and the viewer talk over a loopback socket: each side runs the other's
 * actions against its own object and sends back the result or the exception.
 */
class ClientServerTest
{
    @Test
    void eachSideRunsTheOthersActionsAndAnswersWithTheResultOrTheFailure() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        StringBuilder serverSide = new StringBuilder("server");
        StringBuilder clientSide = new StringBuilder("client");
        // A one-element array lets the lambda that runs on the event thread hand the created
        // server back to the test thread.
        Server<StringBuilder, StringBuilder>[] server = new Server[1];
        final int serverPort = port;
        // If start returns false, the assertion error inside surfaces from invokeAndWait wrapped
        // in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            server[0] = new Server<>(serverPort, serverSide);
            assertTrue(server[0].start());
        });

        Client<StringBuilder, StringBuilder> client = new Client<>(clientSide, port);
        client.connect(10000);
        // Waiting on the server side as well means both ends are set up before either one sends an
        // action.
        server[0].waitUntilConnected();
        assertTrue(client.isConnected());

        // Append runs on the server's builder and returns its whole content, so "server" plus "!"
        // comes back as "server!", and the server's own builder shows the same change.
        assertEquals("server!", client.doAction(new Append("!")));
        assertEquals("server!", serverSide.toString());
        // The reverse direction works the same way: the server's action runs on the client
        // builder, giving "client?".
        assertEquals("client?", server[0].doAction(new Append("?")));

        // The IllegalStateException thrown by Fail on the server comes back to the client as an
        // ExecutionException, and its cause keeps the original message.
        ExecutionException failure = assertThrows(ExecutionException.class, () -> client.doAction(new Fail()));
        assertEquals("refused", failure.getCause().getMessage());

        client.close();
        // After the client closes, the server has to notice the connection ending within the given
        // timeout.
        assertTrue(server[0].waitForConnectionToClose(5000));
        SwingUtilities.invokeAndWait(() -> server[0].stop());
    }

    @Test
    void aClientThatDropsBeforeTheHandshakeDoesNotStopTheServer() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        StringBuilder serverSide = new StringBuilder("server");
        Server<StringBuilder, StringBuilder>[] server = new Server[1];
        final int serverPort = port;
        SwingUtilities.invokeAndWait(() -> {
            server[0] = new Server<>(serverPort, serverSide);
            assertTrue(server[0].start());
        });

        // A bare socket connects and closes without speaking the protocol. The sleep gives the
        // server time to handle the drop before a real client connects.
        new Socket("127.0.0.1", port).close();
        Thread.sleep(500);

        Client<StringBuilder, StringBuilder> client = new Client<>(new StringBuilder("client"), port);
        client.connect(10000);
        // The real client is still served after the drop, and the result shows the server's
        // builder state is intact.
        assertEquals("server!", client.doAction(new Append("!")));
        client.close();
        SwingUtilities.invokeAndWait(() -> server[0].stop());
    }

    /**
     * Appends its text to whichever builder it runs against and returns that builder's full
     * content, so the sender sees the far side's state after the change.
     */
    private static final class Append implements Action<StringBuilder, String>
    {
        private static final long serialVersionUID = 1L;
        private final String mText;

        Append(String text)
        {
            mText = text;
        }

        @Override
        public String doIt(StringBuilder target)
        {
            return target.append(mText).toString();
        }

        @Override
        public String getName()
        {
            return "append";
        }
    }

    /**
     * Always throws, so a failure has to travel back to the sender.
     */
    private static final class Fail implements Action<StringBuilder, String>
    {
        private static final long serialVersionUID = 1L;

        @Override
        public String doIt(StringBuilder target) throws Throwable
        {
            throw new IllegalStateException("refused");
        }

        @Override
        public String getName()
        {
            return "fail";
        }
    }
}

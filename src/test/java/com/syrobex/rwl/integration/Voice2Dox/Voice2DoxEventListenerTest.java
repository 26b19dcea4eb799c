/*
 * Checks Voice2DoxEventListener as a line-based TCP server. Each request is one line of fields
 * split by '|' (event name, user name, accession number, patient id), and the reply is one line:
 * the handler's text, or a line starting "error: ". A RecordingHandler stands in for the event
 * handler: it accepts only the user jdoe, answers "ok" and records the items it receives. The
 * second test keeps a client connected that never sends anything, and checks that another client
 * is still answered meanwhile.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class Voice2DoxEventListenerTest {

    @Test
    void answersEachVoice2DoxRequestAndRefusesOtherUsersAndMalformedLines() throws Exception {
        RecordingHandler handler = new RecordingHandler();
        // Binding to port 0 lets the OS choose an unused port; the socket is closed again so the
        // listener can bind that port itself.
        int port = findFreePort();
        Voice2DoxEventListener listener = new Voice2DoxEventListener(port, handler);
        listener.startListening();
        try {
            assertEquals("ok", send(port, "Suspended|jdoe|ACC1|PID1"));
            // The accession and patient fields of the request become the WorkflowItemId passed to
            // handleSuspended.
            assertEquals(new WorkflowItemId("ACC1", "PID1"), handler.mSuspended);

            // A request for another user, one with only three fields, and one with an event name
            // the handler has no method for are each answered with an error.
            assertTrue(send(port, "Discarded|someoneelse|ACC2|PID2").startsWith("error: "));
            assertTrue(send(port, "Discarded|jdoe|ACC2").startsWith("error: "));
            assertTrue(send(port, "Reopened|jdoe|ACC2|PID2").startsWith("error: "));
            // None of the refused requests reached handleDiscarded.
            assertNull(handler.mDiscarded);
        } finally {
            listener.stopListening();
        }
    }

    @Test
    void answersARequestWhileAnotherClientHasNotSentItsLine() throws Exception {
        int port = findFreePort();
        Voice2DoxEventListener listener = new Voice2DoxEventListener(port, new RecordingHandler());
        listener.startListening();
        // This client connects and never sends a line; the listener must answer other clients
        // while this connection stays open.
        try (Socket silentClient = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // assertTimeoutPreemptively stops the request after ten seconds, so a listener that
            // serves only one connection at a time fails the test rather than hanging it.
            assertEquals("ok", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> send(port, "Suspended|jdoe|ACC1|PID1")));
        } finally {
            listener.stopListening();
        }
    }

    /**
     * Sends one request line with auto-flush and returns the first line of the reply, or null if
     * the server closes the connection without replying.
     */
    private static String send(int port, String request) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            writer.println(request);
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    private static int findFreePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Answers "ok" to every event, records suspended and discarded items, and accepts jdoe as the
     * only user name.
     */
    private static final class RecordingHandler extends Voice2DoxEventHandler {
        WorkflowItemId mSuspended;
        WorkflowItemId mDiscarded;

        @Override
        String handleDictatedGracePeriod(WorkflowItemId workflowItemId) {
            return "ok";
        }

        @Override
        String handleDictatedSentOut(WorkflowItemId workflowItemId) {
            return "ok";
        }

        @Override
        String handleSuspended(WorkflowItemId workflowItemId) {
            mSuspended = workflowItemId;
            return "ok";
        }

        @Override
        String handleDiscarded(WorkflowItemId workflowItemId) {
            mDiscarded = workflowItemId;
            return "ok";
        }

        @Override
        protected boolean isUserNameCorrect(String userName) {
            return "jdoe".equals(userName);
        }
    }
}

/*
 * Starts a MultipleInvocationsServer before each test and shuts it down after each one. The test
 * sends two command lines to the server's local port through CommandLineClient and collects each
 * reply into one list.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A second start hands its command line to the running copy; the copy answers a query on the same
 * connection. The fixed port 5030 is not used: the server takes an ephemeral one and a key.
 */
class MultipleInvocationsServerTest
{
    private MultipleInvocationsServer mServer;

    @BeforeEach
    void startServer() throws Exception
    {
        mServer = new MultipleInvocationsServer();
        mServer.initialize(true);
        mServer.start();
    }

    @AfterEach
    void stopServer()
    {
        mServer.shutdown();
    }

    @Test
    void aSecondStartsQueryIsAnsweredOnTheSameConnection()
    {
        // On the fixed port the running copy checks no key; a query's own arguments carry none.
        mServer.authKey = -1;
        // The client adds the reply lines to this list; the Optional must hold the list, or
        // nothing is collected.
        List<String> reply = new ArrayList<String>();
        assertTrue(CommandLineClient.sendCommandLineCollecting(new String[] {"-queryActiveUsers:pacs.invalid"},
                mServer.getLocalPort(), Optional.of(reply)));
        // No session of that host is open: the reply is an empty response, ended by its empty line.
        assertEquals(Arrays.asList(""), reply);

        // Cleared so that the second reply is compared on its own; otherwise the first reply's
        // empty line would still be in the list.
        reply.clear();
        assertTrue(CommandLineClient.sendCommandLineCollecting(new String[] {"currentFrame", "-user:jdoe"},
                mServer.getLocalPort(), Optional.of(reply)));
        // A plain command line with a user argument also gets back only the single empty line that
        // ends a response.
        assertEquals(Arrays.asList(""), reply);
    }
}

/*
 * A loopback server socket plays the RIS. A background task accepts one connection and records
 * each line it reads. It first answers with an acknowledgement for another accession, then with
 * one for the right accession padded with spaces. The IRD launcher is configured through an
 * in-memory preference node pointing at that socket, and sendAndAwaitAck must send again after the
 * wrong answer and stop after the right one.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * Opening an order sends it to the RIS over a socket; the IRD RIS must acknowledge it, and a wrong
 * acknowledgement makes the viewer send it again.
 */
class RisSocketFeatureTest
{
    @Test
    void theOrderIsSentToTheRisAgainUntilItIsAcknowledged() throws Exception
    {
        // Port 0 lets the system pick a free port, read back by getLocalPort. The backlog of 1
        // suffices for the single connection.
        try (ServerSocket ris = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Any failure is wrapped in an unchecked exception, so received.get() rethrows it on
            // the test thread.
            CompletableFuture<List<String>> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = ris.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    List<String> lines = new ArrayList<String>();
                    lines.add(in.readLine());
                    // An acknowledgement for another accession, which must make the viewer send
                    // the order again.
                    out.println("ACK:OPENREPORT other");
                    lines.add(in.readLine());
                    // The right accession with surrounding spaces, which the viewer must still
                    // accept as the acknowledgement.
                    out.println(" ACK:OPENREPORT A1B ");
                    lines.add(in.readLine());
                    return lines;
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            });

            PreferenceNodeInterface preferences =
                    GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());
            preferences.put(AbstractRisFeature.risHostnameKey, "127.0.0.1", "");
            preferences.put(AbstractRisFeature.risPortKey, Integer.toString(ris.getLocalPort()), "");
            // Three tries leave room for the one resend this exchange needs.
            preferences.put(AbstractMessageSender.RETRY_KEY, "3", AbstractMessageSender.DEFAULT_RETRY_COUNT);
            IrdLauncher ird = new IrdLauncher();
            RisPreferences state = ird.createSessionState(null, preferences, ird.getName(), null, null);

            // The sent line is "OPENREPORT" followed by the second argument.
            ird.createConnection(ird.getName(), null, state).sendAndAwaitAck("P1", "A1B");

            // The third line is the end of the stream: the viewer closed the connection once acknowledged.
            assertEquals(Arrays.asList("OPENREPORT A1B", "OPENREPORT A1B", null), received.get());
        }
    }
}

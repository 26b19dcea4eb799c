/*
 * Tests whether a VRS endpoint can be reached by opening a direct connection with
 * ProxyType.NO_PROXY, bounded by the configured timeout, then closing it at once. The connection
 * factory builds a direct proxy client and opens no stream sessions, so the check covers only
 * establishing the connection. Any exception counts as unreachable and is logged at trace level
 * rather than thrown.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.volumerendering.lib.client.ClientConnection;
import com.syrobex.volumerendering.lib.client.ClientConnectionFactory;
import com.syrobex.volumerendering.lib.client.DirectVrsProxyClient;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;
import com.syrobex.volumerendering.lib.client.VrsProxyClient;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

/**
 * VRS ping connection verifier.
 */
public class VrsPingConnectionVerifier implements TagMatcher {

    // Maximum milliseconds to wait for the connection.
    private final int timeoutMillis;

    /**
     * Create tester with a timeout.
     *
     * @param millis Maximum milliseconds to wait.
     */
    VrsPingConnectionVerifier(final int millis) {
        timeoutMillis = millis;
    }

    /**
     * Returns true only when connect() completes without an exception; the SSL flag is passed
     * through, while the proxy host field stays empty and the numeric fields stay zero.
     */
    public boolean accepts(final String host, final int port, final boolean isSSL) {
        final ProxyConnectionParameters params = new ProxyConnectionParameters("VrsPingConnectionVerifier",
                isSSL, "", 0, 0, ProxyType.NO_PROXY, "VrsPingConnectionVerifier", "pingSession");

        params.setDestinationHost(host);
        params.setDestinationPort(port);

        // The timeout given to the constructor bounds the connection attempt.
        params.setTimeout(timeoutMillis);
        boolean result = false;
        try {
            ClientConnection connection = new ClientConnection(params, VrsProxyClient.NULL_LISTENER, createConnectionFactory());
            final UUID connectionId = connection.connect();
            // Set before close, so if closing throws, the host is still reported reachable even
            // though the failure trace is logged.
            result = true;
            connection.close();

            DebugManager.getDefault().printTrace("VRS ping direct to host " + host + ", port " + port + " succeeded, " +
                    "connectionId: " + connectionId);
        } catch (final Exception e) {
            final StringBuffer msg = new StringBuffer();
            msg.append("VRS ping direct to host ").append(host).append(", port ");
            msg.append(port).append(" failed with exception: ").append(e.toString());

            DebugManager.getDefault().printTrace(msg.toString());
        }
        return result;
    }

    private ClientConnectionFactory createConnectionFactory() {
        // The factory supplies a direct client and an empty session list, so no stream sessions
        // are ever created on the channel.
        return new ClientConnectionFactory() {

            public VrsProxyClient createVrsProxyClient(
                    ProxyConnectionParameters proxyCnxnParms,
                    ProxyConnectionListener pingClientListener) {
                return new DirectVrsProxyClient(proxyCnxnParms, pingClientListener);
            }

            public List<StreamSession> createSessions(Channel channel, UUID connectionId) {
                return Collections.emptyList();
            }

        };
    }

}

/*
 * Runs an in-process JDK HttpServer whose handler answers Hessian-encoded calls. A
 * protocol-negotiation request is answered by a provider offering only the LDAP authentication
 * protocol. Every other request is answered by a dynamic proxy whose every method returns CORP and
 * LAB as JSON. The test saves one bookmark for that server with LAB selected into a user
 * Preferences node, runs LdapBookmarkUpdater, and reloads the bookmark. It must list both configs
 * and keep LAB selected. The server is stopped and the node removed in finally.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ViewerPreferencesStore;

import com.google.common.collect.ImmutableSet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationClient;
import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationProtocol1;
import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationService1;
import com.syrobex.lib.hessian.io.NullSerializationServerLogger;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.Protocol;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolNegotiationProtocol1;
import com.syrobex.lib.serialization.protocol.negotiation.ProtocolProvider;
import com.syrobex.login.model.LdapLoginConfig;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.viewer.launcher.LdapServerInfoBuilder;
import com.syrobex.viewer.launcher.ServerEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * Each bookmark takes the LDAP servers its server lists; a chosen server that is still listed
 * stays chosen.
 */
class LdapBookmarkUpdaterTest {
    /**
     * Compared with assertEquals after a round trip through JSON and preferences, so equality must
     * hold for rebuilt instances.
     */
    private static final LdapLoginConfig CORP = new LdapLoginConfig("corp", "Corporate", "@");
    private static final LdapLoginConfig LAB = new LdapLoginConfig("lab", "Laboratory", "@");

    private static void answer(HttpExchange exchange) throws IOException {
        // This request header decides which protocol and service the body is decoded for.
        String protocolName = exchange.getRequestHeaders().getFirst("syrobex-application-protocol");
        ApplicationProtocol<?> protocol;
        Object service;
        if (ProtocolNegotiationProtocol1.getInstance().getName().equals(protocolName)) {
            protocol = ProtocolNegotiationProtocol1.getInstance();
            service = new ProtocolProvider() {
                @Override public Set<String> getProtocols() {
                    return ImmutableSet.of(LdapAuthenticationProtocol1.getInstance().getName());
                }
                @Override public boolean containsProtocol(String name) { return getProtocols().contains(name); }
                @Override public Protocol getProtocol(String name) { return null; }
            };
        } else {
            protocol = LdapAuthenticationProtocol1.getInstance();
            // The proxy ignores the method and its arguments; every call returns the same JSON
            // list.
            service = Proxy.newProxyInstance(LdapBookmarkUpdaterTest.class.getClassLoader(),
                    new Class<?>[] { LdapAuthenticationService1.class },
                    (proxy, method, args) -> LdapAuthenticationClient.listToJsonString(List.of(CORP, LAB)));
        }
        // A gzip request is decoded as gzip and the reply encoded the same way, which is why the
        // flag is passed twice and the response header is set.
        boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("content-encoding"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            HessianSerializationProtocol1.getInstance().getServer().invokeMethod(protocol, service,
                    exchange.getRequestBody(), body, gzip, gzip, NullSerializationServerLogger.INSTANCE);
        } catch (Throwable t) {
            // Wrapped because the handler may only throw IOException.
            throw new IOException(t);
        }
        if (gzip) {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        // The body is fully buffered, so the exact length can be sent as a fixed-length response.
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    @Test
    void bookmarksTakeTheLdapServersOfTheirServer() throws Exception {
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context sends every path to answer.
        server.createContext("/", LdapBookmarkUpdaterTest::answer);
        server.start();
        // A node of its own under the user root, removed in finally.
        Preferences node = Preferences.userRoot().node("/Syrobex Medical Systems/LdapBookmarkUpdaterTest");
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The bookmark points at the local server over a direct connection, and its LDAP state
            // has LAB selected.
            ServerEntry bookmark = new ServerEntry("", "", url, false, "", "", true, null, "", 0,
                    ProxyConnectionType.DIRECT, LdapServerInfoBuilder.builder().setSelectedServer(Optional.of(LAB)).build());
            ViewerPreferencesStore store = new ViewerPreferencesStore(node);
            store.saveBookmarks(List.of(bookmark), false);

            // The updater gets the store and the bookmarks loaded from it; reloading afterwards
            // shows what it saved.
            LdapBookmarkUpdater.updateLdapBookmarks(store, store.loadBookmarks());

            ServerEntry updated = store.loadBookmarks().get(0);
            // The servers appear in the order the service returned them.
            assertEquals(List.of(CORP, LAB), updated.getState().getServers());
            assertEquals(Optional.of(LAB), updated.getState().getSelectedServer());
        } finally {
            server.stop(0);
            node.removeNode();
        }
    }
}

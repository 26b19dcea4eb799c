/*
 * Runs a loopback HTTP server that records each request and answers every call with a fixed
 * result. It then calls the Heartbeat service through a proxy built over the HTTP transport. The
 * test checks that the proxy returns the server's result, and that the request went to the
 * service's path carrying the client id given to the transport.
 */
package com.syrobex.jsonrpcserver.lib.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The viewer reaches the JSON-RPC server (the bridge to the COM components) over HTTP: a call
 * names its service in the path and the client, and the server's reply is the call's result.
 */
class JsonRpcHeartbeatTest
{
    @Test
    void theHeartbeatConnectionGivesTheServerId() throws Exception
    {
        List<String> requests = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // transport is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + request);
            // Copies the request id into the reply so the client can pair the answer with its
            // call; the pattern matches both quoted and unquoted numeric ids.
            String id = request.replaceAll(".*\"id\":\"?([0-9]+).*", "$1");
            byte[] reply = ("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"result\":\"server-7\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(reply);
            }
        });
        server.start();
        JsonRpcHttpTransport transport = new JsonRpcHttpTransport("127.0.0.1", server.getAddress().getPort(), "key",
                "IV@test", null, DebugEventRecorder.create(DebugManager.getDefault()));
        try
        {
            Heartbeat heartbeat = JsonRpcProxyFactory.create(Heartbeat.class, transport);

            assertEquals("server-7", heartbeat.connect(10000));
            assertTrue(requests.get(0).startsWith("/Heartbeat "), requests.get(0));
            assertTrue(requests.get(0).contains("\"clientId\":\"IV@test\""), requests.get(0));
        }
        finally
        {
            // Closes the client side first, then stops the server with no delay, whether or not
            // the assertions passed.
            transport.close();
            server.stop(0);
        }
    }
}

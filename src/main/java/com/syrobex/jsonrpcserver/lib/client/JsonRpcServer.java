/*
 * Starts the client side of the JSON-RPC server once per process, keeping the HTTP transport and
 * server actor in static fields. start takes host and port from system properties, picking a free
 * port when none is set, and on Windows may give the actor a launcher for a bundled executable.
 * Later start calls return the address of the transport created first. stop sends a ShutdownEvent
 * to the actor.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.base.Optional;
import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.web.WebServiceActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerError;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.UUID;

public class JsonRpcServer {
    public static final String JSON_RPC_SERVER_SLAVE_PROPERTY = "JsonRpcServer.slave";
    public static final String JSON_RPC_SERVER_PORT_PROPERTY = "JsonRpcServer.port";
    public static final String JSON_RPC_SERVER_HOST_PROPERTY = "JsonRpcServer.host";
    public static final String NAME = "JsonRpcServer";

    private static final String DEFAULT_SLAVE_VALUE = "false";
    private static final String WINDOWS_EXECUTABLE = "JsonRpcServer.exe";
    private static final EventRecorder mEventRecorder = DebugEventRecorder.create(DebugManager.getDefault());
    private static JsonRpcServerActor mServerActor;
    private static JsonRpcHttpTransport mJsonRpcHttpTransport;


    public static synchronized InetSocketAddress start(String clientName, EventBus eventBus,
                                                       SharedEventExecutorThread executor,
                                                       WebServiceActor webServiceActor)
            throws RpcServerError, IOException {
        // Because start is synchronized, two threads cannot both pass this check and create two
        // transports.
        if (mJsonRpcHttpTransport != null) {
            return mJsonRpcHttpTransport.getInetSocketAddress();
        }
        InetAddress localAddr = InetAddress.getLocalHost();
        String clientId = clientName + "@" + localAddr.getHostAddress();
        UUID sessionId = UUID.randomUUID();
        String host = System.getProperty(JSON_RPC_SERVER_HOST_PROPERTY, "localhost");
        int jsonRpcServerPort = getJsonRpcServerPort();
        logTrace("About to create JsonRpcHttpTransport on port[" + jsonRpcServerPort + "] on host[" + host + "]");
        // The same port value goes to both the transport and the launcher, so a launched server
        // listens where the transport expects it.
        mJsonRpcHttpTransport = new JsonRpcHttpTransport(host, jsonRpcServerPort,
                sessionId.toString(), clientId, webServiceActor, mEventRecorder);

        mServerActor = new JsonRpcServerActor(NAME, mJsonRpcHttpTransport, eventBus, executor,
                mEventRecorder, createJsonRpcServerCommandLauncher(jsonRpcServerPort));
        logTrace("JsonRpcServerActor created.");
        return mJsonRpcHttpTransport.getInetSocketAddress();
    }

    private static void logTrace(String mssg) {
        mEventRecorder.info("1128d946-a6f7-454f-a197-6f2039eca276",
                "{1}", new EmitterArgument[]{mEventRecorder.newArgument("message", mssg)});
    }

    private static int getJsonRpcServerPort() throws IOException {
        // An unset property counts as 0; a non-numeric value throws NumberFormatException out of
        // start.
        int port = Integer.parseInt(System.getProperty(JSON_RPC_SERVER_PORT_PROPERTY, "0"));
        if (port == 0) {
            // Binding port 0 lets the operating system choose a free port; the socket is closed at
            // once so the port is free for the server to bind.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        return port;
    }

    /**
     * Before any start this does nothing. It only posts the event and does not wait for the actor
     * to stop.
     */
    public static void stop() {
        if (mServerActor == null) {
            return;
        }
        mServerActor.tell(new ShutdownEvent());
    }

    private static Optional<CommandLauncher> createJsonRpcServerCommandLauncher(int port) throws IOException {
        // No launcher is made when the slave property is true, or on Linux or macOS.
        if (Boolean.parseBoolean(System.getProperty(JSON_RPC_SERVER_SLAVE_PROPERTY, DEFAULT_SLAVE_VALUE)) ||
                PlatformUtilities.isLinux() || PlatformUtilities.isMacOSX()) {
            return Optional.absent();
        } else {
            File javaHome = new File(System.getProperty("java.home"));
            // The executable is looked for beside the runtime, for example java.home C:\app\jre
            // gives C:\app\JsonRpcServer\JsonRpcServer.exe.
            File root = javaHome.getParentFile();
            File rpcServerDir = new File(root, JsonRpcServer.NAME);
            File rpcServerCommand = new File(rpcServerDir, WINDOWS_EXECUTABLE);
            // A missing or non-executable file yields no launcher rather than an error.
            if (!rpcServerCommand.exists() || !rpcServerCommand.canExecute()) {
                return Optional.absent();
            }

            CommandLauncher jsonRpcServerCommandLauncher =
                    new CommandLauncher(JsonRpcServer.NAME, rpcServerCommand.getAbsolutePath());
            jsonRpcServerCommandLauncher.setWorkingDirectory(rpcServerDir);
            // The resulting command line is "JsonRpcServer.exe --auto-shutdown --port <port>", run
            // from the executable's own directory.
            jsonRpcServerCommandLauncher.appendParameter("--auto-shutdown");
            jsonRpcServerCommandLauncher.appendParameter("--port");
            jsonRpcServerCommandLauncher.appendParameter(Integer.toString(port));
            return Optional.of(jsonRpcServerCommandLauncher);
        }
    }
}

/*
 * Plugs Hessian 1.0 remoting into the generic serialization protocol layer. A single shared
 * instance reports its content type and minor version, and it hands out a fresh client or server
 * object on every request. The client builds proxies for an application protocol's service
 * interface through the custom proxy factory, and traces each distinct proxy-creation message
 * once. The server wraps the service implementation in a Hessian skeleton, profiles each call, and
 * reads and writes through the custom Hessian stream wrappers. Faults are written as a complete
 * Hessian reply.
 */
package com.syrobex.lib.hessian.protocol;

import com.caucho.hessian.server.HessianSkeleton;
import com.syrobex.lib.hessian.client.SyrobexHessianProxyFactory;
import com.syrobex.lib.hessian.io.ProfilingSkeleton;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServer;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import TimeUtilities.TimeProvider;

/**
 * Remoting protocol based on Hessian 1.0.
 */
public class HessianSerializationProtocol1 extends AbstractSerializationProtocol {

    public static final String HESSIAN_CONTENT_TYPE = "x-application/hessian";
    /**
     * Created eagerly when the class loads, and the private constructor makes getInstance the only
     * way to obtain it.
     */
    private static final HessianSerializationProtocol1 mInstance = new HessianSerializationProtocol1();

    private HessianSerializationProtocol1() {
        // singleton
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public String getContentType() {
        return HESSIAN_CONTENT_TYPE;
    }

    /**
     * Returns a new client on every call; all clients share only the static set of messages
     * already traced.
     */
    @Override
    public SerializationClient getClient() {
        return new Hessian1SerializationClient();
    }

    @Override
    public SerializationServer getServer() {
        return new Hessian1SerializationServer();
    }

    public static HessianSerializationProtocol1 getInstance() {
        return mInstance;
    }

    static class Hessian1SerializationClient implements SerializationClient {

        /**
         * Shared by every client instance, so a message traced by any client is not traced again.
         * Entries are only ever added, never removed.
         */
        private static Set<String> mLoggedMessages = new HashSet<String>();

        @Override
        public Object createProxy(ApplicationProtocol protocol, URL url, boolean chunking) {
            log("Creating proxy to " + protocol.getName() + " " + protocol.getServiceApi().getSimpleName() + " at " + url); // $NON-NLS-1$ //$NON-NLS-2$
            return new SyrobexHessianProxyFactory(protocol, chunking).create(protocol.getServiceApi(), url);
        }

        /**
         * Traces a message only the first time that exact string is seen. For example, creating
         * several proxies for the same protocol, service and URL produces a single trace line.
         */
        private void log(String string) {
            if (mLoggedMessages.contains(string)) {
                return;
            }
            mLoggedMessages.add(string);
            DebugManager.getDefault().printTrace(string);
        }

    }

    static class Hessian1SerializationServer implements SerializationServer {
        @Override
        public void invokeMethod(ApplicationProtocol protocol, Object serviceImplementation, InputStream requestStream,
                OutputStream responseStream, boolean performChunking, boolean gzipCompression, SerializationServerLogger logger) throws Throwable {

            // The skeleton dispatches each decoded call to serviceImplementation, using the
            // methods of the protocol's service API.
            HessianSkeleton skeleton = new HessianSkeleton(serviceImplementation, protocol.getServiceApi());
            ProfilingSkeleton profiler = new ProfilingSkeleton(skeleton, TimeProvider.DEFAULT, protocol);
            // The chunking flag goes only to the request reader and the gzip flag only to the
            // response writer, so each flag affects one direction of the exchange.
            profiler.invoke(new SyrobexHessianInput(requestStream, protocol, performChunking, logger),
                new SyrobexHessianOutput(responseStream, protocol, gzipCompression, logger));
        }

        @Override
        public void writeFault(ApplicationProtocol protocol, OutputStream httpOutputStream, ServiceException xe,
                boolean gzipCompress, SerializationServerLogger logger) throws IOException {
            SyrobexHessianOutput output = new SyrobexHessianOutput(httpOutputStream, protocol, gzipCompress, logger);
            // The fault has to sit between startReply and completeReply so that the client reads a
            // well-formed Hessian reply envelope rather than a bare fault.
            output.startReply();
            output.writeFault("ServiceException", xe.getMessage(), xe); // $NON-NLS-1$
            output.completeReply();
        }
    }
}

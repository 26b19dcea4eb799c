/*
 * Supplies Burlap-based remoting as a singleton AbstractSerializationProtocol. Its client builds
 * proxies through SyrobexBurlapProxyFactory, and its server dispatches each request through
 * BurlapSkeleton. The server always reads with SyrobexBurlapInput and writes with
 * SyrobexBurlapOutput with gzip off, so in both directions class names are mapped and objects
 * validated by the application protocol. Faults go out as a complete Burlap reply that carries the
 * ServiceException as its detail.
 */
package com.syrobex.lib.hessian.protocol;

import com.caucho.burlap.server.BurlapSkeleton;
import com.syrobex.lib.hessian.client.SyrobexBurlapProxyFactory;
import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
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

/**
 * Remoting protocol based on Burlap, Hessian's XML form.
 */
public class BurlapSerializationProtocol1 extends AbstractSerializationProtocol {

    /**
     * Returned by getContentType; Burlap is XML, hence text/xml.
     */
    public static final String BURLAP_CONTENT_TYPE = "text/xml";
    /**
     * Created eagerly when the class loads; getInstance returns it, and the private constructor
     * stops any other instance being made.
     */
    private static final BurlapSerializationProtocol1 mInstance = new BurlapSerializationProtocol1();

    private BurlapSerializationProtocol1() {
        // singleton
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public String getContentType() {
        return BURLAP_CONTENT_TYPE;
    }

    @Override
    public SerializationClient getClient() {
        return new BurlapSerializationClient();
    }

    @Override
    public SerializationServer getServer() {
        return new SerializationServer() {
            @Override
            public void invokeMethod(ApplicationProtocol<?> protocol, Object service, InputStream inputStream,
                    OutputStream outputStream, boolean requestLogging, boolean responseLogging,
                    SerializationServerLogger logger) throws Throwable {
                // Each request gets a new skeleton, which reads the call from the input, invokes
                // it on service through the protocol's service API interface and writes the result
                // to the output.
                new BurlapSkeleton(service, protocol.getServiceApi()).invoke(
                        new SyrobexBurlapInput(inputStream, protocol, false),
                        new SyrobexBurlapOutput(outputStream, protocol, false));
            }

            @Override
            public void writeFault(ApplicationProtocol<?> protocol, OutputStream outputStream,
                    ServiceException serviceException, boolean responseLogging, SerializationServerLogger logger)
                    throws IOException {
                SyrobexBurlapOutput output = new SyrobexBurlapOutput(outputStream, protocol, false);
                // startReply, writeFault, then completeReply makes a whole reply. The fault code
                // is ServiceException, the message is the exception's message and the detail is
                // the exception itself.
                output.startReply();
                output.writeFault("ServiceException", serviceException.getMessage(), serviceException);
                output.completeReply();
                // Needed because SyrobexBurlapOutput finishes its wrapper only in completeCall,
                // not in completeReply.
                output.finish();
            }
        };
    }

    public static BurlapSerializationProtocol1 getInstance() {
        return mInstance;
    }

    /**
     * Each getClient call returns a new client, but mLoggedMessages is static, so a message is
     * printed once across all clients.
     */
    static class BurlapSerializationClient implements SerializationClient {

        private static Set<String> mLoggedMessages = new HashSet<String>();

        @Override
        public Object createProxy(ApplicationProtocol protocol, URL url, boolean performChunking) {
            // The message holds the protocol name, the interface and the URL, so each distinct
            // proxy target is logged once.
            log("Creating proxy to " + protocol.getName() + " " + protocol.getServiceApi().getSimpleName() + " at " + url); // $NON-NLS-1$ //$NON-NLS-2$
            return new SyrobexBurlapProxyFactory(protocol).create(protocol.getServiceApi(), url);
        }

        /**
         * Prints a debug message only the first time this exact string is seen; later repeats
         * return at once.
         */
        private void log(String string) {
            if (mLoggedMessages.contains(string)) {
                return;
            }
            mLoggedMessages.add(string);
            DebugManager.getDefault().printDebug(string);
        }

    }
}

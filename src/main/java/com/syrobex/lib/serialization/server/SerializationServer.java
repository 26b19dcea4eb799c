package com.syrobex.lib.serialization.server;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The server side of the serialization implementation.
 */
public interface SerializationServer {
    /**
     * Invokes the specified method on the specified service, passing arguments deserialized from a stream
     * compatible with the specified application protocol.
     *
     * @param protocol      the application protocol used to communicate with the client
     * @param service       the service on which to invoke the method
     * @param inputStream   the stream from which arguments will be read
     * @param outputStream  the stream to which the result will be written
     * @param requestLogging whether request contents should be logged
     * @param responseLogging whether response contents should be logged
     * @param logger        the logger for logging new clients and invocations
     * @throws Throwable
     */
    void invokeMethod(
            ApplicationProtocol<?> protocol,
            Object service,
            InputStream inputStream,
            OutputStream outputStream,
            boolean requestLogging,
            boolean responseLogging,
            SerializationServerLogger logger) throws Throwable;

    /**
     * Writes a failed Response.
     *
     * @param protocol     the application protocol used to communicate with the client
     * @param outputStream the stream to which the result will be written
     * @param serviceException the exception to write as the fault
     * @param responseLogging whether response contents should be logged
     * @param logger        the logger for logging new clients and invocations
     * @throws IOException
     */
    void writeFault(
            ApplicationProtocol<?> protocol,
            OutputStream outputStream,
            ServiceException serviceException,
            boolean responseLogging,
            SerializationServerLogger logger) throws IOException;
}

/*
 * Writes one object to a stream, or reads one back, in plain Burlap without gzip. Each call builds
 * a fresh SyrobexBurlapOutput or SyrobexBurlapInput bound to the given application protocol, so
 * class names are mapped and objects validated on every call. writeObject finishes the output
 * before it flushes the caller's stream. readObject turns a HessianProtocolException raised while
 * reading into UnsupportedProtocolException.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.HessianProtocolException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads single objects in Burlap (XML) form with an application protocol.
 */
public class BurlapUtilities {

    /**
     * The stream is flushed but not closed.
     */
    public static void writeObject(final ApplicationProtocol applicationProtocol, final OutputStream outputStream,
                                   final Object object) throws IOException {
        final SyrobexBurlapOutput output = new SyrobexBurlapOutput(outputStream, applicationProtocol, false);
        output.writeObject(object);
        output.finish();
        outputStream.flush();
    }

    /**
     * The stream is left open. An object that the protocol does not know is refused with
     * UnsupportedProtocolException.
     */
    public static Object readObject(final ApplicationProtocol applicationProtocol, final InputStream inputStream)
            throws IOException, UnsupportedProtocolException {
        try {
            // Passing false means InputStreamWrapper hands inputStream to the parser as is, with
            // no gzip layer, so no gzip header is expected.
            return new SyrobexBurlapInput(inputStream, applicationProtocol, false).readObject();
        } catch (HessianProtocolException e) {
            throw new UnsupportedProtocolException(e);
        }
    }
}

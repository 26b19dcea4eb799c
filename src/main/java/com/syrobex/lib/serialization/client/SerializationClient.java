package com.syrobex.lib.serialization.client;

import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;

/**
 * The client side of the serialization implementation.
 */
public interface SerializationClient {
    /**
     * Creates a proxy of the protocol's service API that sends its calls to the service at url.
     */
    Object createProxy(ApplicationProtocol protocol, URL url, boolean performChunking);
}

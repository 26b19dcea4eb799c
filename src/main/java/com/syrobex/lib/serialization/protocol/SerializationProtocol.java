package com.syrobex.lib.serialization.protocol;

import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.server.SerializationServer;

/**
 * A SerializationProtocol is what goes between the client and the server. It provides the
 * {@link SerializationClient} and {@link SerializationServer} that encode and decode the messages, while the
 * {@link ApplicationProtocol} translates the contents of those messages.
 */
public interface SerializationProtocol extends Protocol {

    /**
     * Lower-case keys naming the serialization protocol and application protocol a message uses.
     * Client and server share these constants so both spell them the same.
     */
    String IMS_SERIALIZATION_PROTOCOL = "syrobex-serialization-protocol";
    String IMS_APPLICATION_PROTOCOL = "syrobex-application-protocol";
    /** The host name of the machine that serves the content */
    String IMS_SERVICE_HOST = "syrobex-service-host";
    /**
     * Lower-case key names. CONTENT_ENCODING_GZIP is the gzip value for the content-encoding key.
     */
    String CONTENT_ENCODING = "content-encoding";
    String CONTENT_ENCODING_GZIP = "gzip";
    String CONTENT_TYPE = "content-type";

    /**
     * @return The MIME type of the messages (htm, image/jpeg, ...)
     */
    String getContentType();

    /**
     * @return The underlying {@link SerializationClient} client implementation
     */
    SerializationClient getClient();

    /**
     * @return The underlying {@link SerializationServer} server implementation
     */
    SerializationServer getServer();

}

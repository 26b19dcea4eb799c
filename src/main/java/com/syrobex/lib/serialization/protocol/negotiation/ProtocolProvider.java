package com.syrobex.lib.serialization.protocol.negotiation;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.Protocol;

import java.util.Set;

/**
 * Lets a client learn which application protocols a server supports. Protocols are identified by
 * name across all three methods, so a name from getProtocols can be passed to containsProtocol or
 * getProtocol.
 */
public interface ProtocolProvider {

    /**
     * Returns the collection of application protocols that the server supports, by their name.
     *
     * @return the application protocols supported by the server
     * @throws ServiceException
     */
    public Set<String> getProtocols() throws ServiceException;

    /**
     * Queries if the server supports the application protocol.
     *
     * @param name the name of the application protocol to check for support
     * @return {@code true} if the server supports the application protocol
     */
    public boolean containsProtocol(String name);

    /**
     * Returns the protocol object for a protocol that the server supports.
     *
     * @param name the name of the protocol to get information about.
     * @return The protocol if supported, or {@code null} if the server does not support it.
     */
    public Protocol getProtocol(String name);

}

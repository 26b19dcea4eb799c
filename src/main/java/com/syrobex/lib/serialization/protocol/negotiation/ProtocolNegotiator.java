package com.syrobex.lib.serialization.protocol.negotiation;

import com.syrobex.lib.serialization.protocol.Protocol;

import java.util.List;

/**
 * Picks the protocol a client and server will share. Returns null, not an exception, when nothing
 * fits.
 */
public interface ProtocolNegotiator {

    /**
     * Negotiates the protocol which should be used between client and server.
     *
     * @param clientProtocols A list of protocols supported by the client in order of desired preference.
     * @return The protocol which should be used, or null if no protocol could be negotiated.
     */
    <T extends Protocol> T negotiate(List<T> clientProtocols);

}

/*
 * Provides a single shared application protocol whose service API is ProtocolProvider and whose
 * minor version is "0". The constructor is private, so callers obtain it through getInstance.
 */
package com.syrobex.lib.serialization.protocol.negotiation;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ProtocolNegotiationProtocol1 extends AbstractApplicationProtocol<ProtocolProvider> {

    /**
     * Created eagerly when the class initializes, so every getInstance call returns this same
     * object.
     */
    private static final ProtocolNegotiationProtocol1 mInstance = new ProtocolNegotiationProtocol1();
    private static final String MINOR_VERSION = "0";

    private ProtocolNegotiationProtocol1() {
    }

    @Override
    public Class<ProtocolProvider> getServiceApi() {
        return ProtocolProvider.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the single instance of this object.
     *
     * @return the single instance
     */
    public static ProtocolNegotiationProtocol1 getInstance() {
        return mInstance;
    }

}

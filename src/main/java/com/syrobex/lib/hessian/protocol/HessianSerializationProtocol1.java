package com.syrobex.lib.hessian.protocol;

import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.server.SerializationServer;

/**
 * Remoting protocol based on Hessian 1.0.
 */
public class HessianSerializationProtocol1 extends AbstractSerializationProtocol {

    public static final String HESSIAN_CONTENT_TYPE = "x-application/hessian";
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

    @Override
    public SerializationClient getClient() {
        return new HessianSerializationProtocol1$Hessian1SerializationClient();
    }

    @Override
    public SerializationServer getServer() {
        return new HessianSerializationProtocol1$Hessian1SerializationServer();
    }

    public static HessianSerializationProtocol1 getInstance() {
        return mInstance;
    }
}

package com.syrobex.lib.hessian.protocol;

import com.syrobex.lib.hessian.client.SyrobexBurlapProxyFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

class BurlapSerializationProtocol1$BurlapSerialiationClient implements SerializationClient {

    private static Set<String> mLoggedMessages = new HashSet<String>();

    @Override
    public Object createProxy(ApplicationProtocol protocol, URL url, boolean performChunking) {
        log("Creating proxy to " + protocol.getName() + " " + protocol.getServiceApi().getSimpleName() + " at " + url); // $NON-NLS-1$ //$NON-NLS-2$
        return new SyrobexBurlapProxyFactory(protocol).create(protocol.getServiceApi(), url);
    }

    private void log(String string) {
        if (mLoggedMessages.contains(string)) {
            return;
        }
        mLoggedMessages.add(string);
        DebugManager.getDefault().printDebug(string);
    }

}

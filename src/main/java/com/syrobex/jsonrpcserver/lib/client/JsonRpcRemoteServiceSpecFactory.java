/*
 * Registers, during class initialisation, the creator that RpcServiceSpecFactory uses for
 * JSONRPC2Request specs, and offers create as the way to reach it. Because create is static,
 * calling it first runs the static block, so the creator is already registered when
 * RpcServiceSpecFactory.create looks it up.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpecFactory;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpecFactory.Creator;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.util.UUID;

class JsonRpcRemoteServiceSpecFactory {

    static {
        RpcServiceSpecFactory.register(JSONRPC2Request.class, new Creator<JSONRPC2Request>() {
            @Override
            public RpcServiceSpec<JSONRPC2Request> create(Class<?> serviceClass,
                    Optional<RpcCallbackHandlerInterface> callbackHandler) {
                String clsid = RpcServiceSpecFactory.findField(serviceClass, "CLSID");
                // A service class with a CLSID field becomes a COM control spec. Each such spec
                // gets a fresh instance id: a random UUID with its four hyphens removed, which
                // leaves 32 hex characters and so fits the \w{32} group in the handler's CLSID
                // pattern.
                if (clsid != null) {
                    //JsonRpcComControlSpec
                    String instanceId = UUID.randomUUID().toString().replaceAll("-", "");
                    return new JsonRpcComControlSpec(clsid, instanceId, serviceClass, callbackHandler);
                } else {
                    //JsonRpcSimpleServiceSpec
                    String serviceName = RpcServiceSpec.remoteServiceNameFromClass(serviceClass);
                    Class<? extends Throwable> exceptionClass =
                            (Class<? extends Throwable>) RpcServiceSpec.findExceptionClass(serviceClass);
                    return new JsonRpcSimpleServiceSpec(serviceName, serviceClass, callbackHandler, exceptionClass);
                }

            }
        });
    }

    public static RpcServiceSpec<JSONRPC2Request> create(Class<?> serviceClass,
            Optional<RpcCallbackHandlerInterface> callbackHandler) {
        return RpcServiceSpecFactory.create(JSONRPC2Request.class, serviceClass, callbackHandler);
    }

}

/*
 * Creates dynamic proxies for remote services: a service class is first turned into a JSON-RPC
 * spec, and the spec's proxy class is then implemented by a JsonRpcInvocationHandler bound to the
 * transport.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public class JsonRpcProxyFactory {

    public static <T> T create(Class<?> serviceClass, JsonRpcTransport transport) {
        RpcServiceSpec<JSONRPC2Request> spec = JsonRpcRemoteServiceSpecFactory.create(
                serviceClass, Optional.<RpcCallbackHandlerInterface>absent());
        return create(spec, transport);
    }

    public static <T> T create(RpcServiceSpec<JSONRPC2Request> rpcServiceSpec,
            JsonRpcTransport transport) {
        // A null executor makes the handler run its future listeners inline.
        return create(rpcServiceSpec, transport, null);
    }

    public static <T> T create(RpcServiceSpec<JSONRPC2Request> rpcServiceSpec,
                               JsonRpcTransport transport, Executor executor) {
        JsonRpcInvocationHandler handler = new JsonRpcInvocationHandler(rpcServiceSpec, transport, executor);
        Class proxyClass = rpcServiceSpec.getProxyClass();
        // The proxy implements only the spec's proxy class and uses that class's loader; the cast
        // to T is unchecked, so a wrong T fails at the caller's assignment.
        return (T) Proxy.newProxyInstance(proxyClass.getClassLoader(), new Class<?>[]{proxyClass},
                handler);
    }
}

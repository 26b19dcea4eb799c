/*
 * Routes server-pushed events to methods of a local callback handler. The constructor scans the
 * spec's handler for methods annotated with RpcEventCallback and indexes them by method name.
 * register and unregister hand the spec to a transport, so that it starts or stops delivering
 * events to a receiver. invoke looks up the method for an event and converts each data value to
 * the matching parameter type. It then calls the method either on the given executor or inline on
 * the caller's thread.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.tools.lib.rpc.common.Utils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;

import javax.activation.UnsupportedDataTypeException;

public class RpcCallbackHandler<REQUEST, RESPONSE> {

    final RpcServiceSpec<REQUEST> mRpcServiceSpec;
    private final ConcurrentMap<String, Method> mCallbacks;
    /**
     * When absent, invoke runs callbacks synchronously on the calling thread.
     */
    private final Optional<Executor> mExecutor;

    public RpcCallbackHandler(RpcServiceSpec<REQUEST> rpcServiceSpec)
            throws IllegalArgumentException, IllegalAccessException {
        this(rpcServiceSpec, null);
    }

    @SuppressWarnings("unused")
    public RpcCallbackHandler(RpcServiceSpec<REQUEST> rpcServiceSpec, Executor executor)
            throws IllegalArgumentException, IllegalAccessException {
        mRpcServiceSpec = rpcServiceSpec;
        // Fails with IllegalStateException if the handler has two annotated public methods sharing
        // a name, such as overloads.
        mCallbacks = getEventHandlers(rpcServiceSpec.getCallbackHandler());
        mExecutor = Optional.fromNullable(executor);
    }

    public ListenableFuture<RESPONSE> register(RpcTransport<REQUEST, RESPONSE> transport, EventReceiver receiver) {
        return transport.registerEventReceiver(mRpcServiceSpec, receiver);
    }

    public ListenableFuture<RESPONSE> unregister(RpcTransport<REQUEST, RESPONSE> transport) {
        return transport.deregisterEventReceiver(mRpcServiceSpec);
    }

    public boolean invoke(final String eventName, List<Object> data, final EventRecorder recorder)
            throws UnsupportedDataTypeException {
        final Method method = mCallbacks.get(eventName);
        // An event with no annotated method returns false without running anything.
        if (method == null) {
            return false;
        }

        Class<?>[] parameterTypes = method.getParameterTypes();
        final List<Object> convertedData = Lists.newArrayList();
        int index = 0;
        // Values map to parameters by position, so data must not hold more values than the method
        // has parameters; an extra value throws ArrayIndexOutOfBoundsException before anything
        // runs.
        for (Object value : data) {
            convertedData.add(Utils.convertObject(parameterTypes[index++], value));
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Always present when this runs, because mCallbacks is only non-empty when the
                // spec has a handler.
                RpcCallbackHandlerInterface rchi = mRpcServiceSpec.getCallbackHandler().get();
                try {
                    method.invoke(rchi, convertedData.toArray());
                } catch (Exception e) {
                    recorder.error("3caf0da7-3c1d-4ab5-b62d-fe9ebf83e179", e, "Failed invoke method {1} on event "
                            + "callback handler {2}.", new EmitterArgument[] { recorder.newArgument("method", eventName),
                            recorder.newArgument("handler", rchi.getClass().getSimpleName()) });
                }
            }
        };

        if (mExecutor.isPresent()) {
            mExecutor.get().execute(runnable);
        } else {
            runnable.run();
        }

        return true;
    }

    static ConcurrentMap<String, Method> getEventHandlers(Optional<RpcCallbackHandlerInterface> callbackHandler) {
        ConcurrentMap<String, Method> handlers = Maps.newConcurrentMap();
        if (!callbackHandler.isPresent()) {
            return handlers;
        }

        Class<?> handlerClass = callbackHandler.get().getClass();
        // getMethods returns public methods, inherited ones included, so annotated non-public
        // methods are never registered.
        Method[] methods = handlerClass.getMethods();
        for (Method method : methods) {
            if (method.getAnnotation(RpcEventCallback.class) == null) {
                continue;
            }
            String eventName = method.getName();
            Preconditions.checkState(!handlers.containsKey(eventName), MessageFormat.format(
                    "{0} already has an annotated event handler for the method {1}.", handlerClass.getName(), eventName));
            handlers.put(eventName, method);
        }

        if (handlers.isEmpty()) {
            MessageFormat.format("{0} must have at least one method annotated with {1}.", handlerClass.getName(),
                    RpcEventCallback.class.getSimpleName());
        }

        return handlers;
    }
}

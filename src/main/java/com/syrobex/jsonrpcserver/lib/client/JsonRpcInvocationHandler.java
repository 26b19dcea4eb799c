/*
 * Turns each call on a dynamic proxy into a JSON-RPC request and adapts the reply to the called
 * method's declared return type. invoke builds the request from the service spec and answers
 * instanceCLSID locally from that request's named params. For every other method it sends the
 * request through the transport and then wraps the pending response in a TaskFuture or
 * ListenableFuture, or blocks for it. getResultSynchronously decodes replies: a ComControl return
 * type becomes a new proxy for the instance the server names, and error replies raise
 * RpcInvocationError. Future listeners run on the executor given at construction, or inline when
 * that was null.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.ExecutionContext;
import com.syrobex.tools.lib.concurrent.task.TaskContext;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskPromiseFuture;
import com.syrobex.tools.lib.rpc.client.RpcInvocationError;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.syrobex.tools.lib.rpc.common.Utils;
import com.syrobex.win32com.ComControl;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.UnsupportedDataTypeException;

import net.minidev.json.JSONObject;

public class JsonRpcInvocationHandler implements InvocationHandler {
    /**
     * Matches "[id]:rest", where id is exactly 32 word characters: group 1 is the instance id and
     * group 2 the class id, the same layout getInstanceCLSID produces.
     */
    private static final Pattern CLSID_PATTERN = Pattern.compile("\\[(\\w{32})\\]:(.+)");
    private static final int INSTANCE_ID_REGEX_INDEX = 1;
    private static final int CLASS_ID_REGEX_INDEX = 2;
    private final RpcServiceSpec<JSONRPC2Request> mRpcServiceSpec;
    private final JsonRpcTransport mTransport;
    private final Executor mExecutor;

    public JsonRpcInvocationHandler(RpcServiceSpec<JSONRPC2Request> spec, JsonRpcTransport transport,
                                    Executor executor) {
        mRpcServiceSpec = spec;
        mTransport = transport;
        // A null executor becomes a run-inline executor, so mExecutor is never null for the
        // listeners below.
        mExecutor = createExecutor(executor);
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws Exception {
        try {
            JSONRPC2Request request = mRpcServiceSpec.createRequest(method, args);
            // instanceCLSID is answered without any network traffic, but only after createRequest,
            // because its answer comes from that request's params.
            if (returnsId(method)) {
                return getInstanceCLSID(request);
            }
            ListenableFuture<JSONRPC2Response> future = mTransport.sendRequest(mRpcServiceSpec, request);
            // Both future kinds return at once, with completion left to a listener; any other
            // return type blocks the calling thread until the reply arrives.
            if (returnsTaskFuture(method)) {
                return getTaskFuture(method, future);
            }
            if (returnsListenableFuture(method)) {
                return getListenableFuture(method, future);
            }
            return getResultSynchronously(method, future);
        } catch (Exception e) {
            throw mRpcServiceSpec
                    .buildException("Failed to invoke method: " + mRpcServiceSpec.getRemoteServiceName() + "." +
                            method.getName(), e);
        }
    }

    @VisibleForTesting
    Object getTaskFuture(final Method method, final ListenableFuture<JSONRPC2Response> future) {
        // The promise is completed from a listener that runs only once the transport future is
        // done, so getResultSynchronously's get() returns without waiting; decode or remote errors
        // mark the promise failed instead of escaping.
        TaskContext context = new TaskContext(method.getName(), mRpcServiceSpec.getRemoteServiceName(), null);
        final TaskPromiseFuture promise = new TaskPromiseFuture(ExecutionContext.createExecutionContext(
                context, "Invoking remote method."), createInvoker());
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    //noinspection unchecked
                    promise.setResult(getResultSynchronously(method, future));
                } catch (UnsupportedDataTypeException | InterruptedException | ExecutionException |
                        RpcInvocationError e) {
                    promise.setFailed(e);
                } catch (RuntimeException e) {
                    promise.setFailed(e);
                }
            }
        }, mExecutor);
        return promise.getTaskFuture();
    }

    @VisibleForTesting
    Object getListenableFuture(final Method method, final ListenableFuture<JSONRPC2Response> future) {
        // Mirrors getTaskFuture with a plain SettableFuture: a remote error reaches the caller as
        // the cause of the ExecutionException thrown by result.get().
        final SettableFuture result = SettableFuture.create();
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    //noinspection unchecked
                    result.set(getResultSynchronously(method, future));
                } catch (UnsupportedDataTypeException | InterruptedException | ExecutionException |
                        RpcInvocationError e) {
                    result.setException(e);
                } catch (RuntimeException e) {
                    result.setException(e);
                }
            }
        }, mExecutor);
        return result;
    }

    private Invoker createInvoker() {
        // The promise receives an Invoker that hands work to the same executor the listeners use.
        return mExecutor::execute;
    }

    static Executor createExecutor(Executor executor) {
        // With Runnable::run, a listener runs on the thread that completes the transport future,
        // or on the adding thread if the future is already done.
        return executor == null ? Runnable::run : executor;
    }

    static boolean returnsTaskFuture(Method method) {
        // Compares classes exactly, so a method declared to return a subtype of TaskFuture falls
        // through to the blocking path.
        return method.getReturnType() == TaskFuture.class;
    }

    static boolean returnsListenableFuture(Method method) {
        return method.getReturnType() == ListenableFuture.class;
    }

    private static boolean returnsId(Method method) {
        // Matched by name alone, whatever the method's parameters or return type.
        return "instanceCLSID".equals(method.getName());
    }

    private static String getInstanceCLSID(JSONRPC2Request request) {
        String clsid = (String) request.getNamedParams().get("clsid");
        String instanceId = (String) request.getNamedParams().get("instance_id");
        // Yields "[instance]:clsid", the form CLSID_PATTERN parses back in createProxyClass.
        return String.format("[%s]:%s", instanceId, clsid);
    }

    Object getResultSynchronously(Method method, ListenableFuture<JSONRPC2Response> future)
            throws InterruptedException, ExecutionException, UnsupportedDataTypeException, RpcInvocationError {
        JSONRPC2Response response = future.get();
        if (response.indicatesSuccess()) {
            Type methodReturnType = getMethodReturnType(method);
            Object result = response.getResult();
            // A ComControl result arrives as a string naming the remote instance and is turned
            // into a proxy rather than converted.
            if (methodReturnType instanceof Class
                    && ComControl.class.isAssignableFrom((Class<?>) methodReturnType)) {
                DebugUtilities.printDebug("Received ComControl return value, constructing proxy for %s.",
                        methodReturnType);
                return createProxyClass((Class<?>) methodReturnType, (String) result);
            }
            // For future-returning methods this converts to the unwrapped type argument, not to
            // the future class.
            return Utils.convertObject(methodReturnType, response.getResult());
        } else {
            JSONRPC2Error error = response.getError();
            JSONObject data = (JSONObject) error.getData();
            String message = error.getMessage();
            // When error data is present it is cast to a JSON object whose "message" entry
            // replaces the top-level error message.
            if (data != null) {
                message = data.get("message").toString();
            }
            throw new RpcInvocationError(message);
        }
    }

    /**
     * A TaskFuture or ListenableFuture return type yields its first type argument, so
     * ListenableFuture<Foo> gives Foo and ListenableFuture<List<Foo>> gives List. Other types are
     * returned as declared.
     */
    private static Type getMethodReturnType(Method method) {
        Type genericReturnType = method.getGenericReturnType();
        Type type;
        if (genericReturnType instanceof ParameterizedType
                && (returnsTaskFuture(method) || returnsListenableFuture(method))) {
            type = ((ParameterizedType) genericReturnType).getActualTypeArguments()[0];
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            }
        } else {
            // A raw TaskFuture or ListenableFuture with no type argument also lands here and
            // yields the future class itself.
            type = method.getReturnType();
        }
        return type;
    }

    private Object createProxyClass(Class<?> type, String clsidResult) {
        Matcher matcher = CLSID_PATTERN.matcher(clsidResult);
        // A reply that does not match, such as one with an id shorter than 32 characters, raises
        // IllegalStateException, which invoke then wraps.
        if (!matcher.matches()) {
            throw new IllegalStateException(String.format("Server returned illegal CLSID: %s", clsidResult));
        }
        String instanceId = matcher.group(INSTANCE_ID_REGEX_INDEX);
        String clsid = matcher.group(CLASS_ID_REGEX_INDEX);
        // The child proxy shares this handler's transport and executor and has no callback
        // handler.
        return JsonRpcProxyFactory.create(new JsonRpcComControlSpec(clsid, instanceId, type, Optional.absent()),
                mTransport, mExecutor);
    }
}

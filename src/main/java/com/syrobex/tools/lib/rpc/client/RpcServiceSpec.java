/*
 * Abstract description of one remote service: its remote name, proxy class, optional local
 * callback handler and optional exception type. Subclasses supply createRequest to turn a proxied
 * method call or a named-argument map into a REQUEST; the target-host variant throws unless
 * overridden. buildException produces the error used for server failures. The static helpers
 * derive a remote name and an exception class from a proxy class.
 */
package com.syrobex.tools.lib.rpc.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class RpcServiceSpec<REQUEST> {

    private final String mRemoteServiceName;
    private final Class<?> mProxyClass;
    private final Optional<String> mLocalServiceName;
    private final Optional<RpcCallbackHandlerInterface> mCallbackHandler;
    private final Optional<Class<?>> mExceptionClass;

    public RpcServiceSpec(String remoteServiceName, Class<?> proxyClass,
            Optional<RpcCallbackHandlerInterface> callbackHandler, Class<?> exceptionClass) {
        mRemoteServiceName = Preconditions.checkNotNull(remoteServiceName);
        mProxyClass = Preconditions.checkNotNull(proxyClass);
        mCallbackHandler = Preconditions.checkNotNull(callbackHandler);
        if (callbackHandler.isPresent()) {
            // The local service name is read from the handler once, at construction; a null name
            // yields absent.
            mLocalServiceName = Optional.<String> fromNullable(callbackHandler.get().getServiceName());
        } else {
            mLocalServiceName = Optional.absent();
        }
        mExceptionClass = Optional.<Class<?>> fromNullable(exceptionClass);
    }

    public abstract REQUEST createRequest(Method method, Object[] args);

    public abstract REQUEST createRequest(String methodName, Map<String, Object> args);

    @SuppressWarnings("unused")
    public REQUEST createRequest(Method method, Object[] args, String targetHost) {
        throw new UnsupportedOperationException("This server does not support creating requests with a target host: "
                + getClass());
    }

    public final Class<?> getProxyClass() {
        return mProxyClass;
    }

    public final Optional<RpcCallbackHandlerInterface> getCallbackHandler() {
        return mCallbackHandler;
    }

    public final String getRemoteServiceName() {
        return mRemoteServiceName;
    }

    public final Optional<String> getLocalServiceName() {
        return mLocalServiceName;
    }

    public final Optional<Class<?>> getExceptionClass() {
        return mExceptionClass;
    }

    public final Exception buildException(String message, Throwable cause) {
        if (!mExceptionClass.isPresent()) {
            // With no exception class configured, failures fall back to RpcServerError.
            return new RpcServerError(message, cause);
        }
        try {
            // The class needs a public (String, Throwable) constructor; if it is missing or
            // construction fails, a RuntimeException wrapping the cause is thrown rather than
            // returned.
            Constructor<?> ctor = mExceptionClass.get().getConstructor(String.class, Throwable.class);
            return (Exception) ctor.newInstance(message, cause);
        } catch (Exception ex) {
            throw new RuntimeException("Cannot construct Exception class " + mExceptionClass.get().getSimpleName(), ex);
        }
    }

    public static String remoteServiceNameFromClass(Class<?> clazz) {
        Class<?>[] interfaces = clazz.getInterfaces();
        // Uses only directly declared interfaces: for a class FooImpl implementing Foo the result
        // is Foo, and a class with no interfaces yields its own simple name.
        if (interfaces.length > 0) {
            return interfaces[0].getSimpleName();
        }
        return clazz.getSimpleName();
    }

    public static Class<?> findExceptionClass(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        Class<?>[] childClasses = clazz.getClasses();
        for (Class<?> childClass : childClasses) {
            if (Exception.class.isAssignableFrom(childClass)) {
                return childClass;
            }
        }
        // getClasses lists public member classes; if none extends Exception, the search repeats on
        // the superclass and ends with null past Object.
        return findExceptionClass(clazz.getSuperclass());
    }

}

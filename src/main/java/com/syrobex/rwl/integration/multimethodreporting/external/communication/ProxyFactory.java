/*
 * Turns an interface into a remote stub. Each call on the proxy is captured as a
 * ReflectionBasedAction holding the method name, declared parameter types and arguments, and is
 * passed to an ActionExecutor. On the receiving side the action replays the call by looking the
 * method up by name and types on the target object. Failures are translated: link problems become
 * ProxyException, and other failures are unwrapped to their cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;

public class ProxyFactory {
    public static <I> I createProxy(Class<I> interfaze, final ActionExecutor<I> actionExecutor) {
        @SuppressWarnings("SuspiciousInvocationHandlerImplementation")
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                // Declared parameter types are used instead of the arguments' runtime classes, so
                // overloads resolve exactly and null arguments still work when the method is
                // looked up again.
                Class<?>[] parameterTypes = method.getParameterTypes();
                try {
                    Action<I, ? extends Serializable> action = new ReflectionBasedAction<>(method.getName(), parameterTypes, args);
                    return actionExecutor.doAction(action);
                } catch (DisconnectException e) {
                    // Link failures surface as ProxyException rather than as the connection's own
                    // exception types, which the interface methods do not declare.
                    throw new ProxyException(e);
                } catch (TimeoutException e) {
                    throw new ProxyException(e);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before failing so code further up the stack
                    // can still see it.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Unexpected interrupt", e);
                } catch (ExecutionException e) {
                    // Rethrows the cause carried by the ExecutionException instead of the wrapper
                    // itself.
                    throw e.getCause();
                }
            }
        };

        // We need to suppress the warnings here, but we have no choice but to cast
        @SuppressWarnings("unchecked")
        I result = (I) Proxy.newProxyInstance(interfaze.getClassLoader(), new Class[]{interfaze}, handler);
        return result;
    }

    /**
     * Carries a method call by name, so it can be replayed against whatever object the receiving
     * side supplies to doIt.
     */
    private static final class ReflectionBasedAction<I, R extends Serializable> implements Action<I, R> {

        private final String mMethodName;
        private final Class<?>[] mParameterTypes;
        private final Object[] mArgs;

        public ReflectionBasedAction(String methodName, Class<?>[] parameterTypes, Object[] args) {
            mMethodName = methodName;
            mParameterTypes = parameterTypes;
            mArgs = args;
        }

        @Override
        @SuppressWarnings("unchecked")
        public R doIt(I o) throws Throwable {
            Method method;
            try {
                // getMethod searches the target's runtime class and finds only public methods,
                // including inherited ones, that match the exact declared parameter types.
                method = o.getClass().getMethod(mMethodName, mParameterTypes);
                return (R) method.invoke(o, mArgs);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("Could not find this method: " + mMethodName, e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Unexpected IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so that the exception thrown is the target method's
                // own.
                throw e.getCause();
            }
        }

        @Override
        public String getName() {
            return mMethodName;
        }
    }
}

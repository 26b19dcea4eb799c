/*
 * Calls static methods of a factory class that is looked up by name, limited to the ReflectionApi
 * entries given at construction. invoke resolves the class and method again on every call. It
 * wraps any failure in an ExecutionException, including a missing class, a mismatched signature or
 * an exception thrown by the target. An unregistered name throws IllegalArgumentException instead.
 * isFactoryPresent and validateApi let a caller check beforehand that the class loads and that
 * each registered signature resolves.
 */
package com.syrobex.tools.lib.reflection;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ReflectionApiInvoker {

    private final String mFactoryClassName;
    /**
     * Keyed by method name, so a later entry with the same name replaces an earlier one.
     */
    private Map<String, ReflectionApi> mApiMap = Maps.newHashMap();

    public ReflectionApiInvoker(final String factoryClassName, final List<ReflectionApi> apiList) {
        mFactoryClassName = factoryClassName;
        for (ReflectionApi api : apiList) {
            mApiMap.put(api.getMethodName(), api);
        }
    }

    /**
     * Invokes the static method of the factory class that is registered under the given name.
     *
     * @param definedMethodName the name of the registered api to invoke
     * @param args the arguments passed to the static method
     * @return the value returned by the invoked method
     */
    public Object invoke(final String definedMethodName, Object... args) throws ExecutionException {
        final ReflectionApi reflectedApi = mApiMap.get(definedMethodName);

        if (reflectedApi == null) {
            throw new IllegalArgumentException("Unknown api : " + definedMethodName);
        }

        try {
            final Class<?> instantiatedClass = Class.forName(mFactoryClassName);
            // getDeclaredMethod looks only at the factory class itself, so an inherited method is
            // not found.
            final Method method = instantiatedClass.getDeclaredMethod(reflectedApi.getMethodName(), reflectedApi.getParameters());
            return method.invoke(null, args);
        } catch (Throwable e) {
            throw new ExecutionException("Failed to invoke <" + definedMethodName +">:" + e.getMessage(), e);
        }
    }

    public boolean isFactoryPresent() {
        try {
            Class.forName(mFactoryClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public final boolean validateApi() {
        int error = 0;

        // Checks every entry rather than stopping at the first failure, so each unresolved method
        // gets its own warning.
        for(ReflectionApi api : mApiMap.values()) {
            try {
                final Class<?> instantiatedClass = Class.forName(mFactoryClassName);
                final Method method = instantiatedClass.getDeclaredMethod(api.getMethodName(), api.getParameters());
            } catch (Throwable e) {
                DebugManager.getDefault().printWarning("ReflectionApiInvoker: Unresolved method<" + api.getMethodName() + "> " + e.getMessage());
                error ++;
            }
        }
        return error == 0;
    }
}

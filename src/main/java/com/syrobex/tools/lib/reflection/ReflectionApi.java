/*
 * Describes a static factory method by its name and parameter types, so that it can be looked up
 * through reflection.
 */
package com.syrobex.tools.lib.reflection;

import java.util.Arrays;

/**
 * A static method of a factory class that is called through reflection: its name and the types of
 * its parameters.
 */
public class ReflectionApi {
    private final String mMethodName;
    private final Class<?>[] mParameters;

    public ReflectionApi(final String methodName, final Class<?>... parameters) {
        mMethodName = methodName;
        // The array is copied here and in getParameters so that no caller can change the stored
        // types.
        mParameters = parameters.clone();
    }

    public String getMethodName() {
        return mMethodName;
    }

    public Class<?>[] getParameters() {
        return mParameters.clone();
    }

    @Override
    public String toString() {
        return mMethodName + Arrays.toString(mParameters);
    }
}

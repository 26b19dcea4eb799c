/*
 * Dispatches resolve to the resolver registered for an object's exact runtime class; null and
 * unregistered objects come back unchanged.
 */
package com.syrobex.lib.hessian.io;

import java.util.HashMap;
import java.util.Map;

public class CompositeObjectResolver implements ObjectResolver {

    private final Map<Class, ObjectResolver> mResolverMap = new HashMap<>();

    /**
     * A second resolver for the same class replaces the first; subclasses of a registered class
     * are not matched.
     */
    public void addResolver(final Class type, final ObjectResolver resolver) {
        mResolverMap.put(type, resolver);
    }

    @Override
    public Object resolve(final Object o) {
        if (o != null && mResolverMap.containsKey(o.getClass())) {
            return mResolverMap.get(o.getClass()).resolve(o);
        }
        return o;
    }
}

package com.syrobex.lib.hessian.io;

/**
 * Abstracts any re-mapping of one object to another, for example to replace objects that may not
 * be deserializable by hessian.
 *
 * @param <T>
 *           The type of the objects to resolve
 */
public interface ObjectResolver<T> {
    /**
     * Returns the object to use in place of the given one.
     */
    Object resolve( T object );

    /**
     * No action, passes object unmodified.
     */
    ObjectResolver IDENTITY_OBJECT_RESOLVER = new ObjectResolver() {
        // Returns the same instance. The raw type accepts any object, including null.
        public Object resolve( Object object ) {
            return object;
        }

    };
}

/*
 * Contract for turning one parsed JSON value into a Java object.
 */
package com.syrobex.lib.hessian.protocol.json;

public interface MiniDevDeserializer<T> {
    public Object deserialize(DeserializerContext context, T objectToDeserialize);
}

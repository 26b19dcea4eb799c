/*
 * Lets value deserializers read an object's type tag and recurse into nested values.
 */
package com.syrobex.lib.hessian.protocol.json;

import net.minidev.json.JSONObject;

public interface DeserializerContext {
    String extractTypeAsString(JSONObject value);

    Object deserialize(Object value);
}

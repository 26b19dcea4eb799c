package com.syrobex.lib.hessian.protocol.json;

import net.minidev.json.JSONObject;

class SyrobexJsonDeserializer$1 implements DeserializerContext {

    private final SyrobexJsonDeserializer outer;

    SyrobexJsonDeserializer$1(SyrobexJsonDeserializer interadJsonDeserializer) {
        outer = interadJsonDeserializer;
    }

    @Override
    public String extractTypeAsString(JSONObject value) {
        return this.outer.extractTypeAsString(value);
    }

    @Override
    public Object deserialize(Object value) {
        return this.outer.deserialize(value);
    }
}

package com.syrobex.lib.hessian.protocol.json;

public interface SyrobexJsonSerializer$SerializationContext {
        Object serialize(Object object);
    }

package com.syrobex.lib.hessian.protocol.json;

public interface SyrobexJsonSerializer$TypedMiniDevSerializer<T> {
        Object serialize(SyrobexJsonSerializer$SerializationContext context, T sourceObject);
    }

package com.syrobex.lib.hessian.protocol.json;

public interface SyrobexJsonSerializer$MiniDevSerializer extends SyrobexJsonSerializer$TypedMiniDevSerializer<Object> {
    }

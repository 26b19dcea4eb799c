/*
 * Runtime-visible annotation holding a required boolean sensitivity flag.
 */
package com.syrobex.tools.lib.rpc.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RpcSensitive {
    boolean isSensitive();
}

package com.syrobex.tools.lib.rpc.client;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Identifies a method that should be called when a server-side event occurs. Method signature should match the event
 * data signature.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RpcEventCallback {

}

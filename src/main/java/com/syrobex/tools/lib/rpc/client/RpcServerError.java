/*
 * Checked exception with message and cause; it is the fallback type of
 * RpcServiceSpec.buildException.
 */
package com.syrobex.tools.lib.rpc.client;

public class RpcServerError extends Exception {

    public RpcServerError(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Wire packet that carries an Action to the peer together with the request id used to pair it with
 * its Response.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

public class Call<T, R extends Serializable> extends DataPacket {

    private final Action<T, R> mAction;

    public Call(Action<T, R> aAction, int aRpcId) {
        super(false, aRpcId);
        mAction = aAction;
    }

    public Action<T, R> getAction() {
        return mAction;
    }
}

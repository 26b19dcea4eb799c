/*
 * Immutable reply to a Call. It carries the call's rpc id and either a result or a throwable,
 * never both; a null result with no throwable is allowed and counts as a normal return.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

public class Response<R extends Serializable> extends DataPacket {

    private final Throwable mThrowable;
    private final R mResult;

    public Response(R result, Throwable throwable, Call<?, R> call) {
        super(true, call.getRpcId());
        if (result != null && throwable != null) {
            throw new IllegalArgumentException("A function can't throw an exception and return a result at the same time.");
        }
        mThrowable = throwable;
        mResult = result;
    }

    public boolean isException() {
        return mThrowable != null;
    }

    public R getResult() {
        return mResult;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}

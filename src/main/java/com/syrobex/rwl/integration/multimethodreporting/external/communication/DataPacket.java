/*
 * Base packet for remote calls. A flag tells a call from its response, and the rpc id matches the
 * two; both are fixed at construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * A call or the response to one; both carry the id that pairs a response with its call.
 */
public abstract class DataPacket extends ProtocolPacket {

    private static final long serialVersionUID = 1L;

    private final boolean mResponse;
    /**
     * A call and its response must carry the same id for them to be paired.
     */
    private final int mRpcId;

    protected DataPacket(boolean response, int rpcId) {
        mResponse = response;
        mRpcId = rpcId;
    }

    public boolean isResponse() {
        return mResponse;
    }

    public int getRpcId() {
        return mRpcId;
    }
}

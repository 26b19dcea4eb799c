/*
 * Serializes a request state by name; readResolve restores it through RequestState.fromString
 * using that stored name.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.RequestState;

public class RequestStateTransferObject1 {

    private String mName;

    @SuppressWarnings("unused")
    public RequestStateTransferObject1() {
    }

    public RequestStateTransferObject1(RequestState requestState) {
        mName = requestState.getName();
    }

    public RequestState readResolve() {
        return RequestState.fromString(mName);
    }

}

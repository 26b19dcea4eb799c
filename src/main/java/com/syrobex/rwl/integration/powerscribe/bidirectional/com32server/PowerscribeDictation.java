/*
 * Immutable value pairing an int report id with its LinkedOrders. It compares by both fields, so
 * it behaves by value as a map key or set member.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.syrobex.datamodels.worklistcommon.LinkedOrders;

/**
 * Represents a powerscribe dictation.
 */
public class PowerscribeDictation {

    private final int mMroId;

    private final LinkedOrders<String> mLinkedOrders;

    public PowerscribeDictation(int mroId, LinkedOrders<String> linkedOrders) {
        mMroId = mroId;
        mLinkedOrders = linkedOrders;
    }

    public int getMroId() {
        return mMroId;
    }

    public LinkedOrders<String> getLinkedOrders() {
        return mLinkedOrders;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null LinkedOrders contributes 0, which stays consistent with equals treating two nulls
        // as equal.
        result = prime * result + ((mLinkedOrders == null) ? 0 : mLinkedOrders.hashCode());
        result = prime * result + mMroId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class match, so a subclass instance is never equal to a plain
        // PowerscribeDictation, even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        PowerscribeDictation other = (PowerscribeDictation) obj;
        if (mLinkedOrders == null) {
            if (other.mLinkedOrders != null)
                return false;
        } else if (!mLinkedOrders.equals(other.mLinkedOrders))
            return false;
        // Example: two dictations with id 5 and equal LinkedOrders are equal, and changing either
        // id makes them unequal.
        if (mMroId != other.mMroId)
            return false;
        return true;
    }

}

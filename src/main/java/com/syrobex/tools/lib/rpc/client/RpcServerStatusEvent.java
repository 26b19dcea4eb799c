/*
 * Value message pairing a server name with a connection status; the one-argument constructor
 * builds a REQUEST_STATUS query. Equality and hashing use both fields and tolerate nulls.
 */
package com.syrobex.tools.lib.rpc.client;

public class RpcServerStatusEvent {

    public final String mName;
    public final Status mStatus;

    public enum Status {
        CONNECTED, DISCONNECTED, IS_ALIVE, UNAVAILABLE, REQUEST_STATUS
    }

    public RpcServerStatusEvent(String name, Status status) {
        mName = name;
        mStatus = status;
    }

    public RpcServerStatusEvent(String name) {
        mName = name;
        mStatus = Status.REQUEST_STATUS;
    }

    @Override
    public String toString() {
        return "RpcServerStatusEvent[" + mName + ", " + mStatus + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Standard 31-based fold; with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RpcServerStatusEvent other = (RpcServerStatusEvent) obj;
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        // Enum constants are singletons, so an identity comparison is enough and also handles
        // null.
        if (mStatus != other.mStatus) {
            return false;
        }
        return true;
    }
}

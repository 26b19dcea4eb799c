/*
 * Serves as a value key for one load. Two keys are equal when both the instance UID and the
 * connection parameters are equal, so the same dataset on two services gives two different keys.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.Objects;

/**
 * Identifies one volume load: a dataset on one service.
 */
public final class VolumeLoadOperationKey {

    private final String mInstanceUid;
    private final ConnectionParameters mConnectionParameters;

    public VolumeLoadOperationKey(String instanceUid, ConnectionParameters connectionParameters) {
        mInstanceUid = instanceUid;
        mConnectionParameters = connectionParameters;
    }

    public String getInstanceUid() {
        return mInstanceUid;
    }

    public ConnectionParameters getConnectionParameters() {
        return mConnectionParameters;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VolumeLoadOperationKey)) {
            return false;
        }
        VolumeLoadOperationKey other = (VolumeLoadOperationKey) obj;
        // Objects.equals lets either field be null; null and objects of other types are never
        // equal.
        return Objects.equals(mInstanceUid, other.mInstanceUid)
                && Objects.equals(mConnectionParameters, other.mConnectionParameters);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always land in the same
        // hash bucket.
        return Objects.hash(mInstanceUid, mConnectionParameters);
    }

    @Override
    public String toString() {
        return mInstanceUid + " on " + mConnectionParameters;
    }
}

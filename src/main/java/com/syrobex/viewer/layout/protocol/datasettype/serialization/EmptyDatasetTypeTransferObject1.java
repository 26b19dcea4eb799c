/*
 * Acts as the stored form of the empty dataset type. Whichever constructor made it, readResolve
 * turns it back into the one shared EmptyDatasetType.INSTANCE, so identity checks still hold after
 * a round trip.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

/**
 * EmptyDatasetType is a singleton with no state, so nothing is stored and readResolve gives back
 * its one instance.
 */
public class EmptyDatasetTypeTransferObject1 {

    @SuppressWarnings("unused")
    public EmptyDatasetTypeTransferObject1() {
        // For deserialization
    }

    @SuppressWarnings("unused")
    public EmptyDatasetTypeTransferObject1(EmptyDatasetType source) {
        // No state to copy
    }

    public DatasetType readResolve() {
        return EmptyDatasetType.INSTANCE;
    }

}

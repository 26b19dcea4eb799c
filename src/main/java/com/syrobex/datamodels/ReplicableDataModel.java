package com.syrobex.datamodels;

/**
 * A data model that can make a deep copy of itself.
 */
public interface ReplicableDataModel {

    /**
     * @return a copy that shares no mutable value with this model
     */
    ReplicableDataModel replicate();
}

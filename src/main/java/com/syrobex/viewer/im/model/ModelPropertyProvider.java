package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;

import java.util.List;

/**
 * Splits a class's supported properties into those that never change and those that may.
 */
public interface ModelPropertyProvider {
    /**
     * Return a list of all of the immutable properties that this class supports.
     *
     * @return the list of properties
     */
    List<? extends ModelProperty> getImmutableProperties();

    /**
     * Return a list of all of the mutable properties that this class supports.
     *
     * @return the list of properties
     */
    List<? extends ModelProperty> getMutableProperties();
}

/*
 * Contract of keyed property access that every model here implements. P limits which keys a model
 * takes, and implementations report a key they cannot handle with IllegalArgumentException.
 */
package com.syrobex.datamodels;

import java.util.Collection;

/**
 * A set of typed values, each read and written under its ModelProperty key.
 */
public interface DataModel<P extends ModelProperty> {

    /**
     * The value is returned as the type the caller expects; a wrong expectation fails with a
     * ClassCastException where the value is used.
     */
    <T> T getProperty(P property) throws IllegalArgumentException;

    void setProperty(P property, Object value) throws IllegalArgumentException;

    /**
     * The keys this model answers to.
     */
    Collection<P> getProperties();
}

package com.syrobex.lib.guiutilities.rx;

/**
 * A simple {@link Resettable} interface definition.
 * <p>
 * Defines some means of resetting the previous state of an object to a place it was before.
 */
public interface Resettable {

    /**
     * Restores the object's earlier state, as the implementation defines it.
     */
    void reset();
}

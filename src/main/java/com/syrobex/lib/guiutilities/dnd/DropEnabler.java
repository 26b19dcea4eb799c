package com.syrobex.lib.guiutilities.dnd;

/**
 * Enables an object to be used as a drop target.
 * 
 * @param <T> Type of object that actually enables the dropping.
 */
public interface DropEnabler<T> {

    /**
     * Prepares the given object so that it accepts drops.
     */
    public void enableDropSupport(T t);

}

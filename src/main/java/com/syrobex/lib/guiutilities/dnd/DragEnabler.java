package com.syrobex.lib.guiutilities.dnd;

/**
 * Enables an object to be used as a drag source.
 * 
 * @param <O> Type of object providing the data.
 */
public interface DragEnabler<O> {

    /**
     * Prepares the given object so that drags can start from it.
     */
    public void enableDragSupport(O t);

}

/*
 * Registers a drop target on a component, as any DropTarget built with a component does, and
 * forwards additions and removals of drop handlers to the provider given at construction, so that
 * whoever holds the component's drop target can extend its drop support.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

import com.syrobex.lib.guiutilities.dnd.DropHandler.DropHandlerProvider;

/**
 * The drop target of a component, through which further drop handlers reach the component's
 * drop support.
 */
class DropHandlerDropTarget extends DropTarget implements DropHandlerProvider {

    private final DropHandlerProvider mProvider;

    DropHandlerDropTarget(JComponent component, DropTargetListener listener, DropHandlerProvider provider) {
        super(component, listener);
        mProvider = provider;
    }

    @Override
    public void addDropHandler(DropHandler dropHandler) {
        mProvider.addDropHandler(dropHandler);
    }

    @Override
    public void removeDropHandler(DropHandler dropHandler) {
        mProvider.removeDropHandler(dropHandler);
    }
}

/*
 * Defines what a drop target asks of each handler: whether it accepts any offered data flavor, to
 * perform a drop, and optionally a drag-feedback listener built for the window's animation layer.
 * NULL_DROP_HANDLER accepts nothing and supplies no listener.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

public interface DropHandler {

    static DropHandler NULL_DROP_HANDLER = new DropHandler() {
        @Override
        public boolean isDataFlavorSupported(List<DataFlavor> dataFlavors) {
            return false;
        }

        @Override
        public boolean handleDrop(DropTargetDropEvent event) {
            return false;
        }

        @Override
        public DropTargetListener getCustomDropTargetListener(DragAnimationLayer layer) {
            return null;
        }
    };

    public interface DropHandlerProvider {

        void addDropHandler(DropHandler dropHandler);

        void removeDropHandler(DropHandler dropHandler);

    }

    boolean isDataFlavorSupported(List<DataFlavor> dataFlavors);

    /**
     * Returning true means the drop was taken; DropSupport then asks no further handler.
     */
    boolean handleDrop(DropTargetDropEvent event);

    DropTargetListener getCustomDropTargetListener(DragAnimationLayer layer);

}

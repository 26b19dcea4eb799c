/*
 * Lets several drop handlers share one Swing component as a drop target. The static entry point
 * either reuses the provider already set as the component's drop target or builds a new
 * DropSupport, whose listener drives all drag and drop events. That listener filters handlers by
 * the offered data flavors, gives a drop to the first willing handler, and forwards drag feedback
 * to each handler's optional custom listener. The handler list is the state shared between
 * registration and these callbacks.
 */
package com.syrobex.lib.guiutilities.dnd;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.dnd.DropHandler.DropHandlerProvider;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class DropSupport implements DropHandler.DropHandlerProvider  {

    /**
     * Kept in registration order, which is the order in which handlers are offered a drop.
     * Duplicates are allowed, and remove drops only the first occurrence.
     */
    final List<DropHandler> mDropHandlers = new ArrayList<>();

    public static void enableDropSupport(JComponent component, DropHandler dropHandler) {
        DropHandlerProvider provider = null;
        // A component set up earlier exposes its drop target as a provider, so a second call adds
        // to the same handler list instead of creating another DropSupport.
        if (component.getDropTarget() instanceof DropHandlerProvider) {
            provider = (DropHandlerProvider) component.getDropTarget();
        } else {
            provider = new DropSupport(component);
        }
        provider.addDropHandler(dropHandler);
    }

    private DropSupport(JComponent component) {
        // The listener and this provider go to the new DropHandlerDropTarget; the constructed
        // object is not stored here.
        new DropHandlerDropTarget(component, createDropTargetListener(), this);
    }

    @Override
    public void addDropHandler(DropHandler dropHandler) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mDropHandlers.add(dropHandler);
    }

    @Override
    public void removeDropHandler(DropHandler dropHandler) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mDropHandlers.remove(dropHandler);
    }

    private DropTargetListener createDropTargetListener() {
        return new DropTargetListener() {

            @Override
            public void drop(DropTargetDropEvent dtde) {
                if (!isDataFlavorSupported(dtde.getCurrentDataFlavorsAsList())) {
                    dtde.rejectDrop();
                    return;
                }

                boolean dropped = false;

                // Handlers are tried in registration order, and the first one returning true ends
                // the loop. For example, if handlers A and B both accept the flavors and A handles
                // the drop, B is never called.
                for (DropHandler dropHandler : getDropHandlersForFlavor(dtde.getCurrentDataFlavorsAsList())) {
                    dropped = dropHandler.handleDrop(dtde);
                    if (dropped) {
                        break;
                    }
                }

                // rejectDrop is called only when no handler accepted, and it completes the drop
                // itself; otherwise dropComplete reports the outcome.
                if (!dropped) {
                    dtde.rejectDrop();
                } else {
                    dtde.dropComplete(dropped);
                }
            }
            
            @Override
            public void dragOver(DropTargetDragEvent dtde) {
            	// Only dragOver rejects unsupported drags. dragEnter and dropActionChanged just
            	// forward to the matching handlers, and there are none when nothing matches.
            	if (!updateDragStatus(dtde)) {
            		return;
            	} 
            	
                for (DropHandler dropHandler : getDropHandlersForFlavor(dtde.getCurrentDataFlavorsAsList())) {
                    DropTargetListener listener = getCustomDropTargetListener(dropHandler, dtde.getDropTargetContext().getComponent());
                    if (listener != null) {
                        listener.dragOver(dtde);
                    }
                }
            }
            
            private boolean updateDragStatus(DropTargetDragEvent dtde) {
            	if (!isDataFlavorSupported(dtde.getCurrentDataFlavorsAsList())) {
            		dtde.rejectDrag();
            		return false;
            	}
            	return true;
            }

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                for (DropHandler dropHandler : getDropHandlersForFlavor(dtde.getCurrentDataFlavorsAsList())) {
                    DropTargetListener listener = getCustomDropTargetListener(dropHandler, dtde.getDropTargetContext().getComponent());
                    if (listener != null) {
                        listener.dragEnter(dtde);
                    }
                }
            }

            @Override
            public void dragExit(DropTargetEvent dte) {
                // DropTargetEvent carries no data flavors, so exit goes to every registered
                // handler, not only the matching ones.
                for (DropHandler dropHandler : mDropHandlers) {
                    DropTargetListener listener = getCustomDropTargetListener(dropHandler, dte.getDropTargetContext().getComponent());
                    if (listener != null) {
                        listener.dragExit(dte);
                    }
                }
            }

            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
                for (DropHandler dropHandler : getDropHandlersForFlavor(dtde.getCurrentDataFlavorsAsList())) {
                    DropTargetListener listener = getCustomDropTargetListener(dropHandler, dtde.getDropTargetContext().getComponent());
                    if (listener != null) {
                        listener.dropActionChanged(dtde);
                    }
                }
            }

            // Looks up the layer from the root pane of the drop target's component, falling back
            // to DragAnimationLayer.NONE. Handlers that return null receive no drag events.
            private DropTargetListener getCustomDropTargetListener(DropHandler dropHandler, Component component) {
                return dropHandler.getCustomDropTargetListener(DragAnimationLayerRegistry.lookup(component));
            }
        };
    }

    /**
     * Builds a new list on each call, keeping registration order. Each handler judges the whole
     * flavor list.
     */
    final List<DropHandler> getDropHandlersForFlavor(List<DataFlavor> flavors) {
        List<DropHandler> dropHandlers = new ArrayList<>();
        for (DropHandler dropHandler : mDropHandlers) {
            if (dropHandler.isDataFlavorSupported(flavors)) {
                dropHandlers.add(dropHandler);
            }
        }
        return dropHandlers;
    }

    final boolean isDataFlavorSupported(List<DataFlavor> flavors) {
        for (DropHandler dropHandler : mDropHandlers) {
            if (dropHandler.isDataFlavorSupported(flavors)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Removes an action from a radial menu when the user drags it out of a radial menu and drops it on
 * this target. During the drag, the listener from getCustomDropTargetListener refuses payloads
 * that lack the shared flavor or that did not come from a CustomPieMenu. Otherwise it shows a
 * removal hint on the animation layer and clears it on exit or drop. handleDrop then reads the
 * action data, removes the action from the menu and accepts the drop as a move.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 * Drop target that removes a dragged action from the given radial menu. It accepts only data
 * carrying the DragDropSupport flavor.
 */
public class PieMenuRemovalDropHandler implements DropHandler
{
    /**
     * Menu that drops edit; fixed at construction.
     */
    private final CustomPieMenu pieMenu;

    public PieMenuRemovalDropHandler(CustomPieMenu pieMenu)
    {
        this.pieMenu = pieMenu;
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent event)
    {
        // Wraps the AWT event for the shared helper. Without the flavor, the drop is rejected and
        // nothing is read.
        if (!DragDropSupport.hasTransferable(new DropTargetGenericDropEvent(event)))
        {
            event.rejectDrop();
            return false;
        }

        ActionTransferData data = DragDropSupport.readTransferable(event.getTransferable());

        pieMenu.removeAction(data.getAction());

        // Removal comes before acceptDrop; accepting as ACTION_MOVE tells the drag source that the
        // action left its origin.
        event.acceptDrop(DnDConstants.ACTION_MOVE);
        return true;
    }

    @Override
    public boolean isDataFlavorSupported(List<DataFlavor> flavors)
    {
        // Matches only the exact shared flavor among those offered.
        return flavors.contains(DragDropSupport.flavor);
    }

    @Override
    public DropTargetListener getCustomDropTargetListener(final DragAnimationLayer layer)
    {
        return new DropTargetAdapter()
        {
            @Override
            public void dragOver(DropTargetDragEvent event)
            {
                // Wrapped once, so the same wrapped event serves both the flavor check and placing
                // the message.
                DropTargetGenericDragEvent wrappedEvent = new DropTargetGenericDragEvent(event);
                if (!DragDropSupport.hasTransferable(wrappedEvent))
                {
                    event.rejectDrag();
                    return;
                }

                // The transferable is read again on every drag-over event so its source can be
                // inspected.
                ActionTransferData data = DragDropSupport.readTransferable(event.getTransferable());
                // Only actions dragged out of a radial menu may be removed here; drags from
                // anywhere else are refused.
                if (!(data.getSource() instanceof CustomPieMenu))
                {
                    event.rejectDrag();
                    return;
                }

                layer.displayMessage(wrappedEvent, "Remove from the radial menu", 1);
            }

            @Override
            public void dragExit(DropTargetEvent event)
            {
                // Without this, the removal hint would stay visible after the pointer leaves.
                layer.clearMessage(null);
            }

            @Override
            public void drop(DropTargetDropEvent event)
            {
                // This listener only clears the hint; handleDrop performs the removal itself.
                layer.clearMessage(null);
            }
        };
    }
}

/*
 * Builds drops by hand with PendingDrop, which serves one ActionTransferData under
 * DragDropSupport.flavor and records acceptDrop and dropComplete calls. Each drop is fed straight
 * to a component's DropTarget on the event thread. One case drops onto the menu's own component;
 * the other drops onto a plain JPanel wired to PieMenuRemovalDropHandler and also checks that the
 * action left the menu.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;
import Viewer.Preferences.UserConfiguration.RadialMenu.ModalityItemSet;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Editing the radial menu in the preferences: an action dragged within the menu or out of it is
 * accepted and then completed once, as the toolkit allows.
 */
class PieMenuDropTest
{
    /**
     * Uses the id for every string argument and a 1x1 ARGB image as the icon, so no resource files
     * are needed.
     */
    private static ActionDescriptor action(String actionId)
    {
        return new ActionDescriptor(actionId, actionId, new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)),
                actionId, 0, false);
    }

    /**
     * A drop as the toolkit holds it: accepted or rejected while pending, then completed once.
     */
    static class PendingDrop extends DropTargetDropEvent
    {
        final Transferable transferable;
        boolean accepted;
        /**
         * Null while the drop is pending and set once by dropComplete; any later accept or
         * complete throws InvalidDnDOperationException.
         */
        Boolean completed;

        PendingDrop(JComponent target, Object source, ActionDescriptor action)
        {
            // The target must already have a DropTarget because its context is taken from it; the
            // proposed action is MOVE out of COPY_OR_MOVE.
            super(target.getDropTarget().getDropTargetContext(), new Point(0, 0), DnDConstants.ACTION_MOVE,
                    DnDConstants.ACTION_COPY_OR_MOVE);
            ActionTransferData data = new ActionTransferData(source, action);
            transferable = new Transferable()
            {
                @Override
                public DataFlavor[] getTransferDataFlavors()
                {
                    return new DataFlavor[] { DragDropSupport.flavor };
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor)
                {
                    return DragDropSupport.flavor.equals(flavor);
                }

                @Override
                public Object getTransferData(DataFlavor flavor)
                {
                    // The same data object is returned whatever flavor is asked for.
                    return data;
                }
            };
        }

        /**
         * Overridden so flavor checks on the event see just DragDropSupport.flavor.
         */
        @Override
        public List<DataFlavor> getCurrentDataFlavorsAsList()
        {
            return Arrays.asList(DragDropSupport.flavor);
        }

        @Override
        public Transferable getTransferable()
        {
            return transferable;
        }

        @Override
        public void acceptDrop(int dropAction)
        {
            if (completed != null)
            {
                throw new InvalidDnDOperationException("invalid acceptDrop()");
            }
            accepted = true;
        }

        @Override
        public void rejectDrop()
        {
            // A rejection counts as completing with failure, so rejecting after completion throws
            // as well.
            dropComplete(false);
        }

        @Override
        public void dropComplete(boolean success)
        {
            if (completed != null)
            {
                throw new InvalidDnDOperationException("No Drop pending");
            }
            completed = success;
        }
    }

    @Test
    void anActionMovedWithinTheMenuIsAcceptedThenCompleted() throws Exception
    {
        ActionDescriptor zoom = action("PIE_DROP_ZOOM");
        PendingDrop[] drop = new PendingDrop[1];
        SwingUtilities.invokeAndWait(() -> {
            CustomPieMenu menu = new CustomPieMenu("CT", ModalityItemSet.<ActionDescriptor> create(LogicalModality.COMPUTED_TOMOGRAPHY)
                    .addAll(Arrays.asList(zoom)));
            drop[0] = new PendingDrop(menu.getComponent(), menu, zoom);
            // Calling drop on the DropTarget directly delivers the event to its listener without a
            // real drag.
            menu.getComponent().getDropTarget().drop(drop[0]);
        });

        assertTrue(drop[0].accepted);
        // Boolean.TRUE means dropComplete ran with success; a second call would have thrown, and
        // null would mean the drop was left pending.
        assertEquals(Boolean.TRUE, drop[0].completed);
    }

    @Test
    void anActionDraggedOutOfTheMenuIsRemovedAndTheDropCompleted() throws Exception
    {
        ActionDescriptor pan = action("PIE_REMOVAL_PAN");
        CustomPieMenu[] menu = new CustomPieMenu[1];
        PendingDrop[] drop = new PendingDrop[1];
        SwingUtilities.invokeAndWait(() -> {
            menu[0] = new CustomPieMenu("CT", ModalityItemSet.<ActionDescriptor> create(LogicalModality.COMPUTED_TOMOGRAPHY)
                    .addAll(Arrays.asList(pan)));
            JPanel removalTarget = new JPanel();
            // The removal handler is installed through DropSupport on a fresh panel, apart from
            // the menu's own component.
            DropSupport.enableDropSupport(removalTarget, new PieMenuRemovalDropHandler(menu[0]));
            drop[0] = new PendingDrop(removalTarget, menu[0], pan);
            removalTarget.getDropTarget().drop(drop[0]);
        });

        // handleDrop removes the dropped action from the menu given to the handler's constructor,
        // so the menu's items no longer contain it.
        assertFalse(menu[0].getActions().getItems().contains(pan));
        assertTrue(drop[0].accepted);
        assertEquals(Boolean.TRUE, drop[0].completed);
    }
}

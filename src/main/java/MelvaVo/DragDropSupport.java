/*
 * Wires action drag and drop between an action tree and a pie menu. The public entry points
 * register drag sources (a tree or a pie menu) and a drop target (a pie menu) with the library,
 * each with its own spec or handler. All of them exchange ActionTransferData under the single
 * flavor defined here, and the package-level read helpers unwrap that data for the drop side.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Image.RenderingUtilities;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class DragDropSupport {

    /**
     * JVM-local object reference flavor for ActionTransferData, so the dragged object is handed
     * over within the running program. If the class cannot be resolved, the error is logged and
     * the flavor stays null.
     */
    static DataFlavor flavor;
    static {
        try {
            flavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + ActionTransferData.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            DebugManager.getDefault().printException("Cannot instantiate action tree drag and drop flavor.", e);
        }
    }

    /**
     * Enables the whole tree has support for drag functionality
     * @param component the tree to enable drag for
     */
    public static void enableActionDrag(final ActionTree<ActionDescriptor> component) {
        DragSupport.enableDragSupport(actionDragComponent(component), new ActionDragSpec());
    }

    /**
     * Enables the pie menu to be used as a drag source
     * @param pieMenu the pie menu to drag items out of
     */
    public static void enablePieMenuDrag(CustomPieMenu pieMenu) {
        DragSupport.enableDragSupport(pieMenuDragComponent(pieMenu), new PieMenuDragSpec(pieMenu));
    }

    /**
     * Enables the pie menu as a drop target
     */
    public static DropEnabler<CustomPieMenu> createPieMenuDropEnabler() {
        return new DropEnabler<CustomPieMenu>() {
            @Override
            public void enableDropSupport(CustomPieMenu pieMenu) {
                DropSupport.enableDropSupport(pieMenu.getComponent(), new PieMenuDropHandler(pieMenu));
            }
        };
    }

    /**
     * Adapts the tree to the library; getModel returns the tree so ActionDragSpec can cast it
     * back.
     */
    private static DraggableComponent actionDragComponent(final ActionTree<ActionDescriptor> tree) {
        return new DraggableComponent() {
            @Override
            public JComponent getComponent() {
                return tree;
            }

            @Override
            public BufferedImage getDragImage(Point point) {
                // Draws the action's icon scaled to 30 by 30 with a 20 pixel empty left border,
                // rendered into a 50 by 30 image (20 + 30 = 50 wide).
                final int ICON_SIZE = 30;
                ActionDescriptor action = tree.actionAt(point);
                JLabel image = new JLabel(new ScaledImageIcon((ImageIcon) action.getIcon().get(), ICON_SIZE, ICON_SIZE));
                image.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
                return RenderingUtilities.renderOffScreen(image, 50, ICON_SIZE);
            }

            @Override
            public Object getModel() {
                return tree;
            }
        };
    }

    /**
     * The menu draws its own drag image, and getModel returns the menu so PieMenuDragSpec can cast
     * it back.
     */
    private static DraggableComponent pieMenuDragComponent(final CustomPieMenu pieMenu) {
        return new DraggableComponent() {
            @Override
            public JComponent getComponent() {
                return pieMenu.getComponent();
            }

            @Override
            public BufferedImage getDragImage(Point point) {
                return pieMenu.renderDragImage(point);
            }

            @Override
            public Object getModel() {
                return pieMenu;
            }
        };
    }

    /**
     * Returns the transfer data as ActionTransferData, or null if reading it fails with an
     * IOException. Data of another type, or an unsupported flavor, raises IllegalStateException
     * instead.
     */
    static ActionTransferData readTransferable(Transferable transferable) {
        try {
            Object data = transferable.getTransferData(flavor);
            if (data instanceof ActionTransferData) {
                return (ActionTransferData) transferable.getTransferData(flavor);
            } else {
                throw new IllegalStateException("TransferData is not an ActionTreeTransferable " + data);
            }
        } catch (UnsupportedFlavorException e) {
            throw new IllegalStateException("Unexpected UnsupportedFlavorException.");
        } catch (IOException ex) {
            Log.warning("Unepected IO exception while trying to get drag and drop transfer data:" + flavor);
            return null;
        }
    }

    /**
     * True unless reading fails with an IOException; wrong-type data or an unsupported flavor
     * propagate the exception from readTransferable rather than yielding false.
     */
    static boolean hasTransferable(DropTargetGenericEvent event) {
        return readTransferable(event.getTransferable()) != null;
    }

}

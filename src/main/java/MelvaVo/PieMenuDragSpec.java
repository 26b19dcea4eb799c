/*
 * Drag source rules for a pie menu. A gesture may start only where the menu reports an action, and
 * the dragged data pairs that action with the menu under the shared flavor. Drops show the move
 * cursor, and the drag is animated without adjusting the drag image location.
 */
package MelvaVo;

import GuiUtilities.Util.TransferableObject;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;

class PieMenuDragSpec extends AbstractDragSupportSpecification {

    final CustomPieMenu menu;

    public PieMenuDragSpec(CustomPieMenu pieMenu) {
        menu = pieMenu;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultMoveDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point dragPoint) {
        // The model is the menu, as set up by DragDropSupport.pieMenuDragComponent.
        CustomPieMenu pieMenu = (CustomPieMenu) component.getModel();
        ActionTransferData transferData = new ActionTransferData(pieMenu, pieMenu.actionAt(dragPoint));
        return new TransferableObject(transferData, DragDropSupport.flavor);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        return false;
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        return new DragGestureValidator() {

            @Override
            public boolean isGestureValid(DragGestureEvent dge) {
                // Checks against the menu held by this spec rather than casting the event's
                // component.
                return menu.actionAt(dge.getDragOrigin()) != null;
            }
        };
    }

}

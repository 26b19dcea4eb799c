/*
 * Drag source rules for an action tree. A gesture may start only over a node that holds an action,
 * and the dragged data pairs that action with the tree under the shared action flavor. Drops show
 * the copy cursor, the drag is animated, and the drag image stays where the library places it.
 */
package MelvaVo;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;

class ActionDragSpec extends AbstractDragSupportSpecification {

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point dragPoint) {
        // The model is the tree itself, as set up by DragDropSupport.actionDragComponent, so this
        // cast holds for components built there.
        ActionTree tree = (ActionTree) component.getModel();
        ActionDescriptor action = (ActionDescriptor) tree.actionAt(dragPoint);
        ActionTransferData transferData = new ActionTransferData(tree, action);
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
                // Rejects gestures whose origin has no action under it, so empty space in the tree
                // never starts a drag.
                ActionTree tree = (ActionTree) dge.getComponent();
                return tree.actionAt(dge.getDragOrigin()) != null;
            }
        };
    }

}

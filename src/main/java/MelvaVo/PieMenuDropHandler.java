/*
 * Drop target behaviour for a pie menu. While a drag hovers, the listener asks the menu to judge
 * the action at the pointer and shows the returned item's name on the drag animation layer; it
 * rejects the drag when the item's status is REJECTED. Leaving clears the message and cancels the
 * menu's drag. On drop, an action from an action tree is added as a copy, and anything else is
 * completed as a move within the menu.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;
import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu.StatusType;
import Viewer.Preferences.UserConfiguration.RadialMenu.ToolItem;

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

class PieMenuDropHandler implements DropHandler {

    final CustomPieMenu menu;

    public PieMenuDropHandler(CustomPieMenu pieMenu) {
        this.menu = pieMenu;
    }

    @Override
    public boolean isDataFlavorSupported(List<DataFlavor> list) {
        // Only data offered under the shared action flavor is taken.
        return list.contains(DragDropSupport.flavor);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent dtde) {
        // Reject drops that do not carry action transfer data
        if (!DragDropSupport.hasTransferable(new DropTargetGenericDropEvent(dtde))) {
            dtde.rejectDrop();
            return false;
        }
        ActionTransferData transferable = DragDropSupport.readTransferable(dtde.getTransferable());
        // A tree source is added with onDrop and accepted as a copy; any other source is treated
        // as a move finished with completeDrop.
        if (transferable.getSource() instanceof ActionTree) {
            menu.onDrop(transferable.getAction(), dtde.getLocation());
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
        } else {
            menu.completeDrop(transferable.getAction(), dtde.getLocation());
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        }
        return true;
    }

    @Override
    public DropTargetListener getCustomDropTargetListener(final DragAnimationLayer layer) {
        return new DropTargetAdapter() {
            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                DropTargetGenericDragEvent translate = new DropTargetGenericDragEvent(dtde);
                if (!DragDropSupport.hasTransferable(translate)) {
                    dtde.rejectDrag();
                    return;
                }
                ActionTransferData transferable = DragDropSupport.readTransferable(dtde.getTransferable());
                ToolItem message = null;
                // Unlike handleDrop, this listener rejects sources other than a pie menu or an
                // action tree.
                if (transferable.getSource() instanceof CustomPieMenu) {
                    message = menu.checkDragOver(transferable.getAction(), dtde.getLocation());
                } else if (transferable.getSource() instanceof ActionTree) {
                    message = menu.checkDrop(transferable.getAction(), dtde.getLocation());
                } else {
                    dtde.rejectDrag();
                    return;
                }

                // A blank item name clears the overlay; otherwise the name is drawn at the
                // location the item carries.
                if (StringCheck.isStringBlank(message.getName())) {
                    layer.clearMessage(menu.getComponent());
                } else {
                    layer.displayMessage(translate, message.getName(), message.getLocation());
                }

                if (message.getStatus() == StatusType.REJECTED) {
                    dtde.rejectDrag();
                } else {
                    // Accepted hovers always signal copy, even for moves within the menu that
                    // handleDrop accepts as a move.
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                }
            }

            @Override
            public void dragExit(DropTargetEvent dte) {
                // Leaving the menu clears the overlay and tells the menu to cancel the drag.
                layer.clearMessage(menu.getComponent());
                menu.cancelDrag();
            }

            @Override
            public void drop(DropTargetDropEvent dtde) {
                // This listener only clears the overlay message.
                layer.clearMessage(menu.getComponent());
            }
        };
    }
}

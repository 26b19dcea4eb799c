package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class DnDStepPreview$StepPreviewDropHandler$1 extends DropTargetAdapter {
    final DnDStepPreview$StepPreviewDropHandler dropHandler;

    DnDStepPreview$StepPreviewDropHandler$1(DnDStepPreview$StepPreviewDropHandler handler)
    {
        dropHandler = handler;
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {
        // A rejected drag also clears the highlight and stops auto-scroll, so nothing from an
        // earlier valid position is left showing.
        if (!dropHandler.isValidEvent(new DropTargetGenericDragEvent(dtde))) {
            dtde.rejectDrag();
            dropHandler.cleanUp();
        } else {
            // 2 is DnDConstants.ACTION_MOVE.
            dtde.acceptDrag(2);
            Transferable transferable = dtde.getTransferable();
            DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(transferable);
            // Only the separator index is used here, to show where the step will land.
            DndPreviewUtilities.DropIndex index = DndPreviewUtilities.computeDropIndex(dropHandler.mPreviewPane, draggableComponent.getComponent(), new DropTargetGenericDragEvent(dtde));
            dropHandler.mPreviewPane.highlightSeparator(index.getSeparatorStepIndex());
            AutoScrollTimerTask.scrollIfRequired(dtde.getLocation(), dropHandler.mPreviewPane, dropHandler.mAutoScrollTimer);
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte)
    {
        // Leaving the pane ends all drag feedback.
        dropHandler.cleanUp();
    }

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        // A drop also ends the feedback; the move itself happens in handleDrop.
        dropHandler.cleanUp();
    }
}

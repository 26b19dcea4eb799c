package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

/**
 * Drag settings for step views: an animated drag and a move cursor, matching the move action
 * accepted on drop.
 */
class DnDStepPreview$StepPreviewDragSpecification extends AbstractDragSupportSpecification {
    @Override
    public boolean isDragAnimationEnabled()
    {
        return true;
    }

    @Override
    public Cursor getValidDropCursor()
    {
        return DragSource.DefaultMoveDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point origin)
    {
        // The transferable carries the DraggableComponent rather than the model, so the drop side
        // can reach both.
        return new TransferableObject(component, DnDStepPreview.STEP_PREVIEW_FLAVOR);
    }
}

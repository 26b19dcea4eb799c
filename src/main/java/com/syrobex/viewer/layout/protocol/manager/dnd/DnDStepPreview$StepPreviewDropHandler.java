package com.syrobex.viewer.layout.protocol.manager.dnd;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 * Reorders steps within one preview; a step from any other container is refused.
 */
class DnDStepPreview$StepPreviewDropHandler implements DropHandler {
    final InteractiveProtocolDefinitionPreview mPreviewPane;
    final AutoScrollTimerTask mAutoScrollTimer;

    public DnDStepPreview$StepPreviewDropHandler(InteractiveProtocolDefinitionPreview previewPane)
    {
        mPreviewPane = previewPane;
        mAutoScrollTimer = new AutoScrollTimerTask(mPreviewPane);
    }

    @Override
    public boolean isDataFlavorSupported(List<DataFlavor> flavors)
    {
        return flavors.contains(DnDStepPreview.STEP_PREVIEW_FLAVOR);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent evt)
    {
        // Cleaning up first clears the highlight and stops auto-scroll even when the drop is then
        // refused.
        cleanUp();
        if (!isValidEvent(new DropTargetGenericDropEvent(evt))) {
            return false;
        }

        evt.acceptDrop(2);
        DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(evt.getTransferable());

        final StepModel droppedStepModel = (StepModel)draggableComponent.getModel();
        DndPreviewUtilities.DropIndex dropIndex = DndPreviewUtilities.computeDropIndex(mPreviewPane, draggableComponent.getComponent(), new DropTargetGenericDropEvent(evt));
        int stepIndex = dropIndex.getStepIndex();
        // DropIndex may equal the model size to mean append; this turns it into the last valid
        // position. For example, with 4 steps, a drop past the end moves the step to index 3.
        if (stepIndex == mPreviewPane.getModel().size()) {
            stepIndex--;
        }

        // The source position is looked up in the model rather than taken from the view.
        final int droppedStepIndex = mPreviewPane.getModel().getStepIndex(droppedStepModel);
        mPreviewPane.getModel().moveStep(droppedStepIndex, stepIndex);
        mPreviewPane.clearSeparatorHighlighting();
        return true;
    }

    final void cleanUp()
    {
        mPreviewPane.clearSeparatorHighlighting();
        mAutoScrollTimer.stop();
    }

    /**
     * Any exception while inspecting the event, including an unsupported flavor or a failed cast,
     * is logged and treated as invalid.
     */
    final boolean isValidEvent(DropTargetGenericEvent event)
    {
        try {
            DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(event.getTransferable());
            if (draggableComponent == null) {
                return false;
            }
            Component draggableStepPreview = draggableComponent.getComponent();
            // Only a view whose parent is this pane's scrolled view may be dropped, which limits
            // drops to reordering within the same preview.
            if (draggableStepPreview.getParent() != mPreviewPane.getComponent().getViewport().getView()) {
                return false;
            }
            return !DndPreviewUtilities.isInvalidDropLocation(mPreviewPane, event);
        } catch (Exception ex) {
            Log.logException("Error handling drag and drop event", ex);
        }
        return false;
    }

    @Override
    public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer)
    {
        return new DnDStepPreview$StepPreviewDropHandler$1(this);
    }
}

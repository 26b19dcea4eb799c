/*
 * Lets a user drag step views to reorder them inside an interactive protocol preview. On the drag
 * side, StepViewDragEnabler wraps each StepView in a DraggableStepView and registers it with a
 * specification whose Transferable carries that wrapper under STEP_PREVIEW_FLAVOR. On the drop
 * side, StepPreviewDropEnabler attaches a StepPreviewDropHandler to the preview's component. The
 * handler's DropFeedbackListener checks each dragOver, highlights the separator that
 * DndPreviewUtilities.computeDropIndex picks and triggers auto-scroll. handleDrop computes the
 * index again and moves the step in the preview's model. The handler and its listener share the
 * preview pane and one auto-scroll timer, and cleanUp clears the highlight and stops that timer on
 * rejection, exit and drop.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Util.TransferableObject;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

public class DnDStepPreview {

    static {
        // The static block can assign the field before its declaration because it only writes it.
        // The JVM-local object reference MIME type means the transfer data is the dragged
        // DraggableComponent object itself, usable only inside this JVM. If the class lookup
        // fails, the failure is logged and the field stays null.
        try {
            STEP_PREVIEW_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class="
                + DraggableComponent.class.getCanonicalName());
        } catch (ClassNotFoundException ex) {
            DebugManager.getDefault().printException("Cannot instantiate StepPreview drag and drop flavor.", ex);
        }
    }

    static DataFlavor STEP_PREVIEW_FLAVOR;

    public static DragEnabler<StepView> createDragMoveEnabler() {
        return new StepViewDragEnabler();
    }

    public static DropEnabler<InteractiveProtocolDefinitionPreview> createDropEnabler() {
        return new StepPreviewDropEnabler();
    }

    static DraggableComponent draggableStepView(final StepView view) {
        return new DraggableStepView(view);
    }

    /**
     * An unsupported flavor is rethrown as an unchecked IllegalStateException. An IOException is
     * only logged and yields null, which isValidEvent treats as an invalid event.
     */
    static DraggableComponent getDraggableComponent(Transferable transferable) {
        DraggableComponent draggableComponent = null;
        try {
            draggableComponent = (DraggableComponent)transferable.getTransferData(STEP_PREVIEW_FLAVOR);
        } catch (UnsupportedFlavorException ufe) {
            throw new IllegalStateException("Unexpected UnsupportedFlavorException.");
        } catch (IOException ioe) {
            Log.warning("Unepected IO exception while trying to get drag and drop transfer data:"
                + STEP_PREVIEW_FLAVOR);
        }
        return draggableComponent;
    }

    static final class StepViewDragEnabler implements DragEnabler<StepView> {
        @Override
        public void enableDragSupport(StepView component)
        {
            DragSupport.enableDragSupport(DnDStepPreview.draggableStepView(component), new StepPreviewDragSpecification());
        }
    }

    static final class StepPreviewDropEnabler implements DropEnabler<InteractiveProtocolDefinitionPreview> {
        @Override
        public void enableDropSupport(InteractiveProtocolDefinitionPreview component)
        {
            // Drop support goes on the preview's component, which this code and
            // DndPreviewUtilities use as a scroll pane whose viewport view holds the steps.
            DropSupport.enableDropSupport(component.getComponent(), new StepPreviewDropHandler(component));
        }
    }

    static final class DraggableStepView implements DraggableComponent {
        final StepView stepView;

        DraggableStepView(StepView view)
        {
            stepView = view;
        }

        @Override
        public JComponent getComponent()
        {
            return stepView.getComponent();
        }

        @Override
        public BufferedImage getDragImage(Point origin)
        {
            // The drag image is an off-screen rendering of the step component at its current width
            // and height; origin does not affect it.
            return RenderingUtilities.renderOffScreen(stepView.getComponent(), stepView.getComponent().getWidth(), stepView.getComponent().getHeight());
        }

        @Override
        public Object getModel()
        {
            // handleDrop casts this model to StepModel to find the step's position in the preview
            // model.
            return stepView.getModel();
        }
    }

    static class StepPreviewDragSpecification extends AbstractDragSupportSpecification {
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
            // getDraggableComponent reads the wrapper back through STEP_PREVIEW_FLAVOR on the drop
            // side.
            return new TransferableObject(component, DnDStepPreview.STEP_PREVIEW_FLAVOR);
        }
    }

    static class StepPreviewDropHandler implements DropHandler {
        final InteractiveProtocolDefinitionPreview mPreviewPane;
        /**
         * One timer per handler, reached by the DropFeedbackListener through this field so that
         * cleanUp can stop it.
         */
        final AutoScrollTimerTask mAutoScrollTimer;

        public StepPreviewDropHandler(InteractiveProtocolDefinitionPreview previewPane)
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
            // Cleanup runs before validation, so the highlight and scrolling stop even when the
            // drop is refused.
            cleanUp();
            if (!isValidEvent(new DropTargetGenericDropEvent(evt))) {
                return false;
            }

            evt.acceptDrop(DnDConstants.ACTION_MOVE);
            DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(evt.getTransferable());

            final StepModel droppedStepModel = (StepModel)draggableComponent.getModel();
            // The index comes from the drop point in viewport-view coordinates and from whether
            // the pointer lies left of the dragged component's origin.
            DndPreviewUtilities.DropIndex dropIndex = DndPreviewUtilities.computeDropIndex(mPreviewPane, draggableComponent.getComponent(), new DropTargetGenericDropEvent(evt));
            int stepIndex = dropIndex.getStepIndex();
            // A step index equal to the model size means "after the last step", but moveStep is
            // given size minus one. With 4 steps, index 4 becomes 3, which moves the step to the
            // last slot.
            if (stepIndex == mPreviewPane.getModel().size()) {
                stepIndex--;
            }

            // The source position is looked up in the model by the dropped StepModel, not taken
            // from the view.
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
         * An event is valid only if its transfer data can be read, the dragged component sits
         * directly in this pane's viewport view, and the pointer is not over a scroll bar or
         * scroll pane. Any exception on the way is logged and counts as invalid.
         */
        final boolean isValidEvent(DropTargetGenericEvent event)
        {
            try {
                DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(event.getTransferable());
                if (draggableComponent == null) {
                    return false;
                }
                Component draggableStepPreview = draggableComponent.getComponent();
                // This identity check rejects step views whose parent is the view of another
                // preview.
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
            return new DropFeedbackListener(this);
        }

        static class DropFeedbackListener extends DropTargetAdapter {
            final StepPreviewDropHandler dropHandler;

            DropFeedbackListener(StepPreviewDropHandler handler)
            {
                dropHandler = handler;
            }

            @Override
            public void dragOver(DropTargetDragEvent dtde)
            {
                // An invalid drag is rejected and also cleaned up, so a stale highlight or a
                // running scroll does not persist while the pointer is over a bad spot.
                if (!dropHandler.isValidEvent(new DropTargetGenericDragEvent(dtde))) {
                    dtde.rejectDrag();
                    dropHandler.cleanUp();
                } else {
                    dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                    Transferable transferable = dtde.getTransferable();
                    DraggableComponent draggableComponent = DnDStepPreview.getDraggableComponent(transferable);
                    DndPreviewUtilities.DropIndex index = DndPreviewUtilities.computeDropIndex(dropHandler.mPreviewPane, draggableComponent.getComponent(), new DropTargetGenericDragEvent(dtde));
                    // The separator index, not the step index, drives the visual feedback. It
                    // marks the gap on the hovered half of a step, or the hovered separator
                    // itself.
                    dropHandler.mPreviewPane.highlightSeparator(index.getSeparatorStepIndex());
                    // The current location is passed to AutoScrollTimerTask, which decides whether
                    // to run the shared timer.
                    AutoScrollTimerTask.scrollIfRequired(dtde.getLocation(), dropHandler.mPreviewPane, dropHandler.mAutoScrollTimer);
                }
            }

            @Override
            public void dragExit(DropTargetEvent dte)
            {
                dropHandler.cleanUp();
            }

            @Override
            public void drop(DropTargetDropEvent dtde)
            {
                // The listener's drop only cleans up; the model change happens in handleDrop.
                dropHandler.cleanUp();
            }
        }
    }
}

/*
 * Configures how one thumbnail is dragged as a single dataset. The transferable wraps the dragged
 * component's model under the dataset flavor from DatasetDragSupport. The gesture validator turns
 * away drags made with the middle or right button. The listener starts loading the thumbnail's
 * study info when a drag begins, shows the popup manager at the drag's screen point, and hides it
 * again when the drag ends.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.thumbnails.provider.CancellableLoader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;

class DatasetDragSpecification implements DragSupportSpecification {

    /**
     * The thumbnail, loader and popup manager are fixed at construction and are read by the
     * listener on every drag.
     */
    final ThumbnailItem thumbnail;
    final CancellableLoader provider;
    final ThumbnailPopupManager dropHandler;

    public DatasetDragSpecification(ThumbnailItem thumbnail, CancellableLoader provider, ThumbnailPopupManager dropHandler) {
        this.thumbnail = thumbnail;
        this.provider = provider;
        this.dropHandler = dropHandler;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point point) {
        // The cast throws ClassCastException for any other model type; the draggable built in
        // DatasetDragSupport supplies the thumbnail's image id here.
        PersistentImageId image = (PersistentImageId) component.getModel();
        return new TransferableObject(image, DatasetDragSupport.datasetFlavor);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        // This returns true, whereas the study drag specification returns false for the same
        // setting.
        return true;
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        return new DragGestureValidator() {
            @Override
            public boolean isGestureValid(DragGestureEvent event) {
                return isModifierFree(event);
            }

            // Only drags without the middle or right button held are accepted
            private boolean isModifierFree(DragGestureEvent event) {
                int modifiers = event.getTriggerEvent().getModifiersEx();
                // With only the left button down, BUTTON1_DOWN_MASK is masked out, the result is 0
                // and the gesture is valid; with the right button also down, the BUTTON3 bit
                // survives and the drag is rejected.
                return (modifiers & (InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0;
            }
        };

    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return new DragSupportListener() {
            @Override
            public void dragStarted(Point point) {
                DebugUtilities.printTrace("Drag started for thumbnail dataset " + thumbnail.getImageId());
                // Loading is requested before the popup is shown, and the thumbnail's own
                // component anchors the popup.
                provider.load(thumbnail.getStudyInfo());
                dropHandler.show(toScreenPoint(point, thumbnail.getComponent()), thumbnail.getComponent());
            }

            private Point toScreenPoint(Point point, Component component) {
                // The drag point is relative to the component, so the on-screen origin is added;
                // for example, (10,5) on a component at (200,300) gives (210,305).
                Point location = component.getLocationOnScreen();
                return new Point(point.x + location.x, point.y + location.y);
            }

            @Override
            public void dragEnded() {
                // The popup is hidden whenever the drag ends, whether or not anything was dropped.
                dropHandler.hide();
            }
        };
    }

}

/*
 * enableDragSupport registers a DragSupport instance as the component's gesture listener, allowing
 * copy or move. On each gesture the specification decides in turn whether the gesture counts, what
 * to transfer and whether to show an image. Its listener is told when the drag starts and when it
 * ends.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.image.BufferedImage;

/**
 * Lets drags start from a component: a valid gesture starts a drag that carries what the
 * specification makes of the component, shown with its drag image when animation is enabled.
 */
public class DragSupport implements DragGestureListener {

    private final DraggableComponent mComponent;
    private final DragSupportSpecification mSpecification;

    public static void enableDragSupport(DraggableComponent component, DragSupportSpecification specification) {
        DragSupport support = new DragSupport(component, specification);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component.getComponent(),
                DnDConstants.ACTION_COPY_OR_MOVE, support);
    }

    private DragSupport(DraggableComponent component, DragSupportSpecification specification) {
        mComponent = component;
        mSpecification = specification;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        // A refused gesture ends here, with no drag and no listener calls.
        if (!mSpecification.getDragGestureValidator().isGestureValid(event)) {
            return;
        }
        Point origin = event.getDragOrigin();
        Transferable transferable = mSpecification.getTransferHandler(mComponent, origin);
        // A null transferable means nothing at this point can be dragged, so no drag starts.
        if (transferable == null) {
            return;
        }
        final DragSupportListener listener = mSpecification.getDragSupportListener();
        DragSourceAdapter endListener = new DragSourceAdapter() {
            @Override
            public void dragDropEnd(DragSourceDropEvent dsde) {
                // Runs when the drop ends, whether it succeeded, failed or was cancelled.
                listener.dragEnded();
            }
        };

        BufferedImage image = null;
        Point imageOffset = new Point(0, 0);
        if (mSpecification.isDragAnimationEnabled() && DragSource.isDragImageSupported()) {
            image = mComponent.getDragImage(origin);
            if (mSpecification.adjustDragImageLocation()) {
                // Offsetting the image by minus the grab point keeps that point under the pointer:
                // grabbing at (10, 5) gives offset (-10, -5).
                imageOffset = new Point(-origin.x, -origin.y);
            }
        }
        // dragStarted receives the grab point in component coordinates before the drag begins.
        listener.dragStarted(origin);
        // With animation off, no platform support for drag images, or a null image from the
        // component, the drag runs with the cursor alone.
        if (image != null) {
            event.startDrag(mSpecification.getValidDropCursor(), image, imageOffset, transferable, endListener);
        } else {
            event.startDrag(mSpecification.getValidDropCursor(), transferable, endListener);
        }
    }
}

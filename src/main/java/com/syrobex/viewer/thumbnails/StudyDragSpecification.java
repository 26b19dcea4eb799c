/*
 * Configures dragging a whole thumbnail panel as a study. The transferable carries the panel's
 * ImageIdList under the study flavor. The gesture validator rejects drags made with the middle or
 * right button. When a drag starts, the popup manager is shown next to whichever of the header or
 * footer holds the drag point, and it is hidden when the drag ends.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;

import javax.swing.JComponent;

class StudyDragSpecification implements DragSupportSpecification {

    final ThumbnailPopupManager dropHandler;
    final ThumbnailPanel panel;

    public StudyDragSpecification(ThumbnailPanel panel, ThumbnailPopupManager dropHandler) {
        this.panel = panel;
        this.dropHandler = dropHandler;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point point) {
        // StudyDragSupport builds this model as an ImageIdList of the panel's image ids; any other
        // model type makes the cast throw.
        ImageIdList map = (ImageIdList) component.getModel();
        return new TransferableObject(map, StudyDragSupport.studyFlavor);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        // This returns false, unlike the dataset drag specification.
        return false;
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
                // A left-button drag leaves 0 after masking and is accepted, while any BUTTON2 or
                // BUTTON3 bit makes it fail.
                return (modifiers & (InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0;
            }
        };
    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return new DragSupportListener() {
            @Override
            public void dragStarted(Point point) {
                DebugUtilities.printTrace("Drag started for study " + panel.getModel().getStudyUid());
                // contains tests the point in the header's own coordinates; any point outside the
                // header is taken to belong to the footer.
                JComponent component = panel.getHeaderComponent().contains(point) ? panel.getHeaderComponent() : panel.getFooterComponent();
                dropHandler.show(toScreenPoint(point, component), component);
            }

            private Point toScreenPoint(Point point, Component component) {
                Point location = component.getLocationOnScreen();
                // The relative point is shifted by the chosen component's screen origin; for
                // example, (4,6) on a header at (50,100) gives (54,106).
                return new Point(point.x + location.x, point.y + location.y);
            }

            @Override
            public void dragEnded() {
                DebugUtilities.printTrace("Drag ended for study " + panel.getModel().getStudyUid());
                dropHandler.hide();
            }
        };
    }
}

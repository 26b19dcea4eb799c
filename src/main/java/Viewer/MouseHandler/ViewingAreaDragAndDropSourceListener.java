package Viewer.MouseHandler;

import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Util.Log;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.lang.ref.WeakReference;

/**
 * Starts a drag of the image view under the pointer in a viewing area panel.
 */
public class ViewingAreaDragAndDropSourceListener implements DragGestureListener {
    private final DragSource dragSource;
    private final String sourceName;
    private final DragSourceType dragSourceType;
    private final DragCursorListener dragSourceListener;
    /**
     * A weak reference, so this listener does not keep the viewing area alive. getViewingArea
     * returns null once the area has been collected.
     */
    private final WeakReference<ViewingArea> viewingAreaRef;
    private DragGestureRecognizer dragGestureRecognizer;


    /** Construct a ViewingAreaDragAndDropSourceListener
     * @param viewingArea the viewingArea this listener will listen for
     * @param sourceName a text string that identifies this instance for logging purposes
     * @param dragSourceType This identifies what kind of drag source this is
     */
    public ViewingAreaDragAndDropSourceListener(ViewingArea viewingArea, String sourceName, DragSourceType dragSourceType) {
        this.viewingAreaRef = new WeakReference<>(viewingArea);
        this.dragSource = new DragSource();
        this.sourceName = sourceName;
        this.dragSourceType = dragSourceType;
        // Link cursors are shown for both droppable and non-droppable targets.
        this.dragSourceListener = new DragCursorListener(DragSource.DefaultLinkDrop, DragSource.DefaultLinkNoDrop);
    }

    private ViewingArea getViewingArea() {
        return viewingAreaRef.get();
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        if (isNotModified(dragGestureEvent)) {
            startViewDrag(dragGestureEvent);
        }
    }

    private boolean isNotModified(DragGestureEvent dragGestureEvent) {
        // A held middle or right mouse button invalidates this drag
        return (dragGestureEvent.getTriggerEvent().getModifiersEx() & (InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK)) == 0;
    }

    /**
     * Idempotent: a second call while registered does nothing. Once unregister runs, register can
     * attach a new recognizer.
     */
    public void register() {
        // avoid registering twice
        if (dragGestureRecognizer != null) {
            return;
        }
        // Accepts both copy and move drag actions.
        dragGestureRecognizer = dragSource.createDefaultDragGestureRecognizer(getViewingArea().getPanel(), DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void unregister() {
        if (dragGestureRecognizer == null) {
            return;
        }
        
        dragGestureRecognizer.removeDragGestureListener(this);
        dragGestureRecognizer = null;
        dragSource.removeDragSourceListener(this.dragSourceListener);
    }

    private void startViewDrag(DragGestureEvent dragGestureEvent) {
        // Runs before the hit test, so it applies even when no drag ends up starting.
        getViewingArea().setSuppressed(false);

        ImageView imageView = getViewingArea().findImageViewAt(dragGestureEvent.getDragOrigin());

        // Don't start a drag if caller didn't drag on an image view
        if (imageView == null) {
            return;
        }

        boolean hasValidImage = imageView.getSliceDisplay().hasValidImage();
        
        // don't allow dragging of image if require valid image
        if (dragSourceType == DragSourceType.REQUIRE_VALID_IMAGE && !hasValidImage) {
            return;
        }

        // Logs only for instances given a non-blank name.
        if (!StringCheck.isStringBlank(sourceName)) {
            Log.trace("DragGestureRecognized from " + this.sourceName + " " + imageView.getViewingArea().getAbsoluteGridIndex());
        }
        
        try {
            dragGestureEvent.startDrag(dragSourceListener.getExitCursor(), createTransferable(imageView), dragSourceListener);
        } catch (InvalidDnDOperationException idoe) {
            Log.warning("Starting the drag failed with an InvalidDnDOperationException: \"" + idoe.getMessage() + "\".");
        }
    }

    /**
     * Overridable so a subclass can supply a different transfer payload.
     */
    protected Transferable createTransferable(ImageView imageView) {
        return new ImageViewTransferable(imageView);
    }

    /**
     * Whether a drag may start from a view that shows no valid image.
     */
    public enum DragSourceType {
        DRAG_ANYTHING,
        REQUIRE_VALID_IMAGE
    }
}

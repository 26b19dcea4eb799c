/*
 * Keeps the reference lines drawn over one image view; each is attached to the view's main frame
 * when added, and all are detached when the list is cleared. Repainting takes two steps:
 * getDirtyRectangles collects the screen areas of active overlays and sets the dirty flag, then
 * paintOverlays draws every overlay and clears the flag. Both steps map coordinates through the
 * slice display's screen mapper, and the lookup methods filter the same list by type.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointInteraction;
import Viewer.Imaging.SliceDisplay.OverlayBounds;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.collect.Lists;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

public class OverlayManager {
    private List<ReferenceLine> overlays;
    private ImageView imageView;
    /**
     * Starts true. getDirtyRectangles sets it when any overlay is active, and paintOverlays clears
     * it.
     */
    private boolean dirty;

    public OverlayManager(ImageView imageView) {
        this.imageView = imageView;
        this.overlays = Lists.newArrayList();
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void clearOverlays() {
        // Each overlay is detached from the main frame before the list is emptied, mirroring the
        // attach in addOverlay.
        AbstractMainFrame mainframe = this.imageView.getViewingArea().getMainframe();
        for (ReferenceLine overlay : this.overlays) {
            overlay.detach(mainframe);
        }
        this.overlays.clear();
    }

    public void addOverlays(List<ReferenceLine> overlays) {
        for (ReferenceLine overlay : overlays) {
            addOverlay(overlay);
        }
    }

    private void addOverlay(ReferenceLine overlay) {
        this.overlays.add(overlay);
        overlay.attach(this.imageView.getViewingArea().getMainframe());
    }

    public List<Rectangle> getDirtyRectangles() {
        SliceViewContext sliceViewContext = getSliceDisplayContext();
        List<Rectangle> dirty = Lists.newArrayList();
        for (OverlayBounds overlay : this.overlays) {
            // Overlays whose state is false are skipped and do not mark the manager dirty.
            if (!overlay.getState()) {
                continue;
            }
            this.dirty = true;
            // getBounds gives the rectangle treated as the old area, while getOverlayBounds
            // measures again with the view's current graphics.
            Rectangle oldBounds = overlay.getBounds(sliceViewContext);
            Rectangle newBounds = overlay.getOverlayBounds((Graphics2D) this.imageView.getGraphics(), sliceViewContext);
            if (oldBounds != null) {
                dirty.add(oldBounds);
            }
            // An unchanged rectangle is added only once; for example, old and new both at
            // (10,10,20,5) give one entry, while a moved overlay gives two, so both the vacated
            // area and the new area are repainted. Null bounds are left out.
            if (newBounds != null && !newBounds.equals(oldBounds)) {
                dirty.add(newBounds);
            }
        }
        return dirty;
    }

    private SliceViewContext getSliceDisplayContext() {
        return this.imageView.getSliceDisplay().getScreenMapper();
    }

    public void paintOverlays(Graphics2D g2) {
        // The flag is cleared before drawing, so a later getDirtyRectangles call can set it again.
        this.dirty = false;
        SliceViewContext sliceViewContext = getSliceDisplayContext();
        for (OverlayBounds overlay : this.overlays) {
            overlay.paintOverlay(g2, sliceViewContext);
        }
    }

    public List<ControlPointInteraction> getMeasurementTools() {
        List<ControlPointInteraction> measurementTools = Lists.newArrayList();
        for (ReferenceLine overlay : this.overlays) {
            // Keeps only overlays that also implement ControlPointInteraction, in list order.
            if (overlay instanceof ControlPointInteraction) {
                measurementTools.add((ControlPointInteraction) overlay);
            }
        }
        return measurementTools;
    }

    @SuppressWarnings("unchecked")
    public <T extends ReferenceLine> List<T> getOverlaysOfType(Class<T> type) {
        List<T> dcsdOverlays = Lists.newArrayList();
        for (ReferenceLine overlay : this.overlays) {
            // isInstance checks each element against the requested class before the unchecked
            // cast, so the returned list holds only instances of T.
            if (type.isInstance(overlay)) {
                dcsdOverlays.add((T) overlay);
            }
        }
        return dcsdOverlays;
    }
}

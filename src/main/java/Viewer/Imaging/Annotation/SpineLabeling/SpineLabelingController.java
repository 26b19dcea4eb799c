/*
 * A generic base that keeps spine annotations of type A in step with a SeriesView and a labeling
 * model C. Each public operation (update, add, replace, remove, move) first finds the display
 * slice or the matching annotation and returns early if it is missing. It then asks a subclass
 * hook for a list of RepaintRegion actions and repaints them in list order. Subclasses supply the
 * annotation list, the label store, annotation creation and the per-operation action builders,
 * while the helpers here turn measurements into repaint regions.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.PaddedMeasurement;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;

import java.util.List;

/**
 * A must be both a PaddedMeasurement and a SpineLabel, which findAnnotation relies on when it
 * casts.
 */
public abstract class SpineLabelingController<C extends SpineLabelingBase, A extends PaddedMeasurement & SpineLabel> {

    private final SeriesView viewingArea;
    private final C model;

    public SpineLabelingController(SeriesView viewingArea, C model) {
        this.viewingArea = viewingArea;
        this.model = model;
    }

    protected SeriesView getViewingArea() {
        return viewingArea;
    }

    protected C getModel() {
        return model;
    }

    /**
     * Returns silently while the view is detached or the slice has no image plane.
     */
    public void update() {
        SliceRenderer slice = getDisplaySlice();
        if (!isSliceValid(slice)) {
            return;
        }
        applyActions(buildActions(slice));
    }

    protected abstract ImmutableList<RepaintRegion> buildActions(SliceRenderer slice);

    protected List<RepaintRegion> actionsForSlice(SliceRenderer slice) {
        return RepaintRegion.forMeasurements(slice.getMeasurementManager().getCompletedTools(), getViewingArea());
    }

    /**
     * Always uses the first image view; it gives null for a detached view, which isSliceValid and
     * moveAnnotation treat as having no slice.
     */
    protected SliceRenderer getDisplaySlice() {
        if (!getViewingArea().isDetached()) {
            return getViewingArea().getImageView(0).getSliceDisplay();
        }
        return null;
    }

    protected static boolean isSliceValid(SliceRenderer displaySlice) {
        return displaySlice != null && displaySlice.getImagePlane() != null;
    }

    protected List<RepaintRegion> actionsForAnnotation(PaddedMeasurement annotation) {
        return RepaintRegion.forMeasurement(annotation, getViewingArea());
    }

    protected void applyActions(List<RepaintRegion> actions) {
        for (RepaintRegion action : actions) {
            action.repaint();
        }
    }

    /**
     * Walks the subclass annotations in order and returns the first whose vertebra equals
     * spineLabel, or null. spineLabel must be non-null because equals is called on it.
     */
    protected A findAnnotation(SpineSchemeLabel spineLabel) {
        for (PaddedMeasurement annotation : getAnnotations()) {
            if (spineLabel.equals(((SpineLabel) annotation).getVertebra())) {
                return (A) annotation;
            }
        }
        return null;
    }

    protected boolean hasAnnotations() {
        return getAnnotations().size() > 0;
    }

    /**
     * Works as a toggle. With no annotations, it creates one per label in the store (ignoreAnchors
     * false) and returns their repaint regions. Otherwise it clears every annotation and returns
     * an empty list.
     */
    protected ImmutableList<RepaintRegion> createDefaultActions(SliceRenderer slice) {
        if (!hasAnnotations()) {
            List<A> annotations = Lists.newArrayList();
            for (SpineSchemeLabel label : getSpineList().getLabels()) {
                annotations.add(createAnnotation(label, slice, false));
            }
            return RepaintRegion.forMeasurements(annotations, getViewingArea());
        } else {
            clearAnnotations();
            return ImmutableList.of();
        }
    }

    protected abstract SpineLabelStore getSpineList();

    /**
     * Unlike update, an invalid slice here is logged as a warning before returning.
     */
    public void addAnnotation(SpineSchemeLabel spineLabel) {
        SliceRenderer slice = getDisplaySlice();
        if (!isSliceValid(slice)) {
            DebugManager.getDefault().printWarning("Cannot add new spine annotation: " + spineLabel
                        + ", Unable to obtain a display slice");
            return;

        }
        applyActions(buildAddActions(spineLabel, slice));
    }

    protected abstract ImmutableList<RepaintRegion> buildAddActions(SpineSchemeLabel spineLabel,
            SliceRenderer slice);

    protected abstract ImmutableList<A> getAnnotations();

    protected abstract void clearAnnotations();

    protected abstract A createAnnotation(SpineSchemeLabel label, SliceRenderer slice, boolean ignoreAnchors);

    /**
     * Looks up the annotation by the old label spine; if none is found nothing changes, otherwise
     * newSpine and that annotation go to buildReplaceActions.
     */
    public void replaceAnnotation(SpineSchemeLabel newSpine, SpineSchemeLabel spine) {
        A annotation = findAnnotation(spine);
        if (annotation == null) {
            return;
        }
        applyActions(buildReplaceActions(newSpine, annotation));
    }

    protected abstract ImmutableList<RepaintRegion> buildReplaceActions(SpineSchemeLabel newSpine, A annotation);

    public void removeAnnotation(SpineSchemeLabel spine) {
        A annotation = findAnnotation(spine);
        if (annotation == null) {
            return;
        }
        applyActions(buildRemoveActions(annotation, spine));
    }

    protected abstract ImmutableList<RepaintRegion> buildRemoveActions(A annotation, SpineSchemeLabel spine);

    /**
     * Only a null slice stops this method; an image plane is not required, unlike update and
     * addAnnotation.
     */
    public void moveAnnotation(SpineSchemeLabel spine) {
        SliceRenderer slice = getDisplaySlice();
        if (slice == null) {
            return;
        }
        A annotation = findAnnotation(spine);
        if (annotation == null) {
            return;
        }
        applyActions(buildMoveActions(annotation, slice));
    }

    protected abstract ImmutableList<RepaintRegion> buildMoveActions(A annotation, SliceRenderer slice);
}

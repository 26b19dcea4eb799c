/*
 * A text annotation that shows one vertebra name from a spine labelling scheme, without a border,
 * and lets it be dragged. Each draw records whether the view is sagittal and near the label's
 * origin. That flag gates drawing and interaction and also decides whether moves and drag ends go
 * to the real listeners or to no-op ones. setLabeling swaps both listeners when the labeling mode
 * changes.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelChangeListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;

/**
 * Annotation that is rendered as text.  In addition, users can change the label.
 */
public class LabelOnlySpineAnnotation extends TextAnnotation implements SpineLabel {
    /**
     * Starts true, so before the first draw the label is interactive and reports to the real
     * listeners.
     */
    private boolean inSagittalView = true;
    private SpineSchemeLabel spineLabel;

    public LabelOnlySpineAnnotation(Coordinate4D position, SpineSchemeLabel spineLabel) {
        // With no listeners given, both the labeling mode and the change listener are no-ops.
        this(position, spineLabel, SpineLabelListener.NO_OP, DEFAULT_LISTENER);
    }

    public LabelOnlySpineAnnotation(Coordinate4D position, SpineSchemeLabel spineLabel, SpineLabelListener labelingMode,
            SpineLabelChangeListener listener) {
        // False turns the border and its corner handle off, and the single line holds the vertebra
        // name.
        super(position, new String[] {spineLabel.getName()}, false);
        this.spineLabel = spineLabel;
        this.labelingMode = labelingMode;
        this.listener = listener;
        setTextAttached(true);
    }

    public LabelOnlySpineAnnotation(LabelOnlySpineAnnotation other) {
        super(other);
        this.spineLabel = other.spineLabel;
        // The copy gets a no-op labeling mode and keeps the field default listener, so it reports
        // nothing to the source's listeners.
        this.labelingMode = SpineLabelListener.NO_OP;
    }

    /**
     * Label should only be populated when the a labeling mode is active.
     */
    @Override
    public boolean isVisible() {
        return labelingMode == SpineLabelListener.NO_OP && listener == DEFAULT_LISTENER;
    }

    /**
     * Called when labeling mode has changed.
     */
    public void setLabeling(SpineLabelListener labelingMode, SpineLabelChangeListener onLabelChanged) {
        this.listener = onLabelChanged;
        this.labelingMode = labelingMode;
    }

    @Override
    public void onDeactivate() {
        // Uses the stored listener directly, not getActiveListener, so selection is reported even
        // when the last draw was not sagittal.
        listener.onLabelSelected(getVertebra());
    }

    @Override
    public MeasurementTool copy() {
        return new LabelOnlySpineAnnotation(this);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return inSagittalView;
    }

    @Override
    public void updateControlPoint(Coordinate4D stackCoord) {
        super.updateControlPoint(stackCoord);
        // Runs after the move so the listener gets the updated origin; when not sagittal, the
        // default no-op listener receives it.
        getActiveListener().onLabelMoved(getVertebra(), getOrigin());
    }

    // Region: SpineLabel
    @Override
    public SpineSchemeLabel getVertebra() {
        return spineLabel;
    }

    @Override
    public void setVertebra(SpineSchemeLabel label) {
        this.spineLabel = label;
        // The displayed text is replaced by one line holding the new name.
        setLines(new String[] {spineLabel.getName()});
    }

    @Override
    public void drawMeasurement(Graphics2D g, SliceViewContext imageLoc) {
        // Recomputed on every draw before the early return, so a label hidden in this view also
        // stops being interactive and stops reporting.
        inSagittalView = isInSagittalPlane(imageLoc.getImageParameters(), imageLoc.getScale());
        if (!inSagittalView) {
            return;
        }
        super.drawMeasurement(g, imageLoc);
    }

    /**
     * When the view is unset, reports the label's screen position to the active labeling mode.
     */
    @Override
    protected void onViewSet(ImageView view, boolean setView) {
        // Only the unset case does anything; no text editor is attached, unlike the parent's
        // handling.
        if (!setView) {
            SliceViewContext imageLoc = view.getSliceDisplay().getScreenMapper();
            // The origin is turned into screen coordinates of that view's slice display before
            // being reported.
            getActiveLabelingMode().onLabelDragged(this, view, imageLoc.worldToScreen(getOrigin()));
        }
    }

    @Override
    protected void onReset() {
        // disable default behaviour (needs context etc).
    }

    private boolean isInSagittalPlane(ImageParameters imageParameters, double zoomAmount) {
        // Both must hold: the view normal is sagittal and the origin lies near the slice plane,
        // with a tolerance given the zoom.
        return ViewOrientation.isViewOrientation(imageParameters.getNormalVector(), ViewOrientation.SAGITTAL)
                && SpineLabelingUtils.isNearPlane(getOrigin(), imageParameters, zoomAmount);
    }

    private SpineLabelListener getActiveLabelingMode() {
        return inSagittalView ? labelingMode : SpineLabelListener.NO_OP;
    }

    private SpineLabelChangeListener getActiveListener() {
        return inSagittalView ? listener : DEFAULT_LISTENER;
    }


    @Override
    public String getName() {
        return AnnotationMessages.getMessage("LabelOnlySpineAnnotation.LabelOnlySpineAnnotation.Name");
    }
    
    @Override
    public TextAnnotation getMarker() {
        return this;
    }

    /**
     * Has no field default; every constructor assigns it.
     */
    private SpineLabelListener labelingMode;
    private SpineLabelChangeListener listener = DEFAULT_LISTENER;
    /**
     * One shared instance, so the field default, the constructors and isVisible can compare
     * listeners by identity.
     */
    public static final SpineLabelChangeListener DEFAULT_LISTENER = new NoOpSpineLabeler();

    @Override
    public LabelingPositionMode getPositionMode() {
        return LabelingPositionMode.LABEL_ONLY;
    }
}

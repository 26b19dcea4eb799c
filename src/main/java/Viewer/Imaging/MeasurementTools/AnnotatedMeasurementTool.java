/*
 * Extends the measurement tool with a text label that is drawn, hit-tested, bounded and dragged
 * together with the subclass's content. Each final override splits its work in two: a subclass
 * hook handles the content and the MeasurementText handles the label. The TEXT_OUTLINE_ID control
 * point routes drags to the label. Drawing recalculates when the dataset's completion value
 * changes or a refresh was requested. It then places the label at a stored offset from the tool
 * origin or at a subclass-computed position, and draws the content and then the label. The dataset
 * and image id are fixed at construction and feed calibration, spacing and image parameters.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A measurement tool that holds a text label as a sub tool and passes control over to that label
 *  when its outline is grabbed.
 */
public abstract class AnnotatedMeasurementTool extends MeasurementTool {

    /**
     * Compared by reference (==) throughout this class and mapped to the label's own
     * TOOL_OUTLINE_ID, so only this instance identifies a grab of the label.
     */
    protected static final ControlPointId TEXT_OUTLINE_ID = new ControlPointId("measurement-text-outline", ControlPointId.MOVE_MOTION);

    /** Units labels */
    public static final String DEGREES_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.Degrees.Units");
    public static final String CM_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.Cm.Units");
    public static final String SQ_CM_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.SqCm.Units");
    public static final String CUBIC_CM_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.CubicCm.Units");
    public static final String PIXELS_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.Pixels.Units");
    public static final String SQ_PIXELS_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.SqPixels.Units");
    public static final String CUBIC_PIXELS_UNITS = MeasurementToolsLocalizer.localize("MeasurementTool.CubicPixels.Units");

    /**
     * Each label and unit string is localized once, when the class is initialized.
     */
    public static final String ANGLE_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Angle.Label");
    public static final String LENGTH_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Length.Label");
    public static final String VOLUME_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Volume.Label");
    public static final String AREA_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Area.Label");
    public static final String STANDARD_DEVIATION_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.StandardDeviation.Label");
    public static final String MEAN_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Mean.Label");
    public static final String MEDIAN_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Median.Label");
    public static final String MAX_INTENSITY_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.MaximumIntensity.Label");
    public static final String ORTHO_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Ortho.Label");
    public static final String REF_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Ref.Label");
    public static final String REFERENCE_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.Reference.Label");

    public static final String ANGLE_WITH_LABEL = MeasurementToolsLocalizer.localize("MeasurementTool.AngleWith.Label");


    private final ImageDataset dataset;
    private final ImageId imageId;
    /**
     * Null until the label is dragged or an offset is set; while non-null, it overrides the
     * subclass-computed text position in layoutText.
     */
    private Coordinate4D textOffset = null;
    private final MeasurementText textLabel;
    /**
     * Measured text size from the last layout that had a Graphics2D; createGraphic reuses it
     * because it lays out with a null Graphics2D.
     */
    private Rectangle2D textBounds;
    /**
     * The completion value seen at the last recalculation; starting at 0.0 together with
     * needsRefresh forces the first draw to recalculate.
     */
    private double lastScale = 0.0;

    /**
     * Tracks whether a refresh has been requested, even if the scale hasn't changed.
     */
    private boolean needsRefresh = true;

    /**
     * The label starts at the same origin as the tool and has no offset, so its first position
     * comes from computeTextPosition.
     */
    AnnotatedMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D origin) {
        super();
        this.dataset = dataset;
        this.imageId = imageId;
        setOrigin(origin);
        textLabel = new MeasurementText(this, origin);
    }

    /**
     * The label copy takes the source label's origin and lines, and the offset is deep-copied;
     * lastScale and needsRefresh keep their initial values, so the copy recalculates on its first
     * draw.
     */
    protected AnnotatedMeasurementTool(AnnotatedMeasurementTool measurement) {
        super(measurement);
        this.dataset = measurement.dataset;
        this.imageId = measurement.imageId;
        textLabel = new MeasurementText(this, measurement.getTextLabel());
        textOffset = measurement.textOffset != null ? new Coordinate4D(measurement.textOffset) : null;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    public ImageId getImageId() {
        return imageId;
    }

    protected ImageParameters getImageParameters() {
        return dataset.getImageParameters(imageId);
    }

    protected abstract Coordinate4D computeTextPosition(Graphics2D g, SliceViewContext ctx, double textWidth, double textHeight);

    protected abstract void drawContent(Graphics2D g, SliceViewContext ctx);

    @Override
    protected final void drawMeasurement(Graphics2D g, SliceViewContext ctx) {
        // Recalculation and focus propagation happen before layout, and the label is painted after
        // the content so it lands on top of it.
        updateIfScaleChanged();
        getTextLabel().setFocused(isFocused());
        layoutText(g, ctx);
        drawContent(g, ctx);
        getTextLabel().drawMeasurement(g, ctx);
    }

    public abstract RenderableLayer buildGraphic(Graphics2D g, SliceViewContext ctx);

    @Override
    public final RenderableLayer createGraphic(Graphics2D g, SliceViewContext ctx) {
        RenderableLayer content = buildGraphic(g, ctx);
        // With no Graphics2D the label is not re-measured, so placement relies on textOffset or
        // the bounds cached by an earlier draw; with neither, the label keeps its current origin.
        layoutText(null, ctx);
        content.addObjects(getTextLabel().createGraphic(g, ctx).getObjects());
        return content;
    }

    protected abstract boolean isNearContent(Coordinate4D coord, double tolerance);

    @Override
    protected final boolean isInsideShape(Coordinate4D coord, double tolerance) {
        // A point on the label counts as inside the tool, so clicking the text selects the
        // measurement.
        return isNearContent(coord, tolerance) || getTextLabel().isInsideShape(coord, tolerance);
    }

    protected abstract Coordinate4D getOwnControlPoint(ControlPointId cp);

    @Override
    protected final Coordinate4D getControlPointCoordinate(ControlPointId cp) {
        if (TEXT_OUTLINE_ID == cp) {
            // The label reports its own outline point, so TEXT_OUTLINE_ID resolves to the label's
            // position rather than the content's.
            return getTextLabel().getControlPointCoordinate(TOOL_OUTLINE_ID);
        } else {
            return getOwnControlPoint(cp);
        }
    }

    public abstract Rectangle getContentBounds(Graphics2D g, SliceViewContext ctx);

    @Override
    public final Rectangle getBounds(Graphics2D g, SliceViewContext ctx) {
        Rectangle contentBounds = getContentBounds(g, ctx);
        // The union makes repaint areas cover the label even when it sits away from the content.
        return contentBounds.union(getTextLabel().getBounds(g, ctx));
    }

    public abstract void setContentPosition(Coordinate4D position);

    @Override
    public final void updateControlPoint(Coordinate4D position) {
        ControlPointId selectedPoint = getActiveControlPoint();
        // With no grabbed control point, the drag is ignored.
        if (NO_CONTROL_POINT == selectedPoint) {
            return;
        }
        if (TEXT_OUTLINE_ID == selectedPoint) {
            // A label drag moves only the text and records its new offset; any other point is
            // handed to the subclass.
            moveText(position);
        } else {
            setContentPosition(position);
        }
    }

    protected void onSelectionChanged(boolean selected, boolean clearHandleSelection) {
        // No operation. subclasses can override
    }

    @Override
    protected final void applySelection(boolean selected, boolean clearHandleSelection) {
        // The base call may clear the handle selection through setActiveControlPoint before the
        // subclass hook runs; the label's selection is synced last.
        super.applySelection(selected, clearHandleSelection);
        onSelectionChanged(selected, clearHandleSelection);
        getTextLabel().setSelected(selected);
    }

    @Override
    public final boolean isHovered() {
        // Hover state comes only from the label, so the tool's own hovered flag is not consulted
        // here.
        return getTextLabel().isHovered();
    }

    @Override
    protected final void onViewSet(ImageView view, boolean overrideBlocks) {
        // The label only follows view changes while it is attached, and overrideBlocks is not
        // passed on: false is always used.
        if (isTextAttached()) {
            getTextLabel().onViewSet(view, false);
        }
    }

    @Override
    protected final void onReset() {
        getTextLabel().onReset();
    }

    public void onControlPointSet(ControlPointId cp, Coordinate4D dragPoint) {
        // No operation. subclasses can override
    }

    @Override
    public final void setActiveControlPoint(ControlPointId aControlPoint, Coordinate4D coordinate) {
        if (TEXT_OUTLINE_ID == aControlPoint) {
            // Activating the label's outline sets the label's drag start, which moveText later
            // relies on through moveBy; the base call then records TEXT_OUTLINE_ID and takes the
            // drag start from the label's control point.
            getTextLabel().setActiveControlPoint(TOOL_OUTLINE_ID, coordinate);
        }
        onControlPointSet(aControlPoint, coordinate);
        super.setActiveControlPoint(aControlPoint, coordinate);
    }

    public ControlPointId findContentControlPoint(Coordinate4D coordinate, double tolerance) {
        return NO_CONTROL_POINT;
    }

    @Override
    public final ControlPointId findControlPoint(Coordinate4D coordinate, double tolerance) {
        // The label is tested first, so where text overlaps content, grabbing there moves the
        // text. Subclass points come next, then the base per-point distance and outline checks.
        if (getTextLabel().isInsideShape(coordinate, tolerance)) {
            return TEXT_OUTLINE_ID;
        }
        ControlPointId contentCP = findContentControlPoint(coordinate, tolerance);
        if (contentCP != NO_CONTROL_POINT) {
            return contentCP;
        }
        return super.findControlPoint(coordinate, tolerance);
    }

    public final void setText(String[] lines) {
        getTextLabel().setLines(lines);
    }

    public final String[] getTextLines() {
        // Returns the raw stored lines, while getRenderedText may add the result index prefix.
        return getTextLabel().getLinesCopy();
    }

    /**
     * @return the lines of the label as displayed
     */
    public final String[] getRenderedText() {
        return getTextLabel().getLines();
    }

    protected MeasurementText getTextLabel() {
        return textLabel;
    }

    public final Coordinate4D getTextOffset() {
        // Returns a copy so callers cannot shift the label, but setTextOffset stores the given
        // instance as is.
        return textOffset != null ? new Coordinate4D(textOffset) : null;
    }

    public final void setTextOffset(Coordinate4D offset) {
        this.textOffset = offset;
    }

    /**
     * moves the label.
     *
     * @param location the new location
     */
    private void moveText(Coordinate4D location) {
        // The label moves by the location minus its drag start. The offset is then rebuilt
        // relative to the tool origin: with the origin at (10,10) and the label moved to (30,15),
        // the offset is (20,5). If the tool later moves to (50,50), layout puts the label at
        // (70,55).
        getTextLabel().moveBy(location);
        textOffset = getTextLabel().getOrigin().minus(getOrigin());
    }

    private void layoutText(Graphics2D g, SliceViewContext context) {
        if (g != null) {
            // Bounds are measured only when a Graphics2D is available; otherwise the earlier
            // measurement stays.
            textBounds = getTextLabel().computeBounds(g, context);
        }

        Coordinate4D location = null;
        // A stored offset takes precedence; the subclass position is used only when bounds have
        // been measured at least once.
        if (textOffset != null) {
            location = textOffset.plus(getOrigin());
        } else if(textBounds != null) {
            location = computeTextPosition(g, context, textBounds.getWidth(), textBounds.getHeight());
        }

        if(location != null) {
            getTextLabel().setOrigin(location);
        }
    }

    protected boolean isDataAvailable() {
        return dataset.isCalibrated(imageId);
    }

    protected double getPixelSpacing() {
        return dataset.getScalingFactor(imageId);
    }

    protected final void drawHandle(Graphics2D g, Point2D location) {
        // The handle side is ceil(2 × line width) but at least 4: a width of 1.5 gives 4, a width
        // of 3 gives 6.
        float penSize = MeasurementTool.getLineWidth(g);
        DrawingUtils.fillSquare(g, location.getX(), location.getY(), MeasurementTool.getHandleSize(penSize));
    }

    protected final void drawControlPoint(Graphics2D g, SliceViewContext context, ControlPointId cp) {
        // Control points are kept in world coordinates, so they are converted to screen space
        // before the square is filled.
        drawHandle(g, context.worldToScreen(getControlPointCoordinate(cp)));
    }

    @VisibleForTesting
    void updateIfScaleChanged() {
        double newScale = dataset.getImageCompletion(imageId);
        // An exact double comparison: any change in the completion value, or a pending refresh,
        // triggers recalculate, after which both trackers are reset.
        if (newScale != lastScale  ||  needsRefresh) {
            recalculate();
            lastScale = newScale;
            needsRefresh = false;
        }
    }

    /**
     * Request a refresh, which recalculates the tool on the next drawing.
     */
    public void requestRefresh() {
        // The flag is consumed by updateIfScaleChanged, which runs from drawMeasurement but not
        // from createGraphic.
        needsRefresh = true;
    }
}

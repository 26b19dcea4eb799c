package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A MeasurementTool renders a single measurement as a number of RenderableGraphics based on the DICOM world (or slice).
 *  ie not the screen.
 *
 * A measurement can be in the "complete" state indicating that it could be saved to markup.
 *
 * A measurement can display results in the form of text.
 *
 * The primary coordinates in this coordinate system are 4D world coordinates.
 *
 * Each Measurement has some set of Control Points which can be dragged.
 */
public abstract class MeasurementTool implements ControlPointInteraction {
    /**
     * Identifiers below are compared with ==, so code must use these shared instances rather than
     * equal new ones.
     */
    protected final static double DEFAULT_SCALE_LIMIT = 1024.0d;

    /**
     * Use this constant for all handle radii so they are not larger than necessary.
     */
    public static final double HANDLE_RADIUS = 10d;

    /** Identifiers for the locations that can manipulate this tool */
    protected static final ControlPointId NO_CONTROL_POINT = new ControlPointId("no control point", ControlPointId.NO_MOTION);

    /**
     * Returned by findControlPoint when the point lies on the shape but near no handle.
     */
    protected static final ControlPointId TOOL_OUTLINE_ID = new ControlPointId("tool outline", ControlPointId.MOVE_MOTION);

    public static final float DEFAULT_LINE_WIDTH = 1f;

    public static final Color SELECTED_COLOR = Color.RED;

    public static final Color HIGHLIGHT_COLOR = Color.ORANGE;

    public static final Color IDLE_COLOR = new Color(153, 255, 153);

    /**
     * The global line scaling applied for ALL rendering of measurements.
     */
    private static float scale = 1f;

    /**
     * The paint for the control points when the tool's 'selected' property is true.
     */
    private static Color selectedPaint = SELECTED_COLOR;

    /**
     * The paint for the measurement's lines when the tool's 'selected' property is true.
     */
    private static Color activeColor = HIGHLIGHT_COLOR;


    /**
     * The paint for the entire measurement when the tool's 'selected' property is false.
     */
    private static Color idleColor = IDLE_COLOR;

    /**
     * Changed in place through set(), and getOrigin returns this same object, so changing the
     * returned value moves the tool.
     */
    private Coordinate4D origin = new Coordinate4D();

    /**
     * 0 means that this tool does not show a result index at all.
     */
    private int resultIndex = 0;

    private MeasurementToolSet parent = null;

    private boolean selected = false;

    /**
     * Compared by reference against the shared id constants.
     */
    private ControlPointId activeControlPoint = NO_CONTROL_POINT;
    /**
     * World position where the last drag step ended; moveBy shifts the origin by the distance from
     * here to the new point. It must be set by setActiveControlPoint before the first moveBy.
     */
    private Coordinate4D dragStart = new Coordinate4D();
    private boolean textAttached = false;
    private boolean hovered = false;

    /**
     * Indicates that this tool currently has the keyboard focus.
     */
    private boolean focused;

    protected MeasurementTool() {
        super();
    }

    /**
     * Coordinates are copied into this tool's own objects, so the copy shares no mutable state
     * with the original. The parent and the focus flag are not copied and keep their defaults.
     */
    protected MeasurementTool(MeasurementTool other) {
        super();
        origin.set(other.origin);
        resultIndex = other.resultIndex;
        selected = other.selected;
        activeControlPoint = other.activeControlPoint;
        dragStart.set(other.dragStart);
        textAttached = other.textAttached;
        hovered = other.hovered;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * Return a copy of this tool.
     * Note: Subclasses MUST override this method
     * @return - a copy
     */
    public abstract MeasurementTool copy();

    protected abstract void drawMeasurement(Graphics2D g, SliceViewContext ctx);

    public abstract RenderableLayer createGraphic(Graphics2D g, SliceViewContext ctx);

    protected abstract int getControlPointCount();

    protected abstract ControlPointId getControlPoint(int index);

    protected abstract void moveControlPoint(Coordinate4D position);

    /**
     * @param point - in world (4D) coordinates
     * @param tolerance - in pixels
     * @return - true if point is inside the measurement tool
     */
    protected abstract boolean isInsideShape(Coordinate4D point, double tolerance);

    protected abstract void recalculate();

    protected abstract void updateGeometry();

    /**
     * Returns the exact world coordinates of the given control point.
     * @param id an identifier for the control point whose coordinates are to be retrieved
     * @return the world coordinates of the control point
     */
    protected abstract Coordinate4D getControlPointCoordinate(ControlPointId id);

    /**
     * Returns the given point adjusted to the constraints of this type of measurement.
     *
     * @param point the point to be adjusted
     * @return the adjusted point
     */
    protected abstract Coordinate4D constrain(Coordinate4D point);

    public abstract Rectangle getBounds(Graphics2D g, SliceViewContext ctx);



    public abstract String getName();

    /**
     *
     * @return the number of results attached to this tool
     */
    public abstract int getResultCount();

    /**
     * Get the name of this result.
     *
     * @param index the index of the results
     * @return the name of the result
     */
    public abstract String getResultName(int index);

    /**
     * Gets the value of the specified result.
     *
     * @param index the index of the result
     * @return the result
     */
    public abstract double getResultValue(int index);

    public abstract String getResultUnits(int index);

    public String describe() {
        StringBuilder buf = new StringBuilder();
        buf.append(getName()).append(" ");
        // The identity hash in hex tells apart instances that have the same name and results.
        // Output looks like "<name> (1b6d3586) 2 | <result>: 3.14 <units>". %.2f uses the default
        // locale, so the decimal separator may be a comma.
        buf.append("(").append(Integer.toHexString(System.identityHashCode(this))).append(") ");
        buf.append(getResultLabel());
        for (int i = 0; i < getResultCount(); i++) {
            buf.append(" | ").append(getResultName(i));
            buf.append(": ").append(String.format("%.2f", getResultValue(i)));
            buf.append(" ").append(getResultUnits(i));
        }
        return buf.toString();
    }

    /**
     * @return true if the results of this tool are to be displayed
     */
    public abstract boolean isShowingResults();

    /**
     * @return true if the tool is screen-locked, otherwise false.
     */
    public boolean isDisplayLocked() {
        return false;
    }

    public abstract boolean isComplete();

    /**
     * @return true if this tool has the option to be saved as an overlay.
     */
    public boolean isOverlayable() {
        return false;
    }

    protected void onViewSet(ImageView view, boolean overrideBlocks) {
        // Default implementation is a NoOp so the concrete class would need to do something if needed
    }

    protected void onReset() {
        // Default implementation is a NoOp so the concrete class would need to do something if needed
    }

    protected void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isHovered() {
        return hovered;
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D coordinate, double tolerance) {
        // Handles are tested in index order, and the first one strictly closer than tolerance
        // wins, so overlapping handles resolve to the lower index. Handles take precedence over
        // the outline, and isInsideShape gets the same tolerance.
        int count = getControlPointCount();
        for (int i = 0; i < count; i++) {
            ControlPointId id = getControlPoint(i);
            if (coordinate.spatialDistanceFrom(getControlPointCoordinate(id)) < tolerance) {
                return id;
            }
        }
        if (isInsideShape(coordinate, tolerance)) {
            return TOOL_OUTLINE_ID;
        }
        return NO_CONTROL_POINT;
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isWorldBased() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isTextAttached() {
        return textAttached;
    }

    protected void setTextAttached(boolean attached) {
        textAttached = attached;
    }

    public boolean canMove() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean allowsSelection(boolean toolsToo) {
        return false;
    }

    public boolean isTextLocked() {
        return false;
    }

    protected void checkResultIndex(int idx) {
        // Valid indexes are 0 to getResultCount() - 1, so a tool with no results rejects every
        // index.
        int num = getResultCount();
        if (idx < 0 || idx >= num) {
            throw new ArrayIndexOutOfBoundsException("Measurement result index " + idx +
                                                     " is out of range [0, " + num + "] for a " +
                                                     getClass().getName());
        }
    }

    @Override
    public Cursor getCursor(ControlPointId activePoint, Coordinate4D pos, SliceViewContext ctx) {
        // The cursor depends only on the motion type of the active point; position and context are
        // ignored here.
        return MotionType.getCursor(activePoint);
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * The number of handles, by which the tools of a view are ordered.
     */
    public int getHandleCount() {
        return getControlPointCount();
    }

    /**
     * Called when a drag ends. True for tools whose shape depends on the display scale.
     */
    public boolean isScaleDependent() {
        return false;
    }

    /**
     * Brings the tool's axes back within their limits after a drag.
     */
    public void updateAxes() {
    }

    public void onDeactivate() {
    }

    public boolean isInteractive() {
        return true;
    }

    public void onRelease() {
    }

    public Point adjustPoint(ImageView view, Point point) {
        return point;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    MeasurementToolSet getPositionMode() {
        return parent;
    }

    void setParent(MeasurementToolSet parent) {
        this.parent = parent;
    }

    /**
     * Sets the result index displayed for this tool.
     *
     * @param idx the position index
     */
    protected void setResultIndex(int idx) {
        resultIndex = idx;
    }

    /**
     * Display / markup number for this measurement tool instance.
     * @return current result index
     */
    public int getResultIndex() {
        return resultIndex;
    }

    /**
     *
     * @return The display result label, could be an empty string.
     */
    public String getResultLabel() {
        // Index 3 with results shown gives "3"; index 0 gives "" whether or not results are shown.
        int index = getResultIndex();
        // Always an empty string unless the current results should be displayed.
        return index > 0  &&  isShowingResults() ? String.valueOf(index) : "";
    }

    protected Coordinate4D getDragStart() {
        return dragStart;
    }

    protected void setDragStart(Coordinate4D dragStart) {
        this.dragStart.set(dragStart);
    }

    /**
     * Sets the position of this measurement.
     * @param origin the position to which this measurement is to be moved.
     */
    protected void setOrigin(Coordinate4D origin) {
        this.origin.set(origin);
    }

    /**
     * Returns the measurement's origin, which is the position on the slice where the user initially positioned the
     * measurement.
     * @return the measurement's origin
     */
    public Coordinate4D getOrigin() {
        return origin;
    }

    public void setSelected(boolean selected) {
        applySelection(selected, true);
    }

    protected void applySelection(boolean selected, boolean clearHandleSelection) {
        this.selected = selected;
        // The handle selection is cleared only when the tool becomes selected. Deselecting leaves
        // the active control point as it was.
        if (this.selected  &&  clearHandleSelection) {
            selectControlPoint(NO_CONTROL_POINT);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public ControlPointId getActiveControlPoint() {
        return activeControlPoint;
    }

    protected void selectControlPoint(ControlPointId cpid) {
        setActiveControlPoint(cpid, null);
    }

    /**
     * @param p is a new point in FRAME OF REFERENCE coordinates.
     * This offsets the tool's center by the vector specified by p minus dragStart.
     */
    protected void moveBy(Coordinate4D p) {
        // This works on a copy because minusEquals and plusEquals change their receiver, and
        // origin is the live field. Example: origin (10, 10), drag start (2, 2) and p (5, 3) give
        // origin (13, 11) and drag start (5, 3), so the next call moves only by the further delta.
        Coordinate4D newOrigin = new Coordinate4D(getOrigin());
        newOrigin.minusEquals(getDragStart());
        newOrigin.plusEquals(p);
        setOrigin(newOrigin);
        setDragStart(p);
    }

    public void setActiveControlPoint(ControlPointId aControlPoint, Coordinate4D coordinate) {
        // Null is rejected only when assertions are enabled.
        assert aControlPoint != null;
        this.activeControlPoint = aControlPoint;
        // Clearing the active point leaves the drag start untouched.
        if (activeControlPoint == NO_CONTROL_POINT) {
            return;
        }
        else if (activeControlPoint == TOOL_OUTLINE_ID) {
            // An outline drag starts from the constrained grab point, so the tool keeps its offset
            // from the cursor; without a coordinate the origin is used. setDragStart copies the
            // value, so passing the live origin does not alias it.
            Coordinate4D begin = (coordinate == null) ? getOrigin() : constrain(coordinate);
            setDragStart(begin);
        }
        else {
            // A handle drag starts from the handle's exact position, not from where it was
            // grabbed.
            setDragStart(getControlPointCoordinate(activeControlPoint));
        }
    }

    protected void applyStyle(Graphics2D g) {
        // Lines use activeColor when selected, while setPaintFor uses selectedPaint for the same
        // state. Focus brightens either choice by the same amount.
        Color pen = isSelected() ? activeColor : idleColor;
        if (this.isFocused()) {
            pen = DrawingUtils.brighten(pen, 37);
        }
        RenderingUtils.setGraphicsAttributes(g, getLineWidth(g), pen);
    }

    /**
     * Set the paint color. The specified control point is currently not used.
     * @param g
     * @param aControlPoint
     */
    protected void setPaintFor(Graphics2D g, ControlPointId aControlPoint) {
        Color paint = idleColor;
        if (this.isSelected()) {
            paint = selectedPaint;
        }
        if (this.isFocused()) {
            paint = DrawingUtils.brighten(paint, 37);
        }
        g.setPaint(paint);
    }

    /**
     * the global line scaling amount.
     * @param scale
     */
    public static void setScale(float scale) {
        // This applies to every tool at once. The value is not checked here, but getLineWidth
        // never returns less than 1.
        MeasurementTool.scale = scale;
    }

    public static float getScale() {
        return scale;
    }

    /**
     * Gets the line width used in vector line drawing for the given measurement tool.
     * The width is determined by multiplying together the MeasurementTool's global line scaling factor,
     * by the global resolution scaling factor.
     * @param g -
     * @return -
     */
    public static float getLineWidth(Graphics2D g) {
        // Example: a rendering hint of 2.0 and a scale of 1.5 give 3.0; a hint of 1.0 with a scale
        // of 0.5 gives 0.5, which is raised to 1.
        float resolutionLineWidth = ScaleFactor.getRenderingHint(g).floatValue() * getScale();
        return Math.max(1f, resolutionLineWidth);
    }

    /**
     * Returns the scale needed to make the given pixel length be displayed exactly as long as the shortest edge of
     *  the given rectangle.
     * @param viewBounds the bounding rectangle of a viewport's clip area.  This is unconditionally assumed to include
     *   coordinates no less than zero.
     * @param pixelLength the effective length of the shape to be scaled
     * @return the scale factor to be applied to a shape of the given pixel length so that it ends up exactly the same
     *  length as the shortest dimension of the given rectangle.
     */
    protected static double getFitScale(Dimension viewBounds, double pixelLength) {
        double targetLength = Math.min(viewBounds.getWidth(), viewBounds.getHeight());
        // Non-positive lengths return 1, so callers never divide by zero or flip the shape.
        // Example: an 800 x 600 view and a pixel length of 150 give 600 / 150 = 4.
        return ((targetLength <= 0.0) || (pixelLength <= 0.0)) ? 1.0 : targetLength / pixelLength;
    }

    /**
     * Computes and returns the vector between the given origin and destination points.  The inputs are not changed
     *  by this method.
     * @param org the origin point, from which the vector should be pointing
     * @param dst the destination point, to which the vector should be pointing
     * @return the computed vector
     */
    protected static Point2D vectorBetween(Point2D org, Point2D dst) {
        return new Point2D.Double(dst.getX() - org.getX(), dst.getY() - org.getY());
    }

    /**
     * The unit vector from the origin towards the destination; zero when the points coincide.
     */
    protected static Point2D directionBetween(Point2D org, Point2D dst) {
        Point2D vec = vectorBetween(org, dst);
        normalize(vec);
        return vec;
    }

    /**
     * Normalizes the given vector, quite unceremoniously.  This method first gets the distance between the given
     *  vector and the origin, then divides the vector itself by this distance.  If the distance is zero, this
     *  method has no effect.
     * @param vec the vector to be normalized
     */
    protected static void normalize(Point2D vec) {
        // Changes vec in place. Example: (3, 4) has distance 5 and becomes (0.6, 0.8); a zero
        // vector stays zero.
        double distance = vec.distance(0.0, 0.0);
        if (distance == 0.0) {
            return;
        }
        vec.setLocation(vec.getX() / distance, vec.getY() / distance);
    }

    /**
     * Get a Polyline from the given Points. This operation copies the Point2D instances into the Polyline.
     * @param pts -
     * @return -
     */
    protected static Polyline toPolyline(Point2D...pts) {
        // Capacity is sized to the number of points given.
        Polyline polyline = new Polyline(pts.length);
        for (Point2D p : pts) {
            polyline.add(p);
        }
        return polyline;
    }

    /**
     * Returns a Point2D whose position is perpendicular to the given point, and with the same distance from the
     *  origin.  The input point is not changed.
     * @param refPt a {@link Point2D} for which the perpendicular point is to be calculated.
     * @return a calculated {@link Point2D} that is at right angles to the given point.
     */
    protected static Point2D perpendicular(Point2D refPt) {
        // Rotates by a right angle: (1, 0) becomes (0, 1), and (0, 1) becomes (-1, 0).
        return new Point2D.Double(-refPt.getY(), refPt.getX());
    }

    /**
     * Calculates a position that is a certain distance along a vector.
     *
     * @param org the point from which the given vector points
     * @param dst the vector from the origin point to the destination point
     * @param distance the distance to travel along the vector
     * @return the offset point
     */
    protected static Point2D offset(Point2D org, Point2D dst, double distance) {
        // dst is used as a direction, so the result moves distance times dst's length; normalize
        // dst first to move exactly distance. Example: org (10, 10), dst (0.6, 0.8) and distance 5
        // give (13, 14).
        return new Point2D.Double(org.getX() + distance * dst.getX(), org.getY() + distance * dst.getY());
    }

    /**
     * Set the line color used for selected measurement tools.
     *
     * @param aColor - The gui color to use for tools
     */
    public static void setActiveColor(Color aColor) {
        activeColor = aColor;
    }

    public static Color getActiveColor() {
        return activeColor;
    }

    public static void setSelectedPaint(Color selectedColor) {
        MeasurementTool.selectedPaint = selectedColor;
    }

    public static Color getSelectedPaint() {
        return selectedPaint;
    }

    public static void setIdleColor(Color idleColor) {
        MeasurementTool.idleColor = idleColor;
    }

    public static Color getIdleColor() {
        return idleColor;
    }

    /**
     * Generates a bounding Rectangle for a given shape.
     *
     * @param left the leftmost coordinate
     * @param top the topmost coordinate
     * @param right the rightmost coordinate
     * @param bottom the bottommost coordinate
     * @param padding the distance beyond which the bounding rectangle should extend
     * @return the bounding rectangle as an integer-based Rectangle-class object.
     */
    protected static Rectangle boundingRect(double left, double top, double right, double bottom, float padding) {
        // floor and ceil make the integer rectangle cover fractional edges, and the +1 counts both
        // end pixels. Example: left 10.2, right 20.7 and padding 2 give x 8, max x 23 and width
        // 16.
        int minX = (int) Math.floor(left - padding);
        int minY = (int) Math.floor(top - padding);
        int maxX = (int) Math.ceil(right + padding);
        int maxY = (int) Math.ceil(bottom + padding);
        return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    public static Rectangle2D copyRectangle(Rectangle2D original) {
        // Always returns a Rectangle2D.Double, whatever the subclass of the original.
        return new Rectangle2D.Double(original.getX(), original.getY(), original.getWidth(), original.getHeight());
    }

    /**
     * Get the maximum world length for the given pixel length in the provided imageParameters.
     *
     * @param imageParams
     * @param pixelLength
     * @return
     */
    protected static double getMaxPixelWorldLength(ImageParameters imageParams, double pixelLength) {
        // Maps the slice unit steps (1, 0) and (0, 1) into world space. Subtracting the mapped
        // origin turns the positions into step vectors, so any translation drops out.
        final Coordinate4D origin = imageParams.transformSliceToWorld(new Point2D.Double(0, 0)).getCoordinate4D();

        final Coordinate4D thirdDimension = imageParams.transformSliceToWorld(new Point2D.Double(1, 0)).getCoordinate4D();
        thirdDimension.minusEquals(origin);
        final double thirdDimensionLength = pixelLength * thirdDimension.spatialLength();

        final Coordinate4D lengthCoordinate = imageParams.transformSliceToWorld(new Point2D.Double(0, 1)).getCoordinate4D();
        lengthCoordinate.minusEquals(origin);
        final double lengthLength = pixelLength * lengthCoordinate.spatialLength();

        // Returns the larger per-axis world size times pixelLength. Example: 0.5 per pixel along
        // x, 0.8 along y and pixelLength 10 give 8.
        if (thirdDimensionLength < lengthLength) {
            return lengthLength;
        } else {
            return thirdDimensionLength;
        }
    }

    protected static double getHandleSize(float lineWidth) {
        // At least 4, otherwise twice the line width rounded up: width 1 gives 4, and width 3
        // gives 6.
        return Math.max(4.0, Math.ceil(2.0f * lineWidth));
    }

    protected static String formatCoordinate(Coordinate4D coord) {
        StringBuilder buf = new StringBuilder();
        // Only X, Y and Z are printed, with a trailing space; %.2f follows the default locale.
        buf.append("[").append(String.format("%.2f", coord.getX()));
        buf.append(", ").append(String.format("%.2f", coord.getY()));
        buf.append(", ").append(String.format("%.2f", coord.getZ()));
        buf.append("] ");
        return buf.toString();
    }
}

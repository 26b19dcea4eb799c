/*
 * Angle measurement between three points: the apex is kept as the tool's origin, and the start and
 * end points are kept as vectors from it. pointsPlaced counts how many points are set. The
 * constructors set it from the arguments given, and each moveControlPoint call places one more and
 * selects the next point, until all three exist. Then the text label is attached and the whole
 * outline becomes the selection. Dragging a point rebuilds the origin and both vectors, so the
 * other points keep their world positions. The single result is the angle between the two vectors
 * in degrees.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.Polyline;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class SimpleAngleMeasurementTool extends AnnotatedMeasurementTool {

    public static final String NAME = MeasurementToolsLocalizer.localize("SimpleAngleMeasurementTool.Name");

    private static final ControlPointId START_POINT = new ControlPointId("start point", ControlPointId.POINT);

    private static final ControlPointId APEX_POINT = new ControlPointId("apex point", ControlPointId.POINT);

    private static final ControlPointId END_POINT = new ControlPointId("end point", ControlPointId.POINT);

    /**
     * Index order used by getControlPoint and by moveControlPoint to choose the next point to
     * select.
     */
    private static final ControlPointId[] CONTROL_POINTS = {START_POINT, APEX_POINT, END_POINT};

    // Various configuration parameters
    private static final double ONE = 1.0, // scale factor for the bisector
    OFFSET_X_FACTOR = 0.2, OFFSET_Y_FACTOR = 0.4; // 20%, 40%

    // The origin is the apex point and the vectors define the start and end
    // points relative to the origin.
    private Coordinate4D startVector;

    private Coordinate4D endVector;

    /**
     * Ranges from 1 to 3; isComplete and moveControlPoint test it against the number of control
     * points.
     */
    private int pointsPlaced;

    public SimpleAngleMeasurementTool(final ImageDataset dataset,
                                      final ImageId imageId,
                                      final Coordinate4D origin) {
        this(dataset, imageId, origin, null, null);
    }

    public SimpleAngleMeasurementTool(final ImageDataset dataset,
                                      final ImageId imageId,
                                      final Coordinate4D origin,
                                      final Coordinate4D finalBeginPoint,
                                      final Coordinate4D finalEndPoint) {
        super(dataset, imageId, origin);

        Coordinate4D end = finalEndPoint;
        Coordinate4D begin = finalBeginPoint;
        // A lone end argument is treated as the start, so the two-point case always means apex
        // plus start.
        if ((begin == null) && (end != null)) {
            begin = end;
            end = null;
        }

        startVector = new Coordinate4D();
        endVector = new Coordinate4D();

        if (begin == null) {
            // Only the apex (ie. center) has been defined:
            setTextAttached(false);
            selectControlPoint(APEX_POINT);
            pointsPlaced = 1;
        } else {
            // Arguments are copied straight into the vectors, so they are read as offsets from the
            // apex, not as absolute points.
            startVector.set(begin);
            if (end == null) {
                // Apex and start have been defined, but not the end:
                setTextAttached(false);
                selectControlPoint(END_POINT);
                pointsPlaced = 2;
            } else {
                endVector.set(end);
                setTextAttached(true);
                // With all three points known, the tool starts complete, with its label attached
                // and the outline selected.
                selectControlPoint(TOOL_OUTLINE_ID);
                pointsPlaced = 3;
            }
        }
    }

    public SimpleAngleMeasurementTool(final SimpleAngleMeasurementTool other) {
        super(other);
        // Fresh coordinate objects, so the copy and the original never share a vector.
        startVector = new Coordinate4D(other.startVector);
        endVector = new Coordinate4D(other.endVector);
        pointsPlaced = other.pointsPlaced;
    }

    @Override
    public MeasurementTool copy() {
        return new SimpleAngleMeasurementTool(this);
    }

    public Coordinate4D getStartVector() {
        // Returns a copy; changing it does not move the tool.
        return new Coordinate4D(startVector);
    }

    public Coordinate4D getEndVector() {
        return new Coordinate4D(endVector);
    }

    @Override
    protected void updateGeometry() {}

    @Override
    protected int getControlPointCount() {
        return CONTROL_POINTS.length;
    }

    @Override
    protected ControlPointId getControlPoint(final int index) {
        return CONTROL_POINTS[index];
    }

    @Override
    protected void recalculate() {}

    @Override
    protected void moveControlPoint(final Coordinate4D newPosition) {
        if (isTextAttached()) {
            // Once complete (text attached), further placements are refused with an exception.
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }
        updateControlPoint(newPosition);
        pointsPlaced++;
        // After the increment, pointsPlaced names the next point: from 1 it becomes 2 and
        // END_POINT is selected; from 2 it becomes 3, the outline is selected and the label
        // attached.
        final boolean isLast = pointsPlaced >= CONTROL_POINTS.length;
        selectControlPoint(isLast ? TOOL_OUTLINE_ID : CONTROL_POINTS[pointsPlaced]);
        setTextAttached(isLast);
    }

    @Override
    public void setContentPosition(final Coordinate4D newPosition) {
        final ControlPointId activePoint = getActiveControlPoint();
        if (activePoint == NO_CONTROL_POINT) {
            return; // Doing nothing...
        }
        if (activePoint == TOOL_OUTLINE_ID) { // Move all points
            // Selecting the outline drags the whole angle instead of a single point.
            moveBy(newPosition);
            return;
        }

        // Absolute positions are read before setOrigin, because start and end are computed from
        // the current origin and would shift once it changes.
        Coordinate4D newStartPoint = getStartPoint();
        Coordinate4D newApexPoint = getApexPoint();
        Coordinate4D newEndPoint = getEndPoint();

        /* 
         * Move the selected point:
         */

        if (activePoint == APEX_POINT) {
            // A position equal to the current one returns early and changes nothing.
            if (newPosition.equals(newApexPoint)) {
                return;
            }
            newApexPoint = newPosition;
        } else if (activePoint == START_POINT) {
            if (newPosition.equals(newStartPoint)) {
                return;
            }
            newStartPoint = newPosition;
        } else if (activePoint == END_POINT) {
            if (newPosition.equals(newEndPoint)) {
                return;
            }
            newEndPoint = newPosition;
        } else {
            return; // Unknown control point
        }

        /*
         * Re-express the vectors in term of the new origin
         */
        setOrigin(newApexPoint);

        // Re-derives each vector from the new apex: apex (0,0) and start (10,0), with the apex
        // moved to (2,0), give a start vector of (8,0), so the start point stays put.
        startVector.set(newStartPoint);
        startVector.minusEquals(newApexPoint);

        endVector.set(newEndPoint);
        endVector.minusEquals(newApexPoint);
    }

    @Override
    protected Coordinate4D getOwnControlPoint(final ControlPointId id) {
        if (id == APEX_POINT) {
            return getApexPoint();
        } else if (id == START_POINT) {
            return getStartPoint();
        } else if (id == END_POINT) {
            return getEndPoint();
        }
        // Any other id, such as the outline, resolves to the apex.
        return getOrigin();
    }

    @Override
    protected Coordinate4D constrain(final Coordinate4D position) {
        // This method lets point movements snap to the constraint vector
        final Coordinate4D constrainedStart = pointAlong(parameterAlong(position, startVector), startVector);
        final Coordinate4D constrainedEnd = pointAlong(parameterAlong(position, endVector), endVector);
        final double startDistance = constrainedStart.spatialDistanceFrom(position);
        final double endDistance = constrainedEnd.spatialDistanceFrom(position);

        if (startDistance < endDistance) {
            return constrainedStart;
        } else {
            return constrainedEnd;
        }
    }

    private Coordinate4D getStartPoint() {
        final Coordinate4D result = new Coordinate4D(getOrigin());
        result.plusEquals(startVector);
        return result;
    }

    private Coordinate4D getEndPoint() {
        final Coordinate4D result = new Coordinate4D(getOrigin());
        result.plusEquals(endVector);
        return result;
    }

    /*
     * The apex is the origin position.
     */
    private Coordinate4D getApexPoint() {
        return getOrigin();
    }

    @Override
    protected boolean isNearContent(final Coordinate4D point, final double distance) {
        // Each parameter is 0 at the apex and 1 at the segment's far end.
        final double startVectorParam = parameterAlong(point, startVector);
        final double endVectorParam = parameterAlong(point, endVector);

        // The point must project onto at least one of the two segments

        final double one = 1.0;

        // Rejects points whose projections fall beyond both segments; otherwise the distance to
        // either line's projection may decide.
        if (((startVectorParam < 0.0) || (startVectorParam > one))
            && ((endVectorParam < 0.0) || (endVectorParam > one))) {
            return false;
        }

        final Coordinate4D constrainedStart = pointAlong(startVectorParam, startVector);
        final Coordinate4D constrainedEnd = pointAlong(endVectorParam, endVector);

        return (constrainedStart.spatialDistanceFrom(point) < distance
                || (constrainedEnd.spatialDistanceFrom(point) < distance));
    }

    @Override
    public RenderableLayer buildGraphic(final Graphics2D g,
                                        final SliceViewContext context) {

        // Points are converted to slice coordinates and joined start, apex, end, drawing the two
        // arms.
        final Point2D startPoint = context.worldToSlice(getControlPointCoordinate(START_POINT));
        final Point2D endPoint = context.worldToSlice(getControlPointCoordinate(END_POINT));
        final Point2D originPoint = context.worldToSlice(getControlPointCoordinate(APEX_POINT));

        final Polyline polyline = new Polyline(3);
        polyline.add(startPoint);
        polyline.add(originPoint);
        polyline.add(endPoint);

        final RenderableLayer layer = new RenderableLayer(getOrigin());
        layer.addObject(polyline);
        layer.setSelected(isSelected());
        layer.setFocused(isFocused());

        return layer;
    }

    @Override
    protected void drawContent(final Graphics2D g,
                               final SliceViewContext context) {
        applyStyle(g);

        // The measurement is drawn first so control points appear on top of it.
        final RenderableLayer layer = createGraphic(g, context);
        layer.drawMeasurement(g, context);

        // Control-point handles appear only while the tool is selected.
        if (isSelected()) {
            setPaintFor(g, getActiveControlPoint());
            drawControlPoint(g, context, START_POINT);
            drawControlPoint(g, context, END_POINT);
            drawControlPoint(g, context, APEX_POINT);
        }
    }

    private Point2D getArcPoint(final SliceViewContext context, final double size1, final double size2) {

        // Returns the location point for the angle text.  By default it is
        // close to the arc (angle shape: 3 points *START, *APEX and *END).

        final Point2D startPoint = context.worldToScreen(getControlPointCoordinate(START_POINT));
        final Point2D endPoint = context.worldToScreen(getControlPointCoordinate(END_POINT));
        final Point2D centerPoint = context.worldToScreen(getControlPointCoordinate(APEX_POINT));

        // A zero screen distance is replaced by 1 to avoid dividing by zero; that arm's unit
        // vector is then (0,0).
        double distance1 = startPoint.distance(centerPoint);
        if (distance1 == 0.0) {
            distance1 = 1.0;
        }
        double distance2 = endPoint.distance(centerPoint);
        if (distance2 == 0.0) {
            distance2 = 1.0;
        }

        final double unitVector1X = (startPoint.getX() - centerPoint.getX()) / distance1;
        final double unitVector1Y = (startPoint.getY() - centerPoint.getY()) / distance1;
        final double unitVector2X = (endPoint.getX() - centerPoint.getX()) / distance2;
        final double unitVector2Y = (endPoint.getY() - centerPoint.getY()) / distance2;
        final double viewSize = size2;
        // The negated sum of the two unit vectors points away from the angle's opening. Apex
        // (0,0), start (10,0), end (0,10) give (-1,-1), scaled to length size2: about (-14.1,
        // -14.1) for size2 = 20.
        double bisectorX = -(unitVector1X + unitVector2X);
        double bisectorY = -(unitVector1Y + unitVector2Y);
        final double length = Math.sqrt((bisectorX * bisectorX) + (bisectorY * bisectorY));
        if (length != 0.0) {
            bisectorX *= (viewSize * ONE) / length;
            bisectorY *= (viewSize * ONE) / length;
        }
        // A bisector pointing right moves the text left by 20% of size2; otherwise it moves left
        // by size1. In the example above bisectorX < 0, so the point is (-14.1 - size1, -14.1 +
        // 8).
        final double offsetX = (bisectorX > 0.0) ? (-viewSize * OFFSET_X_FACTOR) : (-size1);

        // The text is placed along the bisector opposite the angle, shifted down by 40% of the size.
        // In addition, there is a 20% offset when text is on the right of the angle.
        final Point2D textPoint = new Point2D.Double(centerPoint.getX() + bisectorX + offsetX,
                                                     centerPoint.getY() + bisectorY + (viewSize * OFFSET_Y_FACTOR));
        return textPoint;
    }

    private double parameterAlong(final Coordinate4D point,
                                  final Coordinate4D vector) {
        final Coordinate4D originToPoint = new Coordinate4D(point);
        originToPoint.minusEquals(getOrigin());
        final double vectorLengthSquared = vector.spatialLengthSquared();
        // Projection parameter t = (p - origin)·v / |v|². For origin (0,0), v = (10,0), p = (5,3),
        // t = 0.5, and pointAlong(0.5, v) gives (5,0).
        return originToPoint.spatialDotProduct(vector) / vectorLengthSquared;
    }

    private Coordinate4D pointAlong(final double parameter,
                                    final Coordinate4D vector) {
        final Coordinate4D result = new Coordinate4D(vector);
        result.timesEquals(parameter);
        result.plusEquals(getOrigin());
        return result;
    }

    @Override
    public Rectangle getContentBounds(final Graphics2D g,
                                      final SliceViewContext context) {
        // Bounds start inverted so the first point sets both edges.
        double leftX = Double.MAX_VALUE;
        double rightX = -Double.MAX_VALUE;
        double topY = Double.MAX_VALUE;
        double bottomY = -Double.MAX_VALUE;

        // Find the content bounds (in screen coordinates)
        for (int i = 0; i < CONTROL_POINTS.length; i++) {
            // Only the three control points are measured, in screen space; the label's position is
            // not included.
            final Point2D point = context.worldToScreen(getOwnControlPoint(CONTROL_POINTS[i]));

            final double x = point.getX();
            final double y = point.getY();

            if (x < leftX) {
                leftX = x;
            }
            if (x > rightX) {
                rightX = x;
            }
            if (y < topY) {
                topY = y;
            }
            if (y > bottomY) {
                bottomY = y;
            }
        }

        // boundingRect is given the current line width as well as the extremes.
        return boundingRect(leftX, topY, rightX, bottomY, MeasurementTool.getLineWidth(g));
    }

    // Result access:

    @Override
    public int getResultCount() {
        // angle...
        return 1;
    }

    @Override
    public String getResultName(final int index) {
        checkResultIndex(index);

        // The angle.
        return ANGLE_LABEL;
    }

    @Override
    public double getResultValue(final int index) {
        checkResultIndex(index);

        // Despite their names, these are the lengths of the two vectors.
        final double angle1 = startVector.spatialLength();
        final double angle2 = endVector.spatialLength();

        if ((angle1 != 0.0) && (angle2 != 0.0)) {
            // The normalised dot product gives the cosine of the angle, and acos's radians are
            // turned into degrees: (1,0) and (0,1) give a cosine of 0, so 90.
            final double angleRatio = startVector.spatialDotProduct(endVector) / angle1 / angle2;
            return Math.acos(angleRatio) * 57.29577951308232;
        }

        // A zero-length vector, such as an end point not yet placed, reports 0 degrees.
        return 0.0;
    }

    @Override
    public String getResultUnits(final int index) {
        checkResultIndex(index);

        // Angle is returned in degrees
        return DEGREES_UNITS;
    }

    @Override
    public boolean isComplete() {
        // True once all three points have been placed.
        return pointsPlaced >= CONTROL_POINTS.length;
    }

    @Override
    public String toString() {
        return "SimpleAngleMeasurementTool" + ' ' + getResultLabel() + '\n' + "   Start: " + getStartPoint() + '\n'
               + "   Apex:  " + getApexPoint() + '\n' + "   End:   " + getEndPoint();
    }

    @Override
    public String describe() {
        final StringBuilder builder = new StringBuilder();
        // The origin and vectors are appended in that order, after the superclass description.
        builder.append("| pos: ")
               .append(formatCoordinate(getOrigin()))
               .append("| vect1:")
               .append(formatCoordinate(getStartVector()))
               .append("| vect2:")
               .append(formatCoordinate(getEndVector()));
        return super.describe() + builder.toString();
    }

    @Override
    public boolean isShowingResults() {
        return true;
    }

    @Override
    protected Coordinate4D computeTextPosition(final Graphics2D g,
                                               final SliceViewContext context,
                                               final double xPos,
                                               final double yPos) {
        // The label point is worked out in screen space and converted back to world coordinates
        // for storage.
        return context.screenToWorld(getArcPoint(context, xPos, yPos));
    }

    @Override
    public String getName() {
        return NAME;
    }
}

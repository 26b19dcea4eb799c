/*
 * Models an arrow as a midpoint (the origin) plus a half vector, so the start is origin minus
 * vector and the end is origin plus vector. During creation the end point is the active handle,
 * and moveControlPoint places it once, then switches to the outline handle. After that,
 * updateControlPoint either translates the whole arrow through moveBy or recomputes origin and
 * half vector from a dragged endpoint. Drawing and getBounds share one list of renderables: an
 * arrowhead polyline built in screen space, so its size follows the panel size rather than the
 * zoom, and a straight shaft line. Hit tests and constrain project points onto the arrow axis in
 * half-vector units.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.DrawingUtils;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * Draws an arrow from a given point to another.
 */
public class ArrowAnnotation extends PaddedMeasurement {
    /**
     * Index 0 of controlPoints is the start handle and index 1 the end handle; getControlPoint
     * indexes this list directly.
     */
    private static final ControlPointId startPoint = new ControlPointId("start point", ControlPointId.POINT);
    private static final ControlPointId endPoint = new ControlPointId("end point", ControlPointId.POINT);
    private static final ImmutableList<ControlPointId> controlPoints = ImmutableList.of(startPoint, endPoint);

    /**
     * Diagonal length of each arrowhead barb in screen pixels for a 1024-pixel panel;
     * createArrowShape scales it by the panel's longer side over 1024.
     */
    private static final double arrowHeadSize = 10;

    /**
     * Half of the start-to-end vector, so the origin stays at the arrow's midpoint.
     */
    private Coordinate4D vector;
    /**
     * Refreshed from the graphics font's maximum character bounds on every drawMeasurement call.
     */
    private Rectangle2D charBounds;
    private String text;
    private double scale2;
    /**
     * Chooses the sign of the offset from the end point to the barb base in createArrowShape; true
     * unless setFlipHead changes it.
     */
    private boolean flipHead;

    /**
     * Start and end both coincide with startPoint because the half vector is zero; the tool is not
     * yet text-attached, so the next moveControlPoint places the end.
     */
    public ArrowAnnotation(Coordinate4D startPoint) {
        this(startPoint, Coordinate4D.ZERO_COORD, false);
    }

    /**
     * The first argument becomes the origin and the second is stored as the half vector unchanged;
     * the tool is marked text-attached, so moveControlPoint will refuse further points.
     */
    public ArrowAnnotation(Coordinate4D startPoint, Coordinate4D endPoint) {
        this(startPoint, endPoint, true);
    }

    private ArrowAnnotation(Coordinate4D startPoint, Coordinate4D handlePosition, boolean flag) {
        setOrigin(startPoint);
        // The end handle is active from the start, so the first drag during creation moves the
        // arrow's end.
        selectControlPoint(endPoint);
        setTextAttached(flag);
        vector = new Coordinate4D(handlePosition);
        charBounds = new Rectangle();
        text = "";
        scale2 = 1.0D;
        flipHead = true;
    }

    /**
     * The half vector gets its own Coordinate4D, so moving the copy does not move the original.
     */
    public ArrowAnnotation(final ArrowAnnotation other) {
        super(other);
        vector = new Coordinate4D(other.vector);
        charBounds = copyRectangle(other.charBounds);
        text = other.text;
        scale2 = other.scale2;
        flipHead = other.flipHead;
    }

    @Override
    public MeasurementTool copy() {
        return new ArrowAnnotation(this);
    }

    /**
     * Returns a copy, so callers cannot change the stored half vector.
     */
    public Coordinate4D getVector() {
        return new Coordinate4D(vector);
    }

    protected void setFlipHead(boolean flipHead){
       this.flipHead = flipHead; 
    }

    @Override
    protected int getControlPointCount() {
        return controlPoints.size();
    }

    @Override
    protected ControlPointId getControlPoint(int i) {
        return controlPoints.get(i);
    }

    /**
     * One-shot placement of the second point during creation: a second call throws. After it, the
     * outline handle is active, so further drags move the whole arrow.
     */
    @Override
    protected void moveControlPoint(Coordinate4D coord) {
        if(isTextAttached())
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        
        updateControlPoint(coord);
        setTextAttached(true);
        selectControlPoint(TOOL_OUTLINE_ID);
    }

    @Override
    public void updateControlPoint(Coordinate4D coord) {
        // The active handle decides the action: no handle means ignore, the outline means
        // translate, and a start or end handle means recompute from the new endpoint. Any other id
        // is ignored.
        ControlPointId active = getActiveControlPoint();
        if(active == NO_CONTROL_POINT)
            return;

        if(active == TOOL_OUTLINE_ID) {
            moveBy(coord);
            return;
        }
        // Both endpoints are copies taken before anything changes, so the fixed endpoint stays
        // put. Example: start (0,0), end (4,0); dragging the end to (6,2) gives half vector (3,1)
        // and origin (3,1).
        Coordinate4D pstart = getStartPoint();
        Coordinate4D pend = getEndPoint();
        if(active == startPoint) {
            // Dropping onto the same coordinate returns early and leaves origin and vector
            // untouched.
            if(coord.equals(pstart))
                return;
            pstart = coord;
        } else if(active == endPoint) {
            if(coord.equals(pend))
                return;
            pend = coord;
        } else {
            return;
        }
        vector.set(pend);
        vector.minusEquals(pstart);
        vector.timesEquals(0.5D);
        // The origin is rewritten in place through the coordinate that getOrigin returns.
        Coordinate4D o = getOrigin();
        o.set(pstart);
        o.plusEquals(pend);
        o.timesEquals(0.5D);
    }

    @Override
    protected Coordinate4D getControlPointCoordinate(ControlPointId pointId) {
        if(pointId == startPoint)
           return getStartPoint();
        if(pointId == endPoint)
            return getEndPoint();
        // The outline handle and any unknown id resolve to the midpoint.
        return getOrigin();
    }

    /**
     * Snaps to the nearest point on the line through the arrow. The parameter is not clamped, so
     * the result can lie beyond either end.
     */
    @Override
    protected Coordinate4D constrain(Coordinate4D coord) {
        return pointAt(projectParameter(coord));
    }

    Coordinate4D getStartPoint()
    {
        Coordinate4D p = new Coordinate4D(getOrigin());
        p.minusEquals(vector);
        return p;
    }

    Coordinate4D getEndPoint()
    {
        Coordinate4D p = new Coordinate4D(getOrigin());
        p.plusEquals(vector);
        return p;
    }

    /**
     * Twice the half vector, that is, end minus start.
     */
    Coordinate4D getFullVector() {
        Coordinate4D dir = new Coordinate4D(vector);
        dir.timesEquals(2D);
        return dir;
    }

    @Override
    protected boolean isInsideShape(Coordinate4D coord, double scale) {
        double distance = projectParameter(coord);
        if(!(distance < -1.0D) && !(distance > 1.0D))
        {
            Coordinate4D center = pointAt(distance);
            double distanceToCenter = center.spatialDistanceFrom(coord);
            return distanceToCenter < scale;
        } else
        {
            return false;
        }
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D g, SliceViewContext sliceViewContext)
    {
        // The layer is anchored at the midpoint and carries this tool's selection and focus flags.
        RenderableLayer layer = new RenderableLayer(getOrigin());
        layer.addObjects(getRenderables(sliceViewContext));
        layer.setSelected(isSelected());
        layer.setFocused(isFocused());
        return layer;
    }

    @Override
    protected void drawMeasurement(Graphics2D g, SliceViewContext sliceViewContext) {
        // Character bounds are taken before styling, from the font the graphics context holds on
        // entry.
        charBounds = g.getFont().getMaxCharBounds(g.getFontRenderContext());
        applyStyle(g);
        createGraphic(g, sliceViewContext).drawMeasurement(g, sliceViewContext);
        setPaintFor(g, getActiveControlPoint());
        // Square handles for both ends are drawn only while the tool is selected.
        if(isSelected())
        {
            drawControlPoint(g, sliceViewContext, startPoint);
            drawControlPoint(g, sliceViewContext, endPoint);
        }
    }

    private Collection<RenderableObject> getRenderables(SliceViewContext sliceViewContext)
    {
        // The arrowhead comes first and the shaft second; getBounds walks this same list.
        Coordinate4D pstart = getControlPointCoordinate(startPoint);
        Coordinate4D pend = getControlPointCoordinate(endPoint);
        Polyline line = createArrowShape(pstart, pend, flipHead, sliceViewContext);
        Polyline l2 = createLineShape(pstart, pend, sliceViewContext);
        return Lists.<RenderableObject>newArrayList(line, l2);
    }

    private void drawControlPoint(final Graphics2D g, final SliceViewContext sliceViewContext,
        final ControlPointId point)
    {
        Point2D screenPoint = sliceViewContext.worldToScreen(getControlPointCoordinate(point));
        float lineWidth = getLineWidth(g);
        DrawingUtils.fillSquare(g, screenPoint.getX(), screenPoint.getY(), getHandleSize(lineWidth));
    }

    private static Polyline createArrowShape(Coordinate4D start, Coordinate4D end, boolean flipHead, SliceViewContext sliceViewContext)
    {
        // The head is computed in screen pixels and then mapped back to slice coordinates, so its
        // on-screen size does not change with zoom.
        Point2D pstart = sliceViewContext.worldToScreen(start);
        Point2D pend = sliceViewContext.worldToScreen(end);
        Point2D dir = vectorBetween(pstart, pend);
        normalize(dir);
        // When start and end land on the same screen point, the direction is forced to (1,1), so a
        // head is still drawn.
        if(dir.equals(new Point(0, 0)))
            dir = new Point(1, 1);
        Point2D dirN = perpendicular(dir);
        double maxArrowSize = getMaxPixelWorldLength(sliceViewContext.getPanelSize(), 1024D);
        double diagonalLength = arrowHeadSize;
        // The barb base is the leg of a right isosceles triangle whose hypotenuse is
        // diagonalLength: 10 gives about 7.07. On a 2048-pixel panel the scale is 2, so base is
        // about 14.14 and each barb is 20 pixels long.
        double base = Math.sqrt(Math.pow(diagonalLength, 2D) / 2D);
        base = base * maxArrowSize;
        double height = base;
        double sign = 1D;
        if(flipHead)
            sign = -sign;
        // tip is the point on the shaft line where the barbs start; the polyline runs from one
        // barb through the end point to the other barb.
        Point2D tip = offset(pend, dir, sign * height);
        Point2D dirNTip = offset(tip, dirN, base);
        Point2D dirTip = offset(tip, dirN, -base);
        Point2D arrowP1 = sliceViewContext.screenToSlicePoint(dirNTip);
        Point2D arrowP2 = sliceViewContext.screenToSlicePoint(pend);
        Point2D arrowP3 = sliceViewContext.screenToSlicePoint(dirTip);
        return toPolyline(new Point2D[] {
            arrowP1, arrowP2, arrowP3
        });
    }

    /**
     * The panel's size against a reference length: its longer side over the reference. A 2048 by
     * 1024 panel with a reference of 1024 gives 2.
     */
    private static double getMaxPixelWorldLength(Dimension panelSize, double referenceLength)
    {
        return Math.max(panelSize.width, panelSize.height) / referenceLength;
    }

    private static Polyline createLineShape(Coordinate4D start, Coordinate4D end, SliceViewContext sliceViewContext)
    {
        // The shaft is a plain two-point polyline from start to end, mapped with worldToSlice and
        // not through screen space.
        return toPolyline(new Point2D[] {
            sliceViewContext.worldToSlice(start), sliceViewContext.worldToSlice(end)
        });
    }

    // Projection of p onto the arrow axis, in units of the half vector (-1 at the start, 1 at the end).
    private double projectParameter(Coordinate4D p) {
        Coordinate4D cToP = new Coordinate4D(p);
        cToP.minusEquals(getOrigin());
        double d2max = vector.spatialLengthSquared();
        double dot = cToP.spatialDotProduct(vector);
        // Example: origin (2,0), vector (2,0), p (4,3) gives dot 4 and d2max 4, so 1, the end
        // point. A zero-length vector gives 0/0, which is NaN.
        double distance = dot / d2max;
        return distance;
    }

    /**
     * Inverse of projectParameter: origin plus t times the half vector, so -1 is the start and 1
     * the end.
     */
    private Coordinate4D pointAt(double relativeT) {
        Coordinate4D result = new Coordinate4D(vector);
        result.timesEquals(relativeT);
        result.plusEquals(getOrigin());
        return result;
    }

    @Override
    public Rectangle getBounds(final Graphics2D g, final SliceViewContext sliceViewContext)
    {
        // The list always holds two renderables, so bounds is set before grow is reached.
        Collection objects = getRenderables(sliceViewContext);
        Rectangle bounds = null;
        final SliceToScreenConverter converter = sliceViewContext.getConverter();
        for(Iterator i = objects.iterator(); i.hasNext();)
        {
            RenderableObject p = (RenderableObject)i.next();
            Rectangle rectangle = p.getBoundingBox(g, converter);
            {
                if(bounds == null){
                    bounds = rectangle;
                }
                bounds.add(rectangle);
            }
        }
        int hs = (int)getHandleSize(getLineWidth(g));
        // Grows the box by the handle size plus one pixel on every side, so the end handles drawn
        // when selected stay inside it.
        bounds.grow(1+hs, 1+hs);
        return bounds;
    }

    @Override
    public boolean isComplete() {
        // Reports complete whatever state the arrow is in.
        return true;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("ArrowAnnotation\n   Start: ").append(getStartPoint()).append("\n   End:   ").append(getEndPoint()).toString();
    }

    @Override
    public String getName()
    {
        return AnnotationMessages.getMessage("ArrowAnnotation.ArrowAnnotation.Name");
    }
}

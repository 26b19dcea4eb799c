package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
Display and manipulate the graphical elements of an elliptical markup/measurement.

The ellipse is described by its centre and two axis vectors. The control
points sit at offsets along those axes: the edge points (N, E, S, W) rotate
the ellipse, the corner points (NE, SE, SW, NW) resize it and the centre
point moves it.

@see EllipseMeasurementTool
*/
public class EllipseMarkup extends MeasurementTool
{
    /// human-readable name for this tool
    public static final String name = "Elliptical Markup Component";

    /**
     * Radius constant exposed for callers; the drawing code here sizes handles from the line width
     * instead.
     */
    public static final double controlPointRadius = 2.0;

    // control points, as offsets along axis1 and axis2
    static final ControlPointId
        NORTH = new OffsetControlPoint(
            "north",        ControlPointId.ROTATE_MOTION,  0.0,  1.0 ),
        EAST = new OffsetControlPoint(
            "east",        ControlPointId.ROTATE_MOTION,  1.0,  0.0 ),
        SOUTH = new OffsetControlPoint(
            "south",        ControlPointId.ROTATE_MOTION,  0.0, -1.0 ),
        WEST = new OffsetControlPoint(
            "west",        ControlPointId.ROTATE_MOTION, -1.0,  0.0 ),
        NORTH_EAST = new OffsetControlPoint(
          "north-east",     ControlPointId.RESIZE_MOTION,  1.0,  1.0 ),
        SOUTH_EAST = new OffsetControlPoint(
          "south-east",     ControlPointId.RESIZE_MOTION,  1.0, -1.0 ),
        SOUTH_WEST = new OffsetControlPoint(
          "south-west",     ControlPointId.RESIZE_MOTION, -1.0, -1.0 ),
        NORTH_WEST = new OffsetControlPoint(
          "north-west",     ControlPointId.RESIZE_MOTION, -1.0,  1.0 );
    /**  
    Control point at the centre of the ellipse.
    */
    public static final ControlPointId CENTRE = new OffsetControlPoint(
            "centre",      ControlPointId.MOVE_MOTION,  0.0,  0.0 );

    /**
     * CENTRE must stay at index 0: when the markup is not selected, getControlPoint returns CENTRE
     * for every index and the count is 1, so index 0 means the same point in both states.
     */
    private static final ControlPointId [] controlPoints = {
        CENTRE,
        NORTH_EAST, SOUTH_EAST, SOUTH_WEST, NORTH_WEST,
        NORTH, EAST, SOUTH, WEST };

    /**
     * The centre is stored as the projection's direction, axis1 as its start and axis2 as its end;
     * pointAt, setOrigin and the axis accessors all rely on this mapping.
     */
    private final LineProjection axes;

    /**
     * Set by isDisplayLocked and cleared by isScaleDependent; read only by isDraggingRotation.
     */
    private boolean dragging;
    /**
     * Running total of rotate() calls, kept within (-2π, 2π). isRotated and hasRotation compare it
     * to exactly 0.0.
     */
    private double rotationAngle;
    /**
     * When false, rotate handles are neither drawn nor hit; findControlPoint turns them into
     * TOOL_OUTLINE_ID.
     */
    private boolean rotationEnabled = true;
    private double minLength;
    /**
     * Replaced from the current font on every drawMeasurement.
     */
    private Rectangle2D charBounds;

    /**
    Constructor. Set the ellipse centre and axes, with a minimum axis
    length.
    @param centre the centre of the ellipse
    @param axis1 the first axis of the ellipse, a vector from the centre
    @param axis2 the second axis of the ellipse, a vector from the centre
    @param minLength the minimum length the axes are clamped to by updateAxes()
    @param isTextAttached initial text-attached state
    */
    public EllipseMarkup(
      Coordinate4D centre, Coordinate4D axis1, Coordinate4D axis2,
      double minLength,
      boolean isTextAttached)
    {
        // set from start point
        setOrigin( centre );

        // setOrigin above runs while axes is still null, which is why the override checks for
        // null. The centre reaches the projection here instead.
        this.axes = new LineProjection( centre, axis1, axis2 );
        this.charBounds = new Rectangle();

        this.minLength = minLength;

        // The first moveControlPoint drags the south-east corner, so placement is a resize.
        selectControlPoint(SOUTH_EAST);
        // While text is attached, moveControlPoint refuses further placement moves.
        setTextAttached(isTextAttached);
    }

    /**
    Copy constructor, used by copy().
    */
    public EllipseMarkup( final EllipseMarkup original )
    {
        super( original );

        // The argument order (direction, start, end) matches the (centre, axis1, axis2) order of
        // the main constructor. rotationEnabled and dragging are not carried over, so the copy
        // starts with their initial values.
        this.axes = new LineProjection(
              original.axes.getDirection(), original.axes.getStart(), original.axes.getEnd() );
        this.rotationAngle = original.rotationAngle;
        this.minLength = original.minLength;
        this.charBounds = MeasurementTool.copyRectangle( original.charBounds );
    }

    //------------------------------------------------------------------------
    // Interactive creation methods
    //------------------------------------------------------------------------

    /*
    @see MeasurementTool#moveControlPoint(Coordinate4D)
    */
    @Override
    public void moveControlPoint(Coordinate4D pos)
    {
        // Only one placement move is accepted. It attaches the text, so a second call throws.
        if (isTextAttached()) {
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }
        // move the active control point to this point
        updateControlPoint( pos );

        // Marks placement finished. Selecting the outline next means later updates move the whole
        // ellipse.
        setTextAttached( true );

        // switch to the TOOL_OUTLINE_ID
        selectControlPoint( TOOL_OUTLINE_ID );
    }

    /**
    Clamp the axes to the minimum length.
    */
    @Override
    public void updateAxes()
    {
        // Axis lengths are measured spatially, before any clamping.
        clampAxes( axes.getStart().spatialLength(), axes.getEnd().spatialLength() );
    }

    /**
    Set the axes to be no shorter than minLength.
    @param length1 spatial length of axis one
    @param length2 spatial length of axis two
    */
    private void clampAxes( double length1, double length2 )
    {
        // Each short axis is scaled along its own direction to exactly minLength; for example,
        // minLength 2 and length 0.5 give a scale of 4.
        boolean clampAxis1 = (length1 < minLength);
        boolean clampAxis2 = (length2 < minLength);

        if ( clampAxis1 && clampAxis2 ) {
            // clamp both axes
            double scale1 = minLength / length1;
            double scale2 = minLength / length2;
            setAxis1( axes.getStart().times( scale1 ) );
            setAxis2( axes.getEnd().times( scale2 ) );
            // With both axes at the minimum, rotate handles are hidden. adjustPoint turns them
            // back on for a later drag that is not a diagonal snap and not on the outline.
            setRotationEnabled( false );
        }
        else if ( clampAxis1 ) {
            // clamp axis1
            double scale1 = minLength / length1;
            setAxis1( axes.getStart().times( scale1 ) );
        }
        else if ( clampAxis2 ) {
            // clamp axis2
            double scale2 = minLength / length2;
            setAxis2( axes.getEnd().times( scale2 ) );
        }
    }

    //------------------------------------------------------------------------
    // Geometric transformation methods
    //------------------------------------------------------------------------

    @Override
    public RenderableLayer createGraphic(Graphics2D g2d, SliceViewContext context)
    {
        // The layer is anchored at the ellipse centre.
        RenderableLayer markup = new RenderableLayer(getOrigin());
        markup.addObject(createEllipse(context));

        markup.setSelected(isSelected());
        markup.setFocused(isFocused());

        return markup;
    }

    /**
     * The renderer's Ellipse is defined by the centre and the ends of the two axes, in slice
     * coordinates: north ends axis2 and east ends axis1.
     */
    private RenderableObject createEllipse(SliceViewContext context)
    {
        Point2D centre = context.worldToSlice(getControlPointCoordinate(CENTRE));
        Point2D northPoint = context.worldToSlice(getControlPointCoordinate(NORTH));
        Point2D eastPoint = context.worldToSlice(getControlPointCoordinate(EAST));
        return new Ellipse(centre, northPoint, eastPoint);
    }

    @Override
    public void drawMeasurement(Graphics2D graphics, SliceViewContext context)
    {
        // Refreshed before styling so it reflects the font the graphics context currently holds.
        updateCharBounds( graphics );

        applyStyle(graphics);

        createGraphic(graphics, context).drawMeasurement(graphics, context);

        if (isSelected()) {
            // draw the rotated handles
            drawRotated(graphics, context);
        }
    }

    /** Draw the rotated handles, when handles are selected.
    This is called by drawMeasurement(...)
    @param g Graphics context in which to draw
    @param context Coordinate converter
    */
    protected void drawRotated( Graphics2D g, SliceViewContext context )
    {
        // Handle colour follows whichever control point is active.
        setPaintFor(g, getActiveControlPoint());

        // get the points we need to work with
        Point2D centreScreen = context.worldToScreen(getControlPointCoordinate(CENTRE));
        Point2D northPointScreen = context.worldToScreen(getControlPointCoordinate(NORTH));
        Point2D eastPointScreen = context.worldToScreen(getControlPointCoordinate(EAST));

        // rotation angle from the centre towards the east point
        double rotation = GeometryUtil.angleBetween(centreScreen, eastPointScreen);

        // rotTrans carries the handle frame, with the centre at 0,0, onto the screen. Its inverse
        // brings east and north into that frame, so their distance from 0,0 is each axis length in
        // screen units.
        AffineTransform rotTrans = GeometryUtil.createRotation(centreScreen, rotation);

        // transform the east and north points back into the unrotated frame
        Point2D eastTransformed, northTransformed;
        try {
            eastTransformed = rotTrans.inverseTransform(eastPointScreen, null);
            northTransformed = rotTrans.inverseTransform(northPointScreen, null);
        } catch (NoninvertibleTransformException e) {
            throw new IllegalStateException("Error inverting rotation transform: " + e);
        }

        // Unsigned at this point. The sign is restored below so the handles land on the side the
        // axis actually points to.
        double horizAxis = eastTransformed.distance(0, 0);
        double vertAxis = northTransformed.distance(0, 0);

        // fix signs
        if (eastTransformed.getX() < 0) {
            horizAxis = -horizAxis;
        }

        if (northTransformed.getY() < 0) {
            vertAxis = -vertAxis;
        }

        // save the normal view transform
        AffineTransform norm = g.getTransform();

        // hook up the rotation transform
        g.transform(rotTrans);

        // draw the handles
        drawHandles(g, horizAxis, vertAxis);

        // restore the normal transform
        g.setTransform(norm);
    }
    
    /** Render the control point handles into g, at locations relative to 0,0, and scaled by horizAxis, vertAxis.
    This is called inside a rotation transform.
    @param g Graphics context to paint the handles into.
    @param horizAxis Scaling factor for horizontal axis of ellipse
    @param vertAxis Scaling factor for vertical axis of ellipse
    */
    private void drawHandles( Graphics2D g, double horizAxis, double vertAxis )
    {
        // Handle size is derived from the stroke width, so thicker lines get larger handles.
        float lineWidth = MeasurementTool.getLineWidth(g);

        // draw rotated handles
        for (int t = 0, nControlPoints = getControlPointCount(); t < nControlPoints; ++t) {
            ControlPointId id = getControlPoint(t);
            // Every id in controlPoints is an OffsetControlPoint, so this cast holds.
            OffsetControlPoint pt = (OffsetControlPoint)id;
            // Keeps the drawn handles in step with findControlPoint, which refuses rotate handles
            // while rotation is disabled.
            if ( MotionType.ROTATE.equals( pt.getMotionType() )
                && ! isRotationEnabled() ) {
                continue;
            }
            // For example, NORTH_EAST (1, 1) with horizAxis 40 and vertAxis 25 puts a square at
            // (40, 25) in the rotated frame.
            DrawingUtils.fillSquare(g, pt.getOffsetX() * horizAxis, pt.getOffsetY() * vertAxis, getHandleSize(lineWidth));
        }
    }

    /**
    The first axis of the ellipse, a vector from the centre of the ellipse.
    */
    public Coordinate4D getAxis1()
    {
        return axes.getStart();
    }

    /**
    The second axis of the ellipse, a vector from the centre of the ellipse.
    */
    public Coordinate4D getAxis2()
    {
        return axes.getEnd();
    }

    /**
    Set the first axis of the ellipse.
    @param axis1 the first axis, a vector from the centre of the ellipse.
    This may be shorter than the minimum length until updateAxes() is called.
    */
    private void setAxis1( Coordinate4D axis1 )
    {
        axes.setStart( axis1 );
    }

    /**
    Set the second axis of the ellipse.
    @param axis2 the second axis, a vector from the centre of the ellipse.
    */
    private void setAxis2( Coordinate4D axis2 )
    {
        axes.setEnd( axis2 );
    }

    /*
    @see MeasurementTool#getBounds( Graphics2D, SliceToScreenConverter )
    */
    @Override
    public Rectangle getBounds(Graphics2D g, SliceViewContext context)
    {
        // The box covers the outline only; handles sit on or beyond it.
        Rectangle bounds = createEllipse(context).getBoundingBox(g, context.getConverter());

        final float lineWidth = MeasurementTool.getLineWidth(g);
        int extent = (int) getHandleSize(lineWidth);
        // Adds the handle size plus one pixel on every side so drawn handles fall inside the
        // repaint area. The int cast truncates, so a handle size of 5.7 adds 6.
        bounds.grow(1 + extent, 1 + extent);

        return bounds;
    }

    /*
    @see MeasurementTool#getControlPointCoordinate( ControlPointId )
    */
    @Override
    public Coordinate4D getControlPointCoordinate(ControlPointId id)
    {
        // Having no point or the outline active maps to the centre.
        if ((id == NO_CONTROL_POINT) || (id == TOOL_OUTLINE_ID)) {

            return getOrigin();

        } else {

            // Any other id must be an OffsetControlPoint, or the cast throws.
            OffsetControlPoint pt = (OffsetControlPoint)id;
            // For example, SOUTH_WEST gives the centre minus axis1 minus axis2.
            return pointAt(pt.getOffsetX(), pt.getOffsetY());
        }
    }

    /*
    @see MeasurementTool#getControlPoint(int)
    */
    @Override
    public ControlPointId getControlPoint(int i)
    {
        // When not selected, every index yields CENTRE, matching getControlPointCount.
        return isSelected() ? controlPoints[i] : CENTRE;
    }

    /**
    @return the centre and axes of the ellipse
    */
    LineProjection getAxes()
    {
        return axes;
    }


    /**
    Get the constrained minimum length
    */
    public double getMinLength()
    {
        return minLength;
    }

    /**
    {@inheritDoc}
    @return all control points when selected, otherwise only the centre
    */
    @Override
    public int getControlPointCount()
    {
        return isSelected() ? controlPoints.length : 1;
    }

    /*
    @see MeasurementTool#getResultCount()
    */
    @Override
    public int getResultCount()
    {
        // The markup reports no results; EllipseMeasurementTool supplies them.
        return 0;
    }

    /*
    @see MeasurementTool#getResultName(int)
    */
    @Override
    public String getResultName(int index)
    {
        return "";
    }

    /*
    @see MeasurementTool#getResultUnits(int)
    */
    @Override
    public String getResultUnits(int index)
    {
        return "";
    }

    /*
    @see MeasurementTool#getResultValue(int)
    */
    @Override
    public double getResultValue(int index)
    {
        return 0.0;
    }

    /**
    Return the point on the ellipse outline in the direction of point,
    as seen from the centre in axis coordinates.
    */
    @Override
    public Coordinate4D constrain( Coordinate4D point )
    {
        // p0 and p1 locate the point in units of axis1 and axis2.
        double p0 = axes.parameterAlongStart( point );
        double p1 = axes.parameterAlongEnd( point );

        // interpolate restricted to an ellipse
        double r = Math.sqrt( p0 * p0 + p1 * p1 );
        // Dividing by the norm puts the point on the unit circle, which pointAt maps onto the
        // outline; for example, (3, 4) becomes (0.6, 0.8). At the exact centre r is 0 and the
        // centre itself is returned.
        if ( r > 0.0 ) {
          p0 /= r;
          p1 /= r;
        }
        return( pointAt( p0, p1 ) );
    }

    /*
    @see MeasurementTool#isShowingResults()
    */
    @Override
    public boolean isShowingResults()
    {
        return false;
    }

    /*
    @see MeasurementTool#isNearContent(Coordinate4D, double)
    */
    @Override
    public boolean isInsideShape( Coordinate4D point, double radius )
    {
        // near the ellipse outline
        Coordinate4D constrainedMid = constrain( point );
        // Measured against the outline point on the ray from the centre, not the nearest outline
        // point. A point at the centre projects to itself, giving distance 0, so it passes for any
        // positive radius.
        return constrainedMid.spatialDistanceFrom( point ) < radius;
    }

    // private utility
    private Coordinate4D pointAt( double p0, double p1 )
    {
        Coordinate4D temp;

        // Computes centre + p0·axis1 + p1·axis2; (1, 0) is the east point. The vector from
        // getStart is scaled in place, which relies on each getStart/getEnd call handing out its
        // own Coordinate4D. rotate depends on the same thing when it reads getStart twice.
        Coordinate4D result = axes.getStart();
        result.timesEquals( p0 );

        temp = axes.getEnd();
        temp.timesEquals( p1 );
        result.plusEquals( temp );

        result.plusEquals( axes.getDirection() );
        return result;
    }

    /**
    Copy into a new object of this type by copy constructor.
    @return a deep copy of the state of this tool
    */
    @Override
    public MeasurementTool copy()
    {
        return( new EllipseMarkup( this ) );
    }

    /**
    Rotate the ellipse about its centre by the relative angle drot, in radians.
    @param drot an angle in radians to rotate the ellipse by
    @see isRotated
    */
    public void rotate( double drot )
    {
        // take stock of where things are now
        double axis1Length = axes.getStart().spatialLength();
        // Both lengths are taken before either axis changes.
        double axis2Length = axes.getEnd().spatialLength();

        double sin = Math.sin( drot );
        double cos = Math.cos( drot );

        Coordinate4D temp = new Coordinate4D();

        // compute axis1
        Coordinate4D newAxis = axes.getStart();
        // Each axis is divided by its length and rescaled afterwards, so the rotation mixes unit
        // directions and keeps each axis's own length. For example, drot = π/2 makes axis1 point
        // along the old axis2 direction and axis2 along minus the old axis1.
        newAxis.timesEquals(cos / axis1Length);
        temp.set( axes.getEnd() );
        temp.timesEquals(sin / axis2Length);
        newAxis.plusEquals(temp);
        newAxis.timesEquals(axis1Length);

        // ...and axis2
        Coordinate4D newAxis2 = axes.getStart();
        newAxis2.timesEquals( - sin / axis1Length );
        temp.set(axes.getEnd());
        temp.timesEquals(cos / axis2Length);
        newAxis2.plusEquals( temp );
        newAxis2.timesEquals( axis2Length );

        // Both new axes are built from the unrotated ones, so neither is set until both are
        // computed.
        setAxis1( newAxis );
        setAxis2( newAxis2 );

        rotationAngle += drot;
        // Java's % keeps the dividend's sign, so a negative total stays negative; for example, 7.0
        // becomes about 0.717. A total of exactly one full turn becomes 0, and isRotated then
        // reports false.
        rotationAngle = (rotationAngle > 0.0) ? rotationAngle % Math.toRadians( 360.0 ) : rotationAngle % Math.toRadians( -360.0 );
    }

    /**
    Update the active control point, and the geometry that depends on it.
    @param pos the new position of the control point being moved.
    @see MeasurementTool.updateControlPoint
    @see MeasurementTool.moveControlPoint
    */
    @Override
    public void updateControlPoint( Coordinate4D pos )
    {
        ControlPointId id = getActiveControlPoint();

        // Nothing is active, so the move is ignored.
        if ( id == NO_CONTROL_POINT ) {
            return;
        }
        if ( id == TOOL_OUTLINE_ID) {
            // move everything by the same delta
            moveBy( pos );
        }
        else if ( id == NORTH || id == EAST || id == SOUTH || id == WEST ) {
            // rotate only
            rotateTo( id, pos );
        }
        else if (id == NORTH_EAST || id == SOUTH_EAST || id == SOUTH_WEST || id == NORTH_WEST ) {
            // dilate only
            dragHandle( id, pos );
        }
        else if ( id == CENTRE ) {
            // Axes are vectors from the centre, so moving the centre carries the whole outline
            // along unchanged.
            setOrigin(pos);
        }
    }

    /** Dilate only based on handle.
    @param id Control point id of the handle
    @param pos Position of handle
    */
    private void dragHandle( ControlPointId id, Coordinate4D pos )
    {
        OffsetControlPoint pt = (OffsetControlPoint)id;
        // get the factors axes should expand by
        double p1 = ((     pt.getOffsetX() * axes.parameterAlongStart( pos ) ) + 1) / 2;
        double p2 = (( pt.getOffsetY() * axes.parameterAlongEnd( pos )   ) + 1) / 2;

        resize( p1, p2, pt );
    }
    
    /** Resize the ellipse using the given scaling factors p1 and p2
    @param p1 Scaling factor for horizontal axis of ellipse
    @param p2 Scaling factor for vertical axis of ellipse
    @param handle Which handle of the ellipse is being resized
    */
    private void resize( double p1, double p2, OffsetControlPoint handle )
    {
        //set the location of the CENTRE
        Coordinate4D mid = axes.getDirection();
        // The centre shifts by offset·(p − 1)·axis, using the unscaled axes. It must therefore run
        // before setAxis1 and setAxis2, which keeps the opposite corner fixed.
        Coordinate4D midOffset = new Coordinate4D();
        midOffset.set( axes.getStart() );
        midOffset.timesEquals( handle.getOffsetX() * ( p1 - 1 ) );
        mid.plusEquals( midOffset );
        midOffset.set( axes.getEnd() );
        midOffset.timesEquals( handle.getOffsetY() * ( p2 - 1 ) );
        mid.plusEquals( midOffset );
        
        setOrigin( mid );

        // scale the axes
        setAxis1( axes.getStart().times( p1 ) );
        setAxis2( axes.getEnd().times( p2 ) );
    }
    
    /**
    Rotate to a new position.
    @param id control point id
    @param pos 3D position in world coordinates
    */
    private void rotateTo( ControlPointId id, Coordinate4D pos )
    {
        // new current spatial extents
        double x = axes.parameterAlongStart( pos ) * axes.getStart().spatialLength();
        double y = axes.parameterAlongEnd( pos ) * axes.getEnd().spatialLength();

        // for now, just rotate, don't resize
        double dx = x;
        double dy = y;

        // adjust for the handle's position relative to the east handle
        if ( id == NORTH ) {
            // Each branch rotates (x, y) back by the handle's angle from EAST. For example, NORTH
            // dragged onto axis1 (x = L, y = 0) gives atan2(−L, 0) = −π/2, which turns axis2 onto
            // the old axis1.
            dx = y;
            dy = - x;
        }
        else if ( id == WEST ) {
            dx = - x;
            dy = - y;
        }
        else if ( id == SOUTH ) {
            dx = - y;
            dy = x;
        }

        // rotate the ellipse towards the mouse location
        rotate( Math.atan2( dy, dx ) );
    }

    @Override
    public void setOrigin(Coordinate4D point)
    {
        super.setOrigin( point );
        // axes is still null when the constructor calls setOrigin before creating it.
        if( axes != null )
            axes.setDirection( point );
    }

    /*
    @see Object#toString()
    */
    @Override
    public String toString()
    {
        return(
            "EllipseMarkup \n" +
            "   Centre: " + getOrigin() );
    }

    private void updateCharBounds( Graphics2D g2d )
    {
        // The font's maximum character bounds under the current render context.
        charBounds = g2d.getFont().getMaxCharBounds( g2d.getFontRenderContext() );
    }

    @Override
    protected void recalculate() {
    }

    @Override
    protected void updateGeometry() {
    }

    @Override
    public boolean isComplete()
    {
        ControlPointId id = getActiveControlPoint();
        // Only an active rotate handle counts as incomplete; the outline, NO_CONTROL_POINT and
        // other ids count as complete.
        return id instanceof OffsetControlPoint
                ? ((OffsetControlPoint)id).getMotionType() != ControlPointId.ROTATE_MOTION
                : true;
    }

    @Override
    public String getName() 
    {
        return "Elliptical Markup Component";
    }
    
    /*
    @see MeasurementTool#setTextAttached(boolean)
    */
    @Override
    public void setTextAttached( boolean isTextAttached )
    {
        super.setTextAttached( isTextAttached );
    }

    @Override
    public void applySelection(boolean isSelected, boolean isFocused) {
        super.applySelection(isSelected, isFocused);
    }

    /**
    World-space step for the given slice offset, scaled by 1e-05.
    */
    private static Coordinate4D pixelDelta( ImageParameters imageParams, Point2D.Double offset )
    {
        // Mapping two points and subtracting gives a direction vector that does not depend on
        // where the slice origin sits in world space.
        Coordinate4D base = imageParams.transformSliceToWorld( new Point2D.Double( 0.0, 0.0) ).getCoordinate4D();
        Coordinate4D diff = imageParams.transformSliceToWorld( offset ).getCoordinate4D();
        diff.minusEquals( base );
        // The 1.0E-05 scale makes the step tiny; for example, 0.5 world units per pixel gives
        // 5.0E-06, far below a typical minLength.
        diff.timesEquals( 1.0E-05 );
        return( diff );
    }

    /**
    Scaled world-space step of one pixel along the slice x direction.
    @param imageParams knows how to map between image coordinate
    systems
    */
    public static Coordinate4D getXStep( ImageParameters imageParams )
    {
        return( pixelDelta( imageParams, new Point2D.Double( 1.0, 0.0 ) ) );
    }

    /**
    Scaled world-space step of one pixel along the slice y direction.
    @param imageParams knows how to map between image coordinate
    systems
    */
    public static Coordinate4D getYStep( ImageParameters imageParams )
    {
        return( pixelDelta( imageParams, new Point2D.Double( 0.0, 1.0 ) ) );
    }

    // accessors
    boolean isRotated()
    {
        return rotationAngle != 0.0;
    }

    boolean isRotationEnabled() {
        return rotationEnabled;
    }

    void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    /**
    Check for rotation of either this ellipse or the displayed image.
    @param imageView holds the display parameters with the current rotation of the image
    */
    boolean hasRotation( ImageView imageView )
    {
        // Opposite angles cancel. createEllipse starts each ellipse at minus the display rotation,
        // so a fresh ellipse reads as unrotated here.
        return (this.rotationAngle+imageView.getDisplayParameters().getRotationAngle())!=0.0;
    }

    /**
     * This query has a side effect: it marks a drag as started. Callers' query order therefore
     * affects isDraggingRotation.
     */
    @Override
    public boolean isDisplayLocked()
    {
        // a drag has started
        dragging = true;

        return true;
    }

    /**
     * This query has a side effect: it marks the drag as ended.
     */
    @Override
    public boolean isScaleDependent()
    {
        // the drag has ended
        dragging = false;

        return true;
    }

    @Override
    public ControlPointId findControlPoint( Coordinate4D pos, double radius )
    {
        ControlPointId id = super.findControlPoint( pos, radius );
        // Assumes the inherited lookup never returns null. Rotate handles hit while rotation is
        // disabled become a whole-ellipse move.
        if ( MotionType.ROTATE.equals( id.getMotionType() ) &&  // rotate
             ! isRotationEnabled() ) {                 // disabled
            // avoid rotation, return (move) instead
            id = TOOL_OUTLINE_ID;
        }
        return id;
    }

    @Override
    public Point adjustPoint( ImageView imageView, Point pos )
    {
        ControlPointId id = getActiveControlPoint();
        boolean isDraggingRotation = isDraggingRotation( imageView );
        // A corner drag on an unrotated ellipse is snapped to a 45° diagonal from the opposite
        // corner.
        Point point = isDraggingRotation ? getRotatedPoint( imageView, pos ) : super.adjustPoint( imageView, pos );

        // true whenever the active point is anything but TOOL_OUTLINE_ID.
        boolean outlineDrag = TOOL_OUTLINE_ID.equals( id )? false :true;
        
        // Rotation stays off during a diagonal snap. Any other drag that is not on the outline
        // turns it back on; an outline drag leaves the setting unchanged.
        if ( isDraggingRotation ) {
            setRotationEnabled( false );
        } else if ( outlineDrag ) {
            setRotationEnabled( true );
        }
        return point;
    }
    
    /** Return pos snapped to a diagonal from the opposite handle in screen coordinates.
    @param imageView The context for performing the lock.
    @param pos The position of the active control point
    @return Point position snapped to a diagonal
    */
    private Point getRotatedPoint( ImageView imageView, Point pos )
    {
        // getOppositeHandle accepts only the four corners and throws for any other id.
        Coordinate4D oppositePoint = getControlPointCoordinate( getOppositeHandle( getActiveControlPoint() ) );
        return diagonalPointBetween( pos, imageView.getSliceDisplay().getScreenMapper().worldToScreen( oppositePoint ) );
    }
    
    /** Compute an integer screen point on a 45-degree diagonal from toP, in the quadrant of p.
    @param p A point near to where this should be placed
    @param toP Another point, the result of the function will be on a diagonal from this point
    @return New integer point near to p on a diagonal from toP
    */
    static Point diagonalPointBetween( Point2D p, Point2D toP ) 
    {
    
        // Only the magnitude of b is used.
        double a = p.getX() - toP.getX();
        double b = toP.getY() - p.getY();

        double adist = Math.abs( a );
        double bdist = Math.abs( b );

        boolean moveRightWards = p.getX() > toP.getX();
        boolean moveUpWards = p.getY() > toP.getY();

        // The larger offset is used for both axes. For example, toP (100, 100) and p (130, 90)
        // give base 30 and a result of (130, 70). Equal x goes left, equal y goes to smaller y,
        // and p equal to toP returns toP itself.
        double base = Math.max( adist, bdist );

        double newX = moveRightWards ? toP.getX() + base : toP.getX() - base;
        double newY = moveUpWards ? toP.getY() + base : toP.getY() - base;
        return new Point( (int)Math.round( newX ), (int)Math.round( newY ) );
    }
    
    private static ControlPointId getOppositeHandle( ControlPointId id )
    {
        if ( SOUTH_EAST.equals( id ) ) {
            return NORTH_WEST;
        } else if ( NORTH_WEST.equals( id ) ){
             return SOUTH_EAST;
        } else if ( SOUTH_WEST.equals( id ) ) {
            return NORTH_EAST;            
        } else if ( NORTH_EAST.equals( id ) ) {
            return SOUTH_WEST;
        }
        // The message is the localized text with the id appended.
        throw new IllegalStateException( MeasurementToolsLocalizer.localize("EllipseMarkupTool.InvalidControlType.Message")+id );
    }
    
    private static boolean isResizeHandle( ControlPointId id )
    {
        MotionType motionType = id.getMotionType();
        // true only for the EDIT and RESHAPE motion types.
        return MotionType.EDIT.equals( motionType ) || MotionType.RESHAPE.equals( motionType );
    }
    
    /** The user is dragging an ellipse handle
    @return true if the user is dragging a resize handle in a non-rotated ellipse
    */
    boolean isDraggingRotation( ImageView imageView )
    {
        ControlPointId id = getActiveControlPoint();
        // Needs all three: a drag in progress, no net ellipse and image rotation, and an active
        // resize handle.
        return dragging && !hasRotation( imageView ) && isResizeHandle( id );
    }
}

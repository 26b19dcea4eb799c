package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

/**
    Measure an ellipse on an image.

    The shape is held and manipulated by an EllipseMarkup; this tool adds
    the centre handle lines and reports the ellipse area and region
    statistics.

    @see EllipseMarkup
*/
public class EllipseMeasurementTool extends AnnotatedMeasurementTool
{
    /// localized version of name.
    public static final String name = MeasurementToolsLocalizer.localize( "EllipseMeasurementTool.Name" );

    /**
     * Lower bound on handle size, used for the label offset.
     */
    private static final double minHandleSize = 5.0;    /// min size for control point handles
    private static final double minPixelSize = 5.0;     /// half length of the centre handle lines, in pixels

    /**
     * The markup owns origin, selection, text attachment and the active point; the overrides below
     * delegate to it.
     */
    private EllipseMarkup ellipse;

    private final MeasurementResults values;

    public EllipseMeasurementTool(
            ImageDataset dataset,
            ImageId imageId,
            Coordinate4D startPoint,
            Coordinate4D axis1,
            Coordinate4D axis2,
            double minLength )
    {
        // Text starts attached, so the markup refuses placement moves.
        this( dataset, imageId, startPoint, axis1, axis2, minLength, true );
    }

    protected EllipseMeasurementTool(
            ImageDataset dataset,
            ImageId imageId,
            Coordinate4D startPoint,
            Coordinate4D axis1,
            Coordinate4D axis2,
            double minLength,
            boolean isTextAttached)
    {
        this( dataset, imageId, startPoint, axis1, axis2, minLength, 0.0, isTextAttached);
    }

    protected EllipseMeasurementTool(
            ImageDataset dataset,
            ImageId imageId,
            Coordinate4D startPoint,
            Coordinate4D axis1,
            Coordinate4D axis2,
            double minLength,
            double rotation,
            boolean isTextAttached)
    {
        // The superclass constructor runs before ellipse exists; setOrigin guards against that.
        super( dataset, imageId, startPoint );

        this.ellipse = new EllipseMarkup( startPoint, axis1, axis2, minLength, isTextAttached );
        // Empty units with scale 1.0 until updateGeometry picks the real units.
        this.values = new MeasurementResults( "", 1.0, "", 1.0 );

        // The rotation is applied after construction, as a relative turn from the initial axes.
        if ( rotation != 0.0 ) {
            ellipse.rotate( rotation );
        }
    }

    /**
    Copy constructor for copy.
    */
    public EllipseMeasurementTool( EllipseMeasurementTool other )
    {
        super( other );

        // Built with the markup's copy constructor, so the copy has its own axes.
        this.ellipse = new EllipseMarkup( other.ellipse );
        this.values = new MeasurementResults( other.values );
    }

    /*
    @see MeasurementTool#copy()
    */
    @Override
    public MeasurementTool copy()
    {
        return( new EllipseMeasurementTool( this ) );
    }

    /**
    Get the first axis of the ellipse.
    */
    public Coordinate4D getAxis1()
    {
        return ellipse.getAxis1();
    }

    /** Get the second axis of the ellipse.
    */
    public Coordinate4D getAxis2()
    {
        return ellipse.getAxis2();
    }

    /**
    Get the minimum length of axis1 and axis2
    */
    public double getMinLength()
    {
        return ellipse.getMinLength();
    }

    /**
    Number of control points of the ellipse.
    */
    @Override
    protected int getControlPointCount()
    {
        return ellipse.getControlPointCount();
    }

    /** Find out control point ids from ellipse geometry.
    @param index The index of the control point to access
    @return the control point ids
    */
    @Override
    protected ControlPointId getControlPoint( int index )
    {
        return ellipse.getControlPoint( index );
    }

    /**
     * At least minHandleSize; a wider line gives a larger size.
     */
    protected double getEllipseHandleSize( float lineWidth )
    {
        return Math.max( minHandleSize, lineWidth );
    }
    //-------------------------------------------------------------------------
    // Interactive model
    //-------------------------------------------------------------------------

    /**
    @see MeasurementTool#moveControlPoint(Coordinate4D)
    */
    @Override
    protected void moveControlPoint(Coordinate4D pos)
    {
        // Throws once text is attached.
        ellipse.moveControlPoint(pos);
    }

    /**
    @param pos new world coordinates based on the position of the mouse point.
    */
    @Override
    public void setContentPosition( final Coordinate4D pos)
    {
        ellipse.updateControlPoint( pos );
    }
        
    /**
    Retrieve a MeasurementTool-child specific control point.
    @param id The ID of the control point
    @return Coordinate of tool dependent point
    @see MeasurementTool#getControlPointCoordinate(ControlPointId)
    */
    @Override
    protected Coordinate4D getOwnControlPoint(ControlPointId id)
    {
        return ellipse.getControlPointCoordinate( id );
    }

    /**
    Return the point on the ellipse outline in the direction of pos.
    */
    @Override
    protected Coordinate4D constrain( final Coordinate4D pos)
    {
        return ellipse.constrain( pos );
    }

    @Override
    protected boolean isNearContent(
        Coordinate4D pos,
        double devicePerImage )
    {
        // devicePerImage is used as the distance threshold to the outline.
        return ellipse.isInsideShape( pos, devicePerImage );
    }

    //-------------------------------------------------------------------------
    // display
    //-------------------------------------------------------------------------

    @Override
    public RenderableLayer buildGraphic( Graphics2D g2d, SliceViewContext context )
    {
        RenderableLayer graphic = ellipse.createGraphic( g2d, context );
        graphic.addObjects( createHandleLines( context ) );

        graphic.setSelected(this.isSelected());
        graphic.setFocused(this.isFocused());

        return graphic;
    }

    /**
    Create the horizontal and vertical handle lines through the centre.
    */
    private Collection<RenderableObject> createHandleLines( SliceViewContext context )
    {
        // Half-length of each centre line: minPixelSize scaled by getFitScale for the panel size
        // against 1024.0.
        final double extent = minPixelSize * getFitScale( context.getPanelSize(), 1024.0 );

        // create the two handle line points
        final Point2D p1 = context.worldToScreen(getControlPointCoordinate(EllipseMarkup.CENTRE));
        final Point2D northPoint = context.worldToScreen(getControlPointCoordinate(EllipseMarkup.NORTH));
        final Point2D eastPoint = context.worldToScreen(getControlPointCoordinate(EllipseMarkup.EAST));

        // Directions are taken in screen space so the lines follow the displayed axes whatever the
        // image rotation.
        final Point2D horiz = directionBetween(p1, eastPoint);
        final Point2D vert = directionBetween(p1, northPoint);

        // normalize
        normalize( horiz );
        // At unit length, extent is measured directly in screen units.
        normalize( vert );

        // compute line points
        Polyline horizontal = toPolyline( new Point2D [] {
                context.screenToSlicePoint( offset(p1, horiz, -extent ) ),
                context.screenToSlicePoint( offset(p1, horiz,  extent ) ) } );

        Polyline vertical = toPolyline( new Point2D [] {
                context.screenToSlicePoint( offset(p1, vert, -extent ) ),
                context.screenToSlicePoint( offset(p1, vert,  extent ) ) } );
        // The cast fixes the element type of the list.
        return Lists.newArrayList((RenderableObject) horizontal, vertical);
    }

    @Override
    protected void drawContent( Graphics2D g2d, SliceViewContext context )
    {
        applyStyle(g2d);

        createGraphic( g2d, context ).drawMeasurement(g2d, context);
        if (isSelected()) {
            // draw the rotated handles
            ellipse.drawRotated( g2d, context );
        }
    }

    /*
    @see MeasurementTool#getBounds( Graphics2D, SliceToScreenConverter )
    */
    @Override
    public Rectangle getContentBounds(Graphics2D g2d, SliceViewContext context)
    {
        // ellipse.getBounds already includes a handle margin. The union with the lines is grown
        // once more below.
        Rectangle bounds = ellipse.getBounds( g2d, context );

        Collection<RenderableObject> objectBounds = createHandleLines( context );
        SliceToScreenConverter converter = context.getConverter();
        for( RenderableObject renderableObject : objectBounds ) {
            bounds.add( renderableObject.getBoundingBox( g2d, converter ) );
        }

        int extent = (int)getHandleSize( getLineWidth( g2d ) );
        bounds.grow( 1 + extent, 1 + extent);

        return bounds;
    }

    /*
    @see MeasurementTool#getResultCount()
    */
    @Override
    public int getResultCount()
    {
        return values.getResultCount();
    }

    /*
    @see MeasurementTool#getResultName(int)
    */
    @Override
    public String getResultName(int index)
    {
        return values.getResultName( index );
    }

    /*
    @see MeasurementTool#getResultValue(int)
    */
    @Override
    public double getResultValue(int index)
    {
        // Every read recomputes the area from the current axes, replacing the area set by
        // recalculate.
        updateArea();
        return values.getResultValue( index );
    }

    /*
    @see MeasurementTool#getResultUnits(int)
    */
    @Override
    public String getResultUnits(int index)
    {
        return values.getResultUnit( index );
    }

    @Override
    public boolean isComplete()
    {
        return ellipse.isComplete();
    }

    /**
    Select the correct units from calibrated data if available.
    */
    @Override
    protected void updateGeometry()
    {
        if ( isDataAvailable() ) {
            double pixelSpacing = getPixelSpacing();
            // Squares the spacing divided by 10; for example, a spacing of 0.5 gives a scale of
            // 0.0025.
            double scale = Math.pow( pixelSpacing / 10.0, 2.0 );
            values.setAreaUnit( SQ_CM_UNITS, scale );
        }
        else {
            values.setAreaUnit(SQ_PIXELS_UNITS, 1.0 );
        }
    }

    /**
    Recompute the region statistics for this ellipse.
    */
    @Override
    protected void recalculate()
    {
        RoiStatistics stats = createImageMeasurement( );

        values.setLength( stats.getMean() );
        values.setMean( stats.getStandardDeviation() );
        values.setStdDev( stats.getMedian() );
        values.setMaximum( stats.getMax() );
        // Runs last so units and scale match the data now available.
        updateGeometry();
    }

    /**
     * Generate statistics for this ellipse, given the currently loaded dataset.
     * @return Statistics for the ellipse region
     */
    private RoiStatistics createImageMeasurement( )
    {
        ImageParameters imageParameters = getImageParameters();
        ImageGrid grid = imageParameters.getImageGrid();
        // The region comes from the ellipse centre and axes on the image grid.
        ProjectedRangeCalculator calculator = new ProjectedRangeCalculator( grid, ellipse.getAxes() );
        return RoiStatistics.fromRoi( getDataset(), getImageId(), calculator );
    }

    /**
    Set the area from the axis lengths.
    Units are set in updateGeometry().
    */
    private void updateArea()
    {
        double sx = ellipse.getAxis1().spatialLength();
        double sy = ellipse.getAxis2().spatialLength();

        // Area is π·a·b with the axis lengths as semi-axes; for example, 10 and 6 give about
        // 188.5.
        double area = sx * sy * Math.PI;
        values.setArea( area );
        updateGeometry();
    }

    /**
    @see Object#toString()
    */
    @Override
    public String toString()
    {
        return "EllipseMeasurementTool " + getResultLabel() +
            "\n   Centre: " + getOrigin();
    }

    /** Add the ellipse geometry at the end of the default description.
    @return The description
    */
    @Override
    public String describe()
    {
        StringBuilder control = new StringBuilder();
        control.append( "| pos: " )
            .append( formatCoordinate( getOrigin() ) )
            .append( "| axis1:" )
            .append( formatCoordinate( getAxis1() ) )
            .append( "| axis2:" )
            .append( formatCoordinate( getAxis2() ) )
            .append( String.format( "| minLength:%.2f ", getMinLength() ) );
        return super.describe() + control.toString();
    }

    /**
    @return true
    */
    @Override
    public boolean isShowingResults()
    {
        return true;
    }

    /**
    Shift origin by xDelta, yDelta in screen coordinates; origin and result are slice points.
    */
    private static Point2D offsetPoint( Point2D origin, double xDelta, double yDelta, SliceViewContext context )
    {
        Point2D origin2 = context.sliceToScreenPoint( origin );
        return( context.screenToSlicePoint( new Point2D.Double( origin2.getX() + xDelta, origin2.getY() + yDelta ) ) );
    }

    /** Creates and returns a new EllipseMeasurementTool.
    @param dataset Access to the image dataset.
    @param id ID of the image to draw into
    @param worldCoordinate World coordinate of the centre of the ellipse.
    @param displayParams The current rotation of the image
    @return New instance of EllipseMeasurementTool.
    */
    public static EllipseMeasurementTool createEllipse( ImageDataset dataset, ImageId id, Coordinate4D worldCoordinate, DisplayParameters displayParams )
    {
        ImageParameters imageParams = dataset.getImageParameters( id );
        // The minimum axis length is two pixels' world length, as given by getMaxPixelWorldLength.
        double minLength = getMaxPixelWorldLength( imageParams, 2.0 );
        // The axes start at the scaled pixel steps and are counter-rotated against the display.
        // Text starts detached, so the first moveControlPoint places the ellipse.
        return new EllipseMeasurementTool(
            dataset, id,
            worldCoordinate,
            EllipseMarkup.getXStep( imageParams ),
            EllipseMarkup.getYStep( imageParams ),
            minLength,
            -displayParams.getRotationAngle(),
            false
            );
    }

    @Override
    protected Coordinate4D computeTextPosition(Graphics2D g2d, SliceViewContext context, double destRot, double destFlip)
    {
        float lineWidth = MeasurementTool.getLineWidth(g2d);

        final Point2D centreScreen = context.worldToSlice(getControlPointCoordinate(EllipseMarkup.CENTRE));
        // The label sits one handle size right of the centre and one up (negative y).
        final Point2D centreText = offsetPoint(centreScreen, getEllipseHandleSize(lineWidth), -getEllipseHandleSize(lineWidth), context);

        return context.sliceToWorld(centreText);
    }

    @Override
    protected void setOrigin(Coordinate4D point)
    {
        // ellipse is null until the constructor creates it; earlier calls are dropped, and the
        // centre reaches the markup through its own constructor.
        if ( this.ellipse != null ) {
            this.ellipse.setOrigin(point);
        }
    }

    @Override
    public Coordinate4D getOrigin()
    {
        // The origin lives only in the markup.
        return this.ellipse.getOrigin();
    }

    @Override
    public boolean isTextAttached()
    {
        return this.ellipse.isTextAttached();
    }

    @Override
    protected void setTextAttached(boolean isTextAttached)
    {
        // The state is set on both this tool and the markup, and isTextAttached reads the markup.
        super.setTextAttached(isTextAttached);
        this.ellipse.setTextAttached(isTextAttached);
    }

    @Override
    public boolean isSelected()
    {
        return this.ellipse.isSelected();
    }

    @Override
    protected void onSelectionChanged(boolean isSelected, boolean isFocused)
    {
        this.ellipse.applySelection(isSelected, isFocused);
    }

    @Override
    public void onControlPointSet(ControlPointId id, Coordinate4D point)
    {
        // Dragging the label clears the markup's active point, so the ellipse stays put.
        if (TEXT_OUTLINE_ID == id) {
            this.ellipse.setActiveControlPoint(NO_CONTROL_POINT, point);
        } else {
            this.ellipse.setActiveControlPoint(id, point);
        }
    }

    @Override
    public ControlPointId getActiveControlPoint()
    {
        final ControlPointId innerControlPointId = super.getActiveControlPoint();
        final ControlPointId curveControlPointId = ellipse.getActiveControlPoint();

        // An active ellipse point takes priority; otherwise the tool's own point, such as the
        // text, is reported.
        if (curveControlPointId != NO_CONTROL_POINT) {
            return curveControlPointId;
        } 
        
        return innerControlPointId;
    }
    
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isDisplayLocked()
    {
        // The markup call also marks a drag as started.
        return this.ellipse.isDisplayLocked();
    }

    @Override
    public boolean isScaleDependent()
    {
        // The markup call also marks the drag as ended.
        return this.ellipse.isScaleDependent();
    }

    @Override
    public ControlPointId findContentControlPoint( Coordinate4D pos, double radius )
    {
        return ellipse.findControlPoint( pos, radius );
    }

    @Override
    public Point adjustPoint( ImageView imageView, Point originalPoint )
    {
        return ellipse.adjustPoint( imageView, originalPoint );
    }

    @VisibleForTesting
    boolean isRotationEnabled()
    {
        return ellipse.isRotationEnabled();
    }

    @VisibleForTesting
    boolean hasRotation( ImageView imageView )
    {
        // Returns the markup's isDraggingRotation result for the given view.
        return ellipse.isDraggingRotation( imageView );
    }

    @Override
    public void updateAxes()
    {
        ellipse.updateAxes();
    }
}

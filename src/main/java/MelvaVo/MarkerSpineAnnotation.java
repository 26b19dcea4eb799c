/*
 * Draws a spine label as a small screen-sized cross at the vertebra point plus a TextAnnotation
 * placed at an offset from it, with sagittalOffset used in sagittal views and defaultOffset in
 * other non-axial views. Each paint in drawMeasurement records whether the slice is near the point
 * and whether it is sagittal. These flags then decide hit testing, which control point a press
 * picks, and whether edits reach the real editor or the no-op one. Dragging the text changes the
 * active offset, dragging elsewhere moves the point, and both report to the SpineLabelingEditor.
 * With autoHide on, the cross shows only while focused or while a reset scheduled on selection is
 * pending.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineSchemeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingUtils;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class MarkerSpineAnnotation extends PaddedMeasurement implements AxialSpineLabelingListener, SpineLabel
{
    /**
     * Half length of each cross arm in screen pixels; getBounds uses it too when padding the hit
     * box.
     */
    private static final int CROSS_HALF_SIZE = 4;
    private static final Point2D ORIGIN = new Point2D.Double(0, 0);
    private static final Point2D REFERENCE_POINT = new Point2D.Double(1000, 0);
    private static final long RESET_DELAY_MS = 2500;
    /**
     * One Timer shared by all instances; its tasks run on the timer's thread, which is why the
     * reset task hands its work to the Swing thread.
     */
    private static final Timer resetTimer = new Timer();

    /**
     * Shared default editor; isVisible and getListener compare against this exact instance.
     */
    public static final SpineLabelingEditor NO_OP_LISTENER = new NoOpLabelingListener();
    /**
     * The only control point this tool reports; it is compared by identity and stands for the text
     * outline.
     */
    private static final ControlPointId OUTLINE_CONTROL_POINT =
            new ControlPointId("spine-label-outline", ControlPointId.DEFAULT_TYPE);
    
    private final TextAnnotation label;
    /**
     * When true, the cross is drawn only while focused or while a reset is pending, and selection
     * changes schedule or cancel resets.
     */
    private boolean autoHide;
    private SpineSchemeLabel spineLabel;
    /**
     * World-space displacement from the origin to the text in sagittal views;
     * updateOffsetFromLabel adds to it in place, and dragLabel replaces it.
     */
    private Coordinate4D sagittalOffset;
    /**
     * Displacement used for the text in non-sagittal views, and the source of the x value in
     * getDisplayedOffset.
     */
    private Coordinate4D defaultOffset;
    private SpineLabelListener labelingMode;
    private SpineLabelingEditor listener = NO_OP_LISTENER;
    AxialSpineAnnotationManager changeCallback;
    /**
     * Both flags are refreshed on each drawMeasurement and default to true before the first paint.
     */
    private boolean visibleInView = true;
    private boolean isSagittal = true;
    /**
     * Non-null exactly while a reset is scheduled and not yet run or cancelled; isMarkerVisible
     * treats that as showing the cross.
     */
    TimerTask pendingReset;
    private final boolean isLocked = false;
    /**
     * When set, the first sagittal paint shifts sagittalOffset by the text's size and reports the
     * result.
     */
    private boolean needsOffsetUpdate;
    /**
     * Stays null until the first paint in which the point is in view; until then isInsideShape
     * returns false.
     */
    private SliceViewContext currentView;
	

    public MarkerSpineAnnotation(Coordinate4D origin, SpineSchemeLabel spineLabel, Coordinate4D sagittalOffset,
			Coordinate4D defaultOffset, SpineLabelListener viewMode, SpineLabelingEditor listener,
			AxialSpineAnnotationManager changeCallback, boolean autoHide ) 
	{
        // Only this public constructor requests the one-time offset adjustment on first sagittal
        // paint.
        this(origin, spineLabel, sagittalOffset, defaultOffset, viewMode, listener, changeCallback, autoHide, true);
    }

    public MarkerSpineAnnotation(Coordinate4D origin, SpineSchemeLabel spineLabel, Coordinate4D sagittalOffset, 
    		Coordinate4D defaultOffset) 
    {
        // Uses no-op listeners, no callback, no auto-hide and no offset adjustment, so isVisible
        // returns true.
        this(origin, spineLabel, sagittalOffset, defaultOffset, SpineLabelListener.NO_OP, NO_OP_LISTENER, null, false, false);
    }

    public MarkerSpineAnnotation(Coordinate4D origin, SpineSchemeLabel spineLabel, Coordinate4D sagittalOffset)
	{
        // Passes the same object as both offsets.
        this(origin, spineLabel, sagittalOffset, sagittalOffset, SpineLabelListener.NO_OP, NO_OP_LISTENER,
                null, false, false);
    }

    MarkerSpineAnnotation(Coordinate4D origin, SpineSchemeLabel spineLabel, Coordinate4D sagittalOffset,
			Coordinate4D defaultOffset, SpineLabelListener viewMode, SpineLabelingEditor listener,
			AxialSpineAnnotationManager changeCallback, boolean autoHide, boolean needsOffsetUpdate) 
	{
        // spineLabel must be non-null, since its name becomes the text below.
        setOrigin(origin);
        this.spineLabel = spineLabel;
        this.sagittalOffset = sagittalOffset;
        this.defaultOffset = defaultOffset;
        this.labelingMode = viewMode;
        this.listener = listener;
        this.changeCallback = changeCallback;
        this.autoHide = autoHide;
        this.needsOffsetUpdate = needsOffsetUpdate;

        // The text starts at a default coordinate; updateLabelPosition moves it to origin plus
        // offset on repositioning and on each visible paint.
        label = new TextAnnotation(new Coordinate4D(), new String[] { spineLabel.getName() }, false);
        // Makes isComplete return true from construction on.
        setTextAttached(true);
    }

    /**
     * The copy gets fresh offset objects and a copied text, but keeps the no-op listener and mode,
     * no callback, and auto-hide and offset adjustment off.
     */
    public MarkerSpineAnnotation(MarkerSpineAnnotation tool) 
    {
        super(tool);
        spineLabel = tool.spineLabel;
        label = (TextAnnotation) tool.label.copy();
        sagittalOffset = new Coordinate4D(tool.sagittalOffset);
        defaultOffset = new Coordinate4D(tool.defaultOffset);
        labelingMode = SpineLabelListener.NO_OP;
    }

    @Override
    public boolean isVisible() 
    {
        // True only while both mode and editor are still the shared no-op instances, that is,
        // before configure supplies live ones.
        return labelingMode == SpineLabelListener.NO_OP && listener == NO_OP_LISTENER;
    }
    
    @Override
    public void configure(SpineLabelListener labelingMode, SpineLabelingEditor listener,
			AxialSpineAnnotationManager changeCallback, SpineLabelProvider spineLabels)
	{
    	this.listener = listener;
        this.labelingMode = labelingMode;
        this.changeCallback = changeCallback;
	}

    @Override
    public void onDeactivate()
	{
        // A pending reset is cancelled first so it cannot select the vertebra after deactivation;
        // the field editor is used directly, not gated by view orientation.
        cancelReset();
        listener.onLabelSelected(getVertebra());
    }

    public Coordinate4D getDisplayedOffset()
    {
        // Combines x from defaultOffset with y and z from sagittalOffset; for default (3,0,0) and
        // sagittal (1,5,7) the result is (3,5,7).
        return new Coordinate4D(defaultOffset.getX(), sagittalOffset.getY(), sagittalOffset.getZ());
    }

    public Coordinate4D getSagittalOffset()
    {
        return sagittalOffset;
    }

    public Coordinate4D getDefaultOffset()
    {
        return defaultOffset;
    }

    @Override
    public MeasurementTool copy()
    {
        return new MarkerSpineAnnotation(this);
    }

    @Override
    public boolean isDraggable()
    {
        return true;
    }

    @Override
    public boolean isInteractive() 
    {
        // Depends on the flags from the last paint, so it reflects the view this annotation was
        // last drawn in.
        return isSagittal() && visibleInView;
    }

    @Override
    public void setFocused(boolean selected) 
    {
        super.setFocused(selected);
        label.setFocused(selected);
    }

    public void reposition(Coordinate4D location, Coordinate4D sOffset, Coordinate4D dOffset)
    {
        setOrigin(location);
        sagittalOffset = sOffset;
        defaultOffset = dOffset;
        updateLabelPosition();
        // Cleared so the next paint does not shift the offsets just supplied.
        needsOffsetUpdate = false;
    }

    @Override
    public SpineSchemeLabel getVertebra()
    {
        return spineLabel;
    }
    
    @Override
    public void setVertebra(SpineSchemeLabel vertebra)
    {
        spineLabel = vertebra;
        // Keeps the drawn text in step with the vertebra.
        label.setLines(new String[] { vertebra.getName() });
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D g2, SliceViewContext map)
    {
        ImageParameters params = map.getImageParameters();
        RenderableLayer g = new RenderableLayer(getOrigin());

        // An out-of-view annotation yields an empty layer at the origin.
        if (!this.isInView(params, map.getScale())) {
            return g;
        }

        addCrossMarker(g, map);

        for (RenderableObject k : label.createGraphic(g2, map).getObjects()) {
            g.addObject(k);
        }

        g.setSelected(isSelected());
        g.setFocused(isFocused());

        return g;
    }
    
    private void addCrossMarker(RenderableLayer g, SliceViewContext map)
	{
    	// The cross is built in screen pixels and then converted, so its arms stay the same
    	// on-screen size at any zoom; a point at screen (100,50) gives arms (96,50)-(104,50) and
    	// (100,46)-(100,54).
    	Point2D origin = map.worldToScreen(getOrigin());
        Polyline polyline1 = createLine(new Point2D.Double(origin.getX() - CROSS_HALF_SIZE, origin.getY()),
                new Point2D.Double(origin.getX() + CROSS_HALF_SIZE, origin.getY()), map);
        Polyline polyline2 = createLine(new Point2D.Double(origin.getX(), origin.getY() - CROSS_HALF_SIZE),
                new Point2D.Double(origin.getX(), origin.getY() + CROSS_HALF_SIZE), map);

        g.addObject(polyline1);
        g.addObject(polyline2);
    }

    private Polyline createLine(Point2D start, Point2D end, SliceViewContext map) 
    {
        Polyline line;
        line = new Polyline(2);
        line.add(map.screenToSlicePoint(start));
        line.add(map.screenToSlicePoint(end));
        return line;
    }

    @Override
    protected void drawMeasurement(Graphics2D g2, SliceViewContext context) 
    {
        ImageParameters params = context.getImageParameters();

        // Stored before the early return so hit testing and interactivity also see when the point
        // has left the slice.
        visibleInView = isInView(params, context.getScale());

        if (!visibleInView) 
        {
            return;
        }

        this.currentView = context;
        // The orientation is derived from the slice normal on every paint.
        isSagittal = ViewOrientation.isViewOrientation(params.getNormalVector(), ViewOrientation.SAGITTAL);

        // Runs before updateLabelPosition so the adjusted offset is used in this same paint.
        if (needsOffsetUpdate) {
            updateOffsetFromLabel(g2, context);
        }

        updateLabelPosition();

        if (isMarkerVisible()) {
            drawMarker(g2, context);
        }

        // The text is drawn even when auto-hide hides the cross.
        label.drawMeasurement(g2, context);
    }

    private boolean isMarkerVisible()
    {
        if (!autoHide) {
            return true;
        }

        // With auto-hide on, the cross shows while focused or during the reset window.
        return isFocused() || isResetPending();
    }

    private boolean isResetPending() {
        return pendingReset != null;
    }

    private void drawMarker(Graphics2D g2, SliceViewContext context) 
    {
        applyStyle(g2);
        RenderableLayer g = createGraphic(g2, context);
        g.drawMeasurement(g2, context);
    }

    private void updateOffsetFromLabel(Graphics2D g2, SliceViewContext context) 
    {
        // The flag stays set in other views, so the adjustment waits for the first sagittal paint.
        if (!isSagittal) {
            return;
        }

        needsOffsetUpdate = false;
        // The text is placed first so its bounds are measured at the current offset.
        updateLabelPosition();
        Rectangle2D bounds = label.computeBounds(g2, context);
        // A screen step of minus half the width and plus half the height; for 40 by 12 pixel text
        // this is (-20, 6) pixels, converted to a world displacement and added to sagittalOffset.
        Point2D screenTopLeft = new Point2D.Double(-bounds.getWidth() / 2, bounds.getHeight() / 2);
        Coordinate4D displacement = context.screenToWorldDisplacement(screenTopLeft);
        sagittalOffset.plusEquals(displacement);
        getListener().addLabel(getVertebra(), sagittalOffset);
    }

    private void updateLabelPosition() 
    {
        // Copies the origin so adding the offset does not move the annotation itself.
        Coordinate4D labelPosition = new Coordinate4D(getOrigin());
        labelPosition.plusEquals(isSagittal ? sagittalOffset : defaultOffset);
        label.setOrigin(labelPosition);
    }

    private void drawCircle(Graphics2D g2, SliceViewContext renderer) 
    {
        Point2D centerScreen = renderer.worldToScreen(getOrigin());
        int radius = getRadiusInPixels(renderer);
        g2.setColor(Color.CYAN);
        g2.drawOval((int) centerScreen.getX() - radius, (int) centerScreen.getY() - radius, radius * 2,
                radius * 2);
    }

    private int getRadiusInPixels(SliceViewContext renderer) 
    {
        double pixelsPerMillimeter = getMillimetersPerPixel(renderer);
        return (int) (getTypicalRadius() / pixelsPerMillimeter);
    }

    private double getTypicalRadius() 
    {
        return spineLabel.getTypicalRadius();
    }

    private double getMillimetersPerPixel(SliceViewContext renderer)
    {
        Coordinate4D pixelOrigin = renderer.screenToWorld(ORIGIN);
        Coordinate4D worldPosition = renderer.screenToWorld(REFERENCE_POINT);
        return 1.0 / (REFERENCE_POINT.getX() / pixelOrigin.spatialDistanceFrom(worldPosition)) * renderer.getScale();
    }
    
    @Override
    protected void onViewSet(ImageView view, boolean set) 
	{
        // Only when the view is unset is the text's screen position reported; outside sagittal
        // views getActiveMode yields the no-op mode.
        if (!set) 
        {
            SliceViewContext context = view.getSliceDisplay().getScreenMapper();
            Coordinate4D labelCenter = label.getOrigin();
            SpineLabelListener labelListener = getActiveMode();
            labelListener.onLabelDragged(this, view, context.worldToScreen(labelCenter));
        }
    }

    @Override
    protected void onReset() 
    {
    }

    public void setAutoHide(boolean autoHide) 
    {
        this.autoHide = autoHide;

        // Turning auto-hide off cancels any pending reset, since nothing else would while
        // auto-hide is off.
        if (!autoHide) 
        {
            cancelReset();
        }
    }

    @Override
    protected void applySelection(boolean selected, boolean focused)
	{
        super.applySelection(selected, focused);
        label.setSelected(selected);
        
        // Selecting starts the reset window and deselecting cancels it, only when auto-hide is on.
        if (autoHide) {
            updateReset(selected);
        }
    }

    private void updateReset(boolean selected) 
    {
        if (selected) {
            scheduleReset();
        } else {
            cancelReset();
        }
    }

    private void cancelReset() 
    {
        if (pendingReset == null) {
            return;
        }

        pendingReset.cancel();
        pendingReset = null;
    }

    private void scheduleReset()
    {
        // Cancelling first keeps at most one pending task per annotation, so each new selection
        // restarts the 2500 ms window.
        cancelReset();
        pendingReset = createResetTask();
        resetTimer.schedule(pendingReset, RESET_DELAY_MS);
    }

    private TimerTask createResetTask() 
    {
        return new TimerTask()
        {
            @Override
            public void run() 
            {
                // The work is moved to the Swing thread; clearing pendingReset there hides the
                // cross on the next paint, and the callback, if any, selects this vertebra.
                SwingUtilities.invokeLater(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        pendingReset = null;
                        if (changeCallback != null) {
                            changeCallback.selectLabel(getVertebra());
                        }
                    }
                });
            }
        };
    }

    @Override
    public void updateControlPoint(Coordinate4D newCoord)
	{
        ControlPointId activeControlPoint = getActiveControlPoint();

        // Nothing is changed when no control point is active.
        if (activeControlPoint == NO_CONTROL_POINT) return;

        if (OUTLINE_CONTROL_POINT == activeControlPoint) 
        {
            // The text drag updates whichever offset matches the orientation from the last paint,
            // and that offset is then reported.
            dragLabel(newCoord);
            if (isSagittal) {
                getListener().addLabel(getVertebra(), sagittalOffset);
            } else {
                getListener().moveLabel(getVertebra(), defaultOffset);
            }
        } 
        else if (isSagittal() && !isLocked) 
        {
            // Moving the point is allowed only in sagittal views, and the new origin is reported.
            moveBy(newCoord);
            getListener().onLabelMoved(getVertebra(), getOrigin());
        }
    }

    private void dragLabel(Coordinate4D newCoord)
    {
    	label.updateControlPoint(newCoord);
        
    	// The new offset is the text outline centre minus the origin; origin (10,20,30) and
    	// outline centre (15,18,30) give (5,-2,0).
    	Coordinate4D labelOutlineCentre = new Coordinate4D(label.getControlPointCoordinate(TOOL_OUTLINE_ID));
        labelOutlineCentre.minusEquals(getOrigin());
        
        if (isSagittal) {
            sagittalOffset = labelOutlineCentre;
        } else {
            defaultOffset = labelOutlineCentre;
        }
    }

    @Override
    public Rectangle getBounds(Graphics2D g2, SliceViewContext context)
    {
        Point2D screenCoord = context.worldToScreen(getOrigin());
        float lineWidthPixels = getLineWidth(g2);

        // The cross box is padded by the line width; screen point (100,50) with width 1 gives x
        // from 95 to 105, an 11-pixel-wide rectangle, which is then joined with the text bounds.
        int minX = (int) Math.floor(screenCoord.getX() - (CROSS_HALF_SIZE + lineWidthPixels));
        int minY = (int) Math.floor(screenCoord.getY() - (CROSS_HALF_SIZE + lineWidthPixels));
        int maxX = (int) Math.ceil(screenCoord.getX() + CROSS_HALF_SIZE + lineWidthPixels);
        int maxY = (int) Math.ceil(screenCoord.getY() + CROSS_HALF_SIZE + lineWidthPixels);

        Rectangle rectangle = new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);

        return rectangle.union(label.getBounds(g2, context));
    }

    @Override
    protected boolean isInsideShape(Coordinate4D p, double radius) 
    {
        if (!visibleInView || currentView == null) 
        {
            return false;
        }
        // The text is hit-tested in any in-view orientation, the point itself only in sagittal
        // views.
        if (label.isInsideShape(p, radius)) 
        {
            return true;
        }
        if (!isSagittal()) {
            return false;
        }
        return isNear(p);
    }
    
    private boolean isNear(Coordinate4D point) 
    {
        // World distance compared against the vertebra's typical radius.
        return point.spatialDistanceFrom(getOrigin()) < getTypicalRadius();
    }

    private boolean isSagittal() 
    {
        return isSagittal;
    }

    @Override
    protected int getControlPointCount() 
    {
        return 1;
    }

    @Override
    protected ControlPointId getControlPoint(int i) 
    {
        // Returns the outline id for any index, matching the count of one.
        return OUTLINE_CONTROL_POINT;
    }

    @Override
    protected void moveControlPoint(Coordinate4D cursor)
    {
    }

    @Override
    protected Coordinate4D constrain(Coordinate4D newCoord)
    {
        return newCoord;
    }

    @Override
    protected Coordinate4D getControlPointCoordinate(ControlPointId controlPoint)
    {
        if (OUTLINE_CONTROL_POINT == controlPoint) 
        {
            return label.getControlPointCoordinate(TOOL_OUTLINE_ID);
        }
        // Any other id maps to the annotation origin.
        return getOrigin();
    }

    @Override
    public void setActiveControlPoint(ControlPointId id, Coordinate4D coordinate) 
    {
        if (OUTLINE_CONTROL_POINT == id) 
        {
            // The text is told the drag start too, so its own updateControlPoint in dragLabel
            // works from the same coordinate.
            label.setActiveControlPoint(TOOL_OUTLINE_ID, coordinate);
        }
        super.setActiveControlPoint(id, coordinate);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D point, double radius)
    {
        if (!visibleInView)
        {
            return NO_CONTROL_POINT;
        }
        // The text takes priority over the point; outside sagittal views only the text can be
        // picked.
        if (label.isInsideShape(point, radius)) 
        {
            return OUTLINE_CONTROL_POINT;
        }
        if (isSagittal()) 
        {
            return super.findControlPoint(point, radius);
        }

        return NO_CONTROL_POINT;
    }

    private boolean isInView(ImageParameters params, double scale)
    {
        // Axial views never show the label; otherwise the point must lie near the current plane at
        // this scale.
        if (ViewOrientation.isViewOrientation(params.getNormalVector(), ViewOrientation.AXIAL)) 
        {
            return false;
        }
        return SpineLabelingUtils.isNearPlane(getOrigin(), params, scale);
    }

    private SpineLabelListener getActiveMode() 
    {
        // Outside sagittal views callbacks go to the no-op mode and editor, so non-sagittal edits
        // are not reported.
        return isSagittal() ? labelingMode : SpineLabelListener.NO_OP;
    }

    private SpineLabelingEditor getListener() 
    {
        return isSagittal() ? listener : NO_OP_LISTENER;
    }

    @Override
    public TextAnnotation getMarker()
    {
        return label;
    }
    
    
	@Override
	public boolean isComplete()
	{
		// Only isTextAttached decides completeness, and the constructor sets it to true.
		if (isTextAttached()) {
			return true;
		}
		return false;
	}

	@Override
    public String describe()
	{
        return super.describe() + getVertebra() + " Sagittal label offset: " + formatCoordinate(sagittalOffset)
                + " Default label offset: " + formatCoordinate(defaultOffset);
    }
	
	
	@Override
	public String getName() 
	{
		// The display name comes from the message bundle under this key.
		return AnnotationMessages
				.getMessage("LabelAndMarkerSpineAnnotation.MarkerSpineAnnotation.Name");
	}
	
	@Override
	public LabelingPositionMode getPositionMode() 
	{
		return LabelingPositionMode.LABEL_AND_MARKER;
	}
}

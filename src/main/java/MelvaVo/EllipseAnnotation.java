/*
 * Builds an ellipse annotation from an EllipseMarkup for the shape and a TextAnnotation for the
 * label. Handles, constraints, completion, origin and the text-attached flag are passed to the
 * ellipse, and label concerns go to the text. One extra handle, outlinePoint, stands for the
 * label: setActiveControlPoint activates either the text or the ellipse and clears the other, and
 * getActiveControlPoint rebuilds the id from both. The label goes at origin plus textOffset, or,
 * with no offset, is centred under the ellipse's screen bounds once a draw has measured the text.
 * Both createGraphic and drawMeasurement refresh that position.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.EllipseMarkup;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class EllipseAnnotation
    extends PaddedMeasurement
{
    /**
     * Looked up once, when the class is initialised.
     */
    public final static String NAME = AnnotationMessages.getMessage("EllipseAnnotation.EllipseAnnotation.Name");
    private static final ControlPointId outlinePoint = new ControlPointId("simple-annotation-outline", ControlPointId.OUTLINE);
    private final AbstractMainframe mainframe;
    private final TextAnnotation text;
    private final EllipseMarkup ellipse;
    /**
     * null means the label is placed automatically under the ellipse; set once the user drags the
     * label.
     */
    private Coordinate4D textOffset;
    /**
     * Text bounds measured on the last draw with a graphics context; null until drawMeasurement
     * first runs, so automatic placement waits until then.
     */
    private Rectangle2D textBounds = null;

    public EllipseAnnotation(Coordinate4D position, Coordinate4D axis1, Coordinate4D axis2, double minLength, double angleInDegree, AbstractMainframe mainframe)
    {
        this(position,axis1,axis2,null,null,minLength,angleInDegree, mainframe, false);
    }

    public EllipseAnnotation(Coordinate4D position, Coordinate4D axis1, Coordinate4D axis2, String[] lines, Coordinate4D textOffset, double minLength, AbstractMainframe mainframe, boolean isComplete) {
        this(position,axis1,axis2,lines,textOffset,minLength,0,mainframe,isComplete);
    }

    public EllipseAnnotation(Coordinate4D position, Coordinate4D axis1, Coordinate4D axis2, String[] lines, Coordinate4D textOffset, double minLength, double angleInDegree, AbstractMainframe mainframe, boolean isComplete) {
        // setOrigin is overridden to forward to the ellipse and does nothing while that field is
        // null, so the ellipse is built here before setOrigin is called.
        this.mainframe = mainframe;
        ellipse = new EllipseMarkup(position, axis1, axis2, minLength, isComplete);
        setOrigin(position);
        text = lines == null ? new TextAnnotation(position) : new TextAnnotation(position, lines);
        this.textOffset = textOffset;
        // A zero angle skips the rotation call entirely.
        if (angleInDegree != 0)
            ellipse.rotate(angleInDegree);
    }

    public EllipseAnnotation(final EllipseAnnotation other)
    {
        super(other);
        ellipse = new EllipseMarkup(other.ellipse);
        mainframe = other.mainframe;
        text = new TextAnnotation(other.text);
        // textOffset is shared with other; moveTextOffset replaces it rather than changing it in
        // place.
        textOffset = other.textOffset;
    }

    @Override
    public MeasurementTool copy()
    {
        return new EllipseAnnotation(this);
    }

    public Coordinate4D getVector() {
        // The ellipse's first axis; describe reports it as vector1.
        return ellipse.getAxis1();
    }

    public Coordinate4D getStartPoint() {
        // The ellipse's second axis; describe reports it as vector2.
        return ellipse.getAxis2();
    }

    public double getMinLength() {
        return ellipse.getMinLength();
    }

    @Override
    protected int getControlPointCount()
    {
        return ellipse.getControlPointCount();
    }

    @Override
    protected ControlPointId getControlPoint(int i)
    {
        return ellipse.getControlPoint(i);
    }

    @Override
    protected void moveControlPoint(Coordinate4D coord)
    {
        // Unlike the arrow, this has no one-shot guard; each call goes to the ellipse, then the
        // label gets the current image view if the ellipse is text-attached and a main frame
        // exists.
        ellipse.moveControlPoint(coord);
        if (isTextAttached() && mainframe != null) {
            ImageView view = mainframe.getViewingArea().getSelectedSeriesView()
                    .getCurrentImageView();
            onViewSet(view, false);
        }
    }

    @Override
    public void updateControlPoint(Coordinate4D coord) {
        ControlPointId active = getActiveControlPoint();
        if(NO_CONTROL_POINT == active)
            return;
        if(outlinePoint == active) {
            moveTextOffset(coord);
        } else {
            ellipse.updateControlPoint(coord);
        }
    }

    @Override
    protected Coordinate4D getControlPointCoordinate(ControlPointId pointId)
    {
        if(pointId == outlinePoint)
            return text.getControlPointCoordinate(TOOL_OUTLINE_ID);
        else
            return ellipse.getControlPointCoordinate(pointId);
    }

    @Override
    protected Coordinate4D constrain(Coordinate4D coord)
    {
        return ellipse.constrain(coord);
    }

    @Override
    protected boolean isInsideShape(Coordinate4D coord, double distance)
    {
        // Either the ellipse or its label counts as a hit.
        return ellipse.isInsideShape(coord, distance) || text.isInsideShape(coord, distance);
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D g, final SliceViewContext sliceViewContext)
    {
        RenderableLayer ellipseLayer = ellipse.createGraphic(g, sliceViewContext);
        // No graphics context is passed here, so the cached textBounds from the last draw are
        // reused rather than measured again.
        updateTextPosition(null, sliceViewContext);
        RenderableLayer textLayer = text.createGraphic(g, sliceViewContext);
        ellipseLayer.addObjects(textLayer.getObjects());
        return ellipseLayer;
    }

    @Override
    protected void drawMeasurement(Graphics2D g, SliceViewContext sliceViewContext)
    {
        // The ellipse is drawn before the label position is recomputed with g, which also
        // refreshes textBounds.
        ellipse.drawMeasurement(g, sliceViewContext);
        updateTextPosition(g, sliceViewContext);
        text.drawMeasurement(g, sliceViewContext);
    }

    @Override
    public Rectangle getBounds(Graphics2D g, SliceViewContext sliceViewContext)
    {
        return ellipse.getBounds(g, sliceViewContext).union(text.getBounds(g, sliceViewContext));
    }

    @Override
    public boolean isComplete() {
        return ellipse.isComplete();
    }

    public static EllipseAnnotation create(ImageDataset dataset, ImageId imageId, Coordinate4D position, DisplayParameters params, AbstractMainframe mainframe)
    {
        ImageParameters iparams = dataset.getImageParameters(imageId);
        // The minimum axis length and the starting axes come from the image parameters of the
        // clicked image.
        double length = getMaxPixelWorldLength(iparams, 2D);
        return new EllipseAnnotation(position, EllipseMarkup.getXStep(iparams), EllipseMarkup.getYStep(iparams),
                length, -params.getRotationAngle(), mainframe);
    }

    protected Coordinate4D computeTextPosition(Graphics2D g, SliceViewContext sliceViewContext)
    {
        // These bounds are used as screen coordinates, mixed with worldToScreen output. Example:
        // ellipse x 100, width 60 and text width 20 give a label x of 120, centred under the
        // ellipse. Requires textBounds to be non-null.
        Rectangle ellipseInWorld = ellipse.getBounds(g, sliceViewContext);
        Point2D screenTextPosition = sliceViewContext.worldToScreen(text.getOrigin());
        Point2D screenPosition = new Point2D.Double(ellipseInWorld.getX() + (ellipseInWorld.getWidth() - textBounds.getWidth()) / 2D, ellipseInWorld.getY() + ellipseInWorld.getHeight() + screenTextPosition.getY() - textBounds.getY());
        return sliceViewContext.screenToWorld(screenPosition);
    }

    @Override
    public void setOrigin(Coordinate4D coord){
        // Ignores calls made before the ellipse field is assigned.
        if(ellipse != null){
            ellipse.setOrigin(coord);
        }
    }

    @Override
    public boolean isTextAttached() {
        // Completion of axis placement is tracked by the ellipse, not by this class.
        return ellipse.isTextAttached();
    }

    @Override
    protected void setTextAttached(boolean isInitializedWithAxis){
        ellipse.setTextAttached(isInitializedWithAxis);
    }

    @Override
    public void applySelection(boolean isSelected, boolean isFocused)
    {
        ellipse.applySelection(isSelected, isFocused);
        text.setSelected(isSelected);
        super.applySelection(isSelected, isFocused);
    }

    @Override
    public void setActiveControlPoint(ControlPointId pointId, Coordinate4D coord)
    {
        if(pointId == outlinePoint)
        {
            text.setActiveControlPoint(TOOL_OUTLINE_ID, coord);
            ellipse.setActiveControlPoint(NO_CONTROL_POINT, coord);
        }
        else
        {
            text.setActiveControlPoint(NO_CONTROL_POINT, coord);
            ellipse.setActiveControlPoint(pointId, coord);
        }
    }

    @Override
    public ControlPointId getActiveControlPoint()
    {
        ControlPointId textActive = text.getActiveControlPoint();
        ControlPointId ellipseActive = ellipse.getActiveControlPoint();
        // outlinePoint is reported only when the ellipse has no active handle and the text's
        // outline is active; otherwise the ellipse's handle is returned, which may be
        // NO_CONTROL_POINT.
        if(ellipseActive == NO_CONTROL_POINT && textActive == TOOL_OUTLINE_ID)
            return outlinePoint;
        else
            return ellipseActive;
    }

    @Override
    protected void onViewSet(ImageView view, boolean grabFocus)
    {
        if(isTextAttached())
        {
            text.onViewSet(view, false);
        }
    }

    @Override
    protected void onReset()
    {
        text.onReset();
        // Resetting also clears the active handle.
        selectControlPoint(NO_CONTROL_POINT);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D coord, double distance)
    {
        // The label is tested first, so it takes the drag where it overlaps an ellipse handle.
        if(text.isInsideShape(coord, distance))
            return outlinePoint;
        else
            return ellipse.findControlPoint(coord, distance);
    }

    public String[] getTextLines()
    {
        return text.getLinesCopy();
    }

    public Coordinate4D getTextOffset()
    {
        // null when no offset has been recorded, meaning the label is placed automatically.
        return textOffset != null ? new Coordinate4D(textOffset) : null;
    }

    @Override
    public boolean isHovered()
    {
        return text.isHovered();
    }

    @Override
    public Coordinate4D getOrigin() {
        return ellipse.getOrigin();
    }

    private void moveTextOffset(Coordinate4D point)
    {
        text.setOrigin(point);
        textOffset = new Coordinate4D(text.getOrigin());
        // Example: origin (10,10) and label dropped at (12,30) give offset (2,20); from then on
        // the label follows the origin at that offset.
        textOffset.minusEquals(getOrigin());
    }

    private void updateTextPosition(Graphics2D g, SliceViewContext sliceViewContext)
    {
        // Nothing moves until the ellipse is text-attached.
        if(!isTextAttached())
            return;
        if(g != null)
        {
            textBounds = text.computeBounds(g, sliceViewContext);
        }

        Coordinate4D textPosition = null;
        // A stored offset wins. Without one, the label is auto-placed only once textBounds exist;
        // otherwise it stays where it is.
        if (textOffset == null) {
            if (textBounds != null) {
                textPosition = computeTextPosition(g, sliceViewContext);
            }
        } else {
            textPosition = textOffset.plus(getOrigin());
        }

        if (textPosition != null)
            text.setOrigin(textPosition);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setFocused(boolean isFocused) {
        ellipse.setFocused(isFocused);
        text.setFocused(isFocused);
        // The ellipse and the label each get the focus flag before the tool's own state is
        // updated.
        super.setFocused(isFocused);
    }

    @Override
    public String describe()
    {
        StringBuilder descriptionBuilder = new StringBuilder();
        // Text lines, origin, both axes and the minimum length are appended after the base
        // description.
        for (int i = 0; i < getTextLines().length; i++)
            descriptionBuilder.append("| ").append(getTextLines()[i]);
        
        descriptionBuilder.append("| position: ").
                append(formatCoordinate(getOrigin())).
                append("| vector1:").
                append(formatCoordinate(getVector())).
                append("| vector2").
                append(formatCoordinate(getStartPoint())).
                append(String.format("| minLength:%.2f ", getMinLength()));
        String result;
        result = super.describe();
        result += descriptionBuilder.toString();
        return result;
    }

    @Override
    public boolean isDisplayLocked() {
        // Display locking, scale dependence, point adjustment and release are all decided by the
        // ellipse.
        return ellipse.isDisplayLocked();
    }

    @Override
    public boolean isScaleDependent(){
        return ellipse.isScaleDependent();
    }

    @Override
    public Point adjustPoint(ImageView imageView, Point point) {
        return ellipse.adjustPoint(imageView, point);
    }

    @Override
    public void onRelease() {
        ellipse.onRelease();
    }
}

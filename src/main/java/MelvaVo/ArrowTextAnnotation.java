/*
 * Adds a TextAnnotation label to the arrow and keeps it at the arrow's start point plus
 * textOffset. Endpoint and outline drags go through the arrow logic and then re-anchor the label.
 * Dragging the label (the textOutline handle) moves only the text and records its new offset from
 * the start. Drawing, layers, bounds and hit tests combine arrow and text, and findControlPoint
 * checks the text first, so the label wins where the two overlap.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ArrowTextAnnotation extends ArrowAnnotation {
    /**
     * Handle id for dragging the label; when forwarded to the text it is translated to the text's
     * own TOOL_OUTLINE_ID.
     */
    private static final ControlPointId textOutline = new ControlPointId("simple-annotation-outline", ControlPointId.OUTLINE);
    private TextAnnotation text;
    /**
     * Displacement from the arrow's start point to the label's outline coordinate; zero by
     * default, so the label sits on the start.
     */
    private Coordinate4D textOffset = Coordinate4D.ZERO_COORD;
    private final AbstractMainframe mainframe;

    public ArrowTextAnnotation(Coordinate4D startPoint, AbstractMainframe mainframe) {
        super(startPoint);
        this.mainframe = mainframe;
        text = new TextAnnotation(startPoint);
        // Called after super, so getStartPoint already reflects the arrow's geometry.
        updateTextPosition();
    }

    public ArrowTextAnnotation(Coordinate4D start, Coordinate4D end, String[] lines, Coordinate4D textOffset, AbstractMainframe mainframe) {
        super(start, end);
        this.mainframe = mainframe;
        text = new TextAnnotation(start, lines);
        this.textOffset = textOffset;
        updateTextPosition();
    }

    public ArrowTextAnnotation(final ArrowTextAnnotation other) {
        super(other);
        text = new TextAnnotation(other.text);
        mainframe = other.mainframe;
        // textOffset is shared with other rather than copied; moveTextOffset always assigns a new
        // coordinate instead of changing it in place.
        textOffset = other.textOffset;
    }

    public String[] getTextLines() {
        return text.getLinesCopy();
    }

    public Coordinate4D getTextOffset() {
        return new Coordinate4D(textOffset);
    }

    @Override
    public MeasurementTool copy() {
        return new ArrowTextAnnotation(this);
    }

    @Override
    protected void drawMeasurement(Graphics2D g, SliceViewContext sliceViewContext) {
        super.drawMeasurement(g, sliceViewContext);
        this.text.drawMeasurement(g, sliceViewContext);
    }

    @Override
    public RenderableLayer createGraphic(Graphics2D g, final SliceViewContext sliceViewContext)
    {
        RenderableLayer layer = super.createGraphic(g, sliceViewContext);
        RenderableLayer textLayer = text.createGraphic(g, sliceViewContext);
        layer.addObjects(textLayer.getObjects());
        return layer;
    }

    @Override
    public void applySelection(boolean isSelected, boolean isFocused)
    {
        super.applySelection(isSelected, isFocused);
        text.setSelected(isSelected);
    }

    @Override
    public boolean isHovered()
    {
        // Hover is judged by the label alone; the arrow part never reports hovering.
        return text.isHovered();
    }

    @Override
    protected void onViewSet(ImageView view, boolean grabFocus)
    {
        // The label receives the view only once the arrow is placed, and never grabs focus,
        // whatever grabFocus says.
        if(isTextAttached())
        {
            text.onViewSet(view, false);
        }
    }

    @Override
    protected void onReset()
    {
        text.onReset();
    }

    @Override
    protected void moveControlPoint(Coordinate4D coord)
    {
        super.moveControlPoint(coord);
        // Once super has completed placement, the label gets the current image view of the
        // selected series; this is skipped without a main frame.
        if(isTextAttached() && mainframe != null)
        {
            ImageView view = mainframe.getViewingArea().getSelectedSeriesView().getCurrentImageView();
            onViewSet(view, false);
        }
    }

    @Override
    public Rectangle getBounds(final Graphics2D g, final SliceViewContext sliceViewContext)
    {
        return super.getBounds(g, sliceViewContext).union(text.getBounds(g, sliceViewContext));
    }

    @Override
    protected boolean isInsideShape(Coordinate4D coord, double distance)
    {
        return super.isInsideShape(coord, distance) || text.isInsideShape(coord, distance);
    }

    @Override
    protected Coordinate4D getControlPointCoordinate(ControlPointId pointId)
    {
        if(textOutline == pointId)
            return text.getControlPointCoordinate(TOOL_OUTLINE_ID);
        else
            return super.getControlPointCoordinate(pointId);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D coord, double distance)
    {
        if(text.isInsideShape(coord, distance))
            return textOutline;
        else
            return super.findControlPoint(coord, distance);
    }

    @Override
    public void setActiveControlPoint(ControlPointId pointId, Coordinate4D coord)
    {
        if(textOutline == pointId)
            text.setActiveControlPoint(TOOL_OUTLINE_ID, coord);
        // super records textOutline as the active handle too, so updateControlPoint later routes
        // drags to moveTextOffset.
        super.setActiveControlPoint(pointId, coord);
    }

    @Override
    public void updateControlPoint(Coordinate4D coord) {
        ControlPointId active = getActiveControlPoint();
        if(active == NO_CONTROL_POINT)
            return;

        if(textOutline == active) {
            moveTextOffset(coord);
        } else {
            super.updateControlPoint(coord);
            // The start point may have moved, so the label is re-anchored to keep its offset from
            // the start.
            updateTextPosition();
        }
    }

    @Override
    public String getName()
    {
        return AnnotationMessages.getMessage("ArrowTextAnnotation.ArrowTextAnnotation.Name");
    }

    @Override
    public String describe() {
        StringBuilder descriptionBuilder = new StringBuilder();
        // Each text line, then the offset, origin and half vector, are appended after the base
        // description with "| " separators.
        for (int i = 0; i < getTextLines().length; i++)
            descriptionBuilder.append("| ").append(getTextLines()[i]);

        descriptionBuilder.append("| textOffset: ").
                append(formatCoordinate(getTextOffset())).
                append("| position: ").
                append(formatCoordinate(getOrigin())).
                append("| halfVector: ").
                append(formatCoordinate(getVector()));

        String result;
        result = super.describe();
        result += descriptionBuilder.toString();
        return result;
    }

    private void moveTextOffset(Coordinate4D coord)
    {
        text.updateControlPoint(coord);
        // Example: start (1,1) and label dragged to (5,3) gives offset (4,2), which later endpoint
        // drags preserve.
        textOffset = new Coordinate4D(text.getControlPointCoordinate(TOOL_OUTLINE_ID));
        textOffset.minusEquals(getStartPoint());
    }

    private void updateTextPosition()
    {
        Coordinate4D textAnchor = new Coordinate4D(getStartPoint());
        textAnchor.plusEquals(textOffset);
        // The text's outline handle is selected at its current origin first, so the following
        // update acts on the label as a whole.
        text.setActiveControlPoint(TOOL_OUTLINE_ID, text.getOrigin());
        text.updateControlPoint(textAnchor);
    }

}

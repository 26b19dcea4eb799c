/*
 * Implements a two-point distance measurement drawn on a slice view, stored as a center (the tool
 * origin) plus a half-vector, so the start is origin minus half-vector and the end is origin plus
 * half-vector. A tool built with a half-vector is complete at once. A tool built without one
 * starts at zero length, a single moveControlPoint call places its end point, and a second call
 * throws. After that, setContentPosition either drags the whole tool or moves one endpoint while
 * the other stays put. Drawing builds a line with end ticks, and a selected tool adds handles and
 * dashed perpendiculars across the panel. Results are the scaled length and, when an earlier tool
 * of exactly this class precedes it in the tool set, that tool's length divided by this one's;
 * static flags shared by every instance control the ratio label, selection rules and overlay unit.
 */
package Viewer.Imaging.MeasurementTools;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

public class LinearMeasurementTool extends AnnotatedMeasurementTool {
  public static final String NAME = MeasurementToolsLocalizer.localize("LinearMeasurementTool.LinearMeasurementTool.Name");
  public static final boolean ALWAYS_VISIBLE = true;
  public static final boolean ALLOWS_EDIT = false;
  public static final boolean SUPPORTS_DRAG = false;
  public static final String RATIO_LABEL = MeasurementToolsLocalizer.localize("LinearMeasurementTool.Ratio.Label");
  public static final ControlPointId START_POINT = new ControlPointId("start point", ControlPointId.POINT_HANDLE);
  public static final ControlPointId END_POINT = new ControlPointId("end point", ControlPointId.POINT_HANDLE);
  /**
   * Order matters: getControlPoint(0) is the start point and getControlPoint(1) is the end point.
   */
  private static final ImmutableList<ControlPointId> CONTROL_POINTS = ImmutableList.of(START_POINT, END_POINT);
  /**
   * Screen-pixel gap between the line and its result label, used by both label placement methods.
   */
  private static final double LABEL_OFFSET = 20;

  /**
   * Starts an unfinished tool whose start and end both sit at p, because the half-vector stays
   * zero until the end point is placed.
   */
  public LinearMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D p) {
    this(dataset, imageId, p, null);
  }

  public LinearMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D position, Coordinate4D vector) {
    super(dataset, imageId, position);
    m_vector = new Coordinate4D();

    // A supplied half-vector makes the tool complete at once: the outline is active and text is
    // attached, so moveControlPoint would throw. Without one, the end point is made active for its
    // first placement.
    if (vector != null) {
      m_vector.set(vector);
      selectControlPoint(TOOL_OUTLINE_ID);
      setTextAttached(true);
    } else {
      selectControlPoint(END_POINT);
      setTextAttached(false);
    }

    m_textBounds2 = new Rectangle();

    // Pixel units at scale 1 until updateGeometry runs and finds image data.
    m_unitLabel = "";
    m_unitScale = 1.0;
  }

  /**
   * Builds a new Coordinate4D for the half-vector, so later in-place edits to this tool's m_vector
   * leave the other tool's vector alone.
   */
  public LinearMeasurementTool(LinearMeasurementTool other) {
    super(other);
    m_vector = new Coordinate4D(other.m_vector);
    m_textBounds2 = copyRectangle(other.m_textBounds2);
    m_unitLabel = other.m_unitLabel;
    m_unitScale = other.m_unitScale;
    m_showLabel = other.m_showLabel;
  }

  @Override
  public MeasurementTool copy() {
    return new LinearMeasurementTool(this);
  }

  /**
   * Returns a new Coordinate4D holding the center-to-end vector, which is half of the full
   * start-to-end vector.
   */
  public Coordinate4D getHalfVector() {
    return new Coordinate4D(m_vector);
  }

  /**
   * Chooses length units. With image data the label is CM_UNITS and the scale is pixel spacing
   * divided by 10, so a spacing of 0.5 gives 0.05 and a length of 100 reads 5.0. Without data the
   * label is PIXELS_UNITS at scale 1.
   */
  @Override
  protected void updateGeometry() {
    if (isDataAvailable()) {
      m_unitLabel = CM_UNITS;
      m_unitScale = getPixelSpacing() / 10.0;
    } else {
      m_unitLabel = PIXELS_UNITS;
      m_unitScale = 1.0;
    }
  }

  @Override
  protected void recalculate() {
  }

  @Override
  protected int getControlPointCount() {
    return CONTROL_POINTS.size();
  }

  @Override
  protected ControlPointId getControlPoint(int i) {
    return CONTROL_POINTS.get(i);
  }

  /**
   * Places the end point of a tool created without a half-vector, then marks the tool complete by
   * attaching text and selecting the outline. Because text is now attached, any further call
   * throws IllegalStateException.
   */
  @Override
  protected void moveControlPoint(Coordinate4D p) {
    if (isTextAttached()) {
      throw new IllegalStateException("Cannot add new points once the tool is complete");
    }
    updateControlPoint(p);
    setTextAttached(true);
    selectControlPoint(TOOL_OUTLINE_ID);
  }

  /**
   * Acts on the active control point. With no point the call is ignored; the outline moves the
   * whole tool by position. The start or end point replaces that endpoint, keeps the other fixed,
   * and rebuilds center and half-vector through setEndpoints.
   */
  @Override
  public void setContentPosition(Coordinate4D position) {
    ControlPointId controlPointId = getActiveControlPoint();

    if (controlPointId == MeasurementTool.NO_CONTROL_POINT) {
      return;
    }

    if (controlPointId == MeasurementTool.TOOL_OUTLINE_ID) { // section for client dragging the tool (move)
      moveBy(position);
      return;
    }

    // section for moving one arm of the handle (resize:rotate)
    Coordinate4D start = getStartPoint();
    Coordinate4D end = getEndPoint();

    if (controlPointId == START_POINT) {
      // Skips the rebuild when the dragged endpoint has not moved.
      if (position.equals(start)) {
        return;
      }
      start = position;
    } else if (controlPointId == END_POINT) {
      if (position.equals(end)) {
        return;
      }
      end = position;
    } else {
      // Any other active control point leaves the tool unchanged.
      return;
    }

    setEndpoints(start, end);
  }

  /**
   * Any id other than the two endpoints, including the outline, maps to the center.
   */
  @Override
  public Coordinate4D getOwnControlPoint(ControlPointId anchorId) {
    if (anchorId == START_POINT) {
      return getStartPoint();
    } else if (anchorId == END_POINT) {
      return getEndPoint();
    }
    return getOrigin();
  }

  /**
   * Projects p onto the infinite line through the endpoints. The fraction is not clamped, so a
   * point beyond either end stays beyond it.
   */
  @Override
  protected Coordinate4D constrain(Coordinate4D p) {
    return pointAt(projectFraction(p));
  }

  /**
   * Start is origin minus half-vector; for example, origin (5,2) with half-vector (5,2) gives
   * (0,0).
   */
  public Coordinate4D getStartPoint() {
    Coordinate4D u = new Coordinate4D(getOrigin());
    u.minusEquals(m_vector);
    return u;
  }

  public Coordinate4D getEndPoint() {
    Coordinate4D u = new Coordinate4D(getOrigin());
    u.plusEquals(m_vector);
    return u;
  }

  /**
   * The start-to-end vector, twice the stored half-vector.
   */
  Coordinate4D getFullVector() {
    Coordinate4D v = new Coordinate4D(m_vector);
    v.timesEquals(2);
    return v;
  }

  /**
   * A point is near only if its projection falls between the endpoints (fraction -1 to 1) and its
   * distance to that foot point is under selectRadius. For example, with start (0,0) and end
   * (10,0), the point (12,0) projects to 7·5/25 = 1.4 and is rejected.
   */
  @Override
  protected boolean isNearContent(Coordinate4D p, double selectRadius) {
    double u = projectFraction(p);
    if (u < -1 || u > 1) {
      return false;
    }
    return pointAt(u).spatialDistanceFrom(p) < selectRadius;
  }

  /**
   * Builds a fresh layer on each call from the current endpoints and selection state; the static
   * helpers below read no instance fields.
   */
  @Override
  public RenderableLayer buildGraphic(Graphics2D screenGraphics, SliceViewContext context) {

    final Coordinate4D startWorldPt = getControlPointCoordinate(START_POINT);
    final Coordinate4D endWorldPt = getControlPointCoordinate(END_POINT);
    return buildRenderable(startWorldPt, endWorldPt, isSelected(), isFocused(), m_showLabel, context);
  }

  private static RenderableLayer buildRenderable(final Coordinate4D startWorldPt, final Coordinate4D endWorldPt,
                                          boolean isSelected, boolean isFocused, boolean showLabel, SliceViewContext context) {
    // The layer is anchored at the midpoint of the two endpoints.
    final Coordinate4D centerWorldPt = startWorldPt.plus(endWorldPt).multiply(0.5);
    RenderableLayer displayLayer = new RenderableLayer(centerWorldPt);

    List<RenderableObject> objects = buildRenderableList(startWorldPt, centerWorldPt, endWorldPt, showLabel, context);
    displayLayer.addObjects(objects);

    displayLayer.setSelected(isSelected);
    displayLayer.setFocused(isFocused);
    return displayLayer;
  }

  /**
   * The list order is: the line, the tick at the end point, the tick at the start point, then the
   * optional center tick. layoutText measures this same list, so drawn content and bounds stay in
   * step.
   */
  private static List<RenderableObject> buildRenderableList(Coordinate4D startWorldPt, Coordinate4D centerWorldPt, Coordinate4D endWorldPt, boolean showLabel, SliceViewContext context) {
    List<RenderableObject> renderables = Lists.newArrayList();

    renderables.add(buildLine(startWorldPt, endWorldPt, context));        // line between the two points
    renderables.add(buildArrow(startWorldPt, endWorldPt, ARROW_OFFSET, context)); // tick marks at both ends ><
    renderables.add(buildArrow(endWorldPt, startWorldPt, ARROW_OFFSET, context));
    if (showLabel) {
      // buildArrow centers its tick on its second argument, so this adds a short tick of
      // half-length ARROW_WIDTH across the center.
      renderables.add(buildArrow(endWorldPt, centerWorldPt, ARROW_WIDTH, context));
    }
    return renderables;
  }

  /**
   * Unions the screen boxes of the same renderables that buildGraphic draws, then grows the result
   * by the handle size plus one pixel so the endpoint handles fit inside.
   */
  private Rectangle layoutText(final Graphics2D g, final SliceViewContext context) {

    final Coordinate4D startWorldPt = getControlPointCoordinate(START_POINT);
    final Coordinate4D endWorldPt = getControlPointCoordinate(END_POINT);
    final Coordinate4D centerWorldPt = startWorldPt.plus(endWorldPt).multiply(0.5);

    List<RenderableObject> objects = buildRenderableList(startWorldPt, centerWorldPt, endWorldPt, m_showLabel, context);

    final SliceToScreenConverter converter = context.getConverter();

    Rectangle bounds = null;
    // The first box seeds the union. The list always holds at least three objects, so bounds is
    // set before grow is called.
    for (RenderableObject object : objects) {
      Rectangle objBounds = object.getBoundingBox(g, converter);
      if (bounds == null) {
        bounds = objBounds;
      }
      bounds.add(objBounds);
    }

    float lineWidth = getLineWidth(g);
    int handleSize = (int) getHandleSize(lineWidth);

    bounds.grow(1 + handleSize, 1 + handleSize);
    return bounds;
  }

  /**
   * Screen position of the center handle, the midpoint of the endpoints.
   */
  private Point2D getLabelPoint(SliceViewContext context) {
    final Coordinate4D startWorldPt = getControlPointCoordinate(START_POINT);
    final Coordinate4D endWorldPt = getControlPointCoordinate(END_POINT);
    final Coordinate4D labelWorldPt = startWorldPt.plus(endWorldPt).multiply(0.5);
    return context.worldToScreen(labelWorldPt);
  }

  /**
   * Draws the measurement. When the tool is selected it also draws handles (the center one only if
   * the label is shown) and, while the outline or an endpoint is active, dashed perpendiculars
   * through both ends.
   */
  @Override
  protected void drawContent(Graphics2D graphics, SliceViewContext context) {
    Point2D startPt = context.worldToScreen(getControlPointCoordinate(START_POINT));
    Point2D endPt = context.worldToScreen(getControlPointCoordinate(END_POINT));

    m_textBounds2 = graphics.getFont().getMaxCharBounds(graphics.getFontRenderContext());

    applyStyle(graphics);
    createGraphic(graphics, context).drawMeasurement(graphics, context); {
      if (isSelected()) {
        setPaintFor(graphics, getActiveControlPoint());
        if (m_showLabel) {
          drawHandle(graphics, getLabelPoint(context));
        }
        drawHandle(graphics, startPt);
        drawHandle(graphics, endPt);
        if (isPointSelected()) {
          // Each call draws the perpendicular through its second argument: the first through the
          // end point, the second through the start point.
          drawPerpendicular(graphics, startPt, endPt, context);
          drawPerpendicular(graphics, endPt, startPt, context);
        }
      }
    }
  }
 
  /**
   * While the ratio view is shown, the label becomes one borderless orange line with the length to
   * two decimals. Any manual text offset is parked in m_savedPosition so the label returns to its
   * computed place. Otherwise the border and index come back and the line and color overrides are
   * cleared.
   */
  @Override
  protected MeasurementText getTextLabel() {
      MeasurementText textLabel = super.getTextLabel();
      if (shouldShowRatio()) {
          // Parks the offset only once; if m_savedPosition is already set, it is left alone.
          if ((m_savedPosition == null) && (getTextOffset() != null)) {
              m_savedPosition = getTextOffset();
              setTextOffset(null);
          }
          textLabel.setDrawBorder(false);        
          String label;
          String unitLabel = getResultUnits(0);
          double measurement = getLengthValue(0);
          
          // With data and the MM overlay unit, the value is multiplied by 10 and labelled with
          // that unit's name; for example, 1.25 becomes 12.50.
          if (isDataAvailable() && overlayUnit == MeasurementOverlayUnitEnum.MM)
          {
              measurement = measurement * 10.0;
              unitLabel = overlayUnit.getName();
          }
                    
          // Two decimals with the unit label appended directly, so 3.14159 becomes "3.14" followed
          // by the unit.
          PrintfFormat pf = new PrintfFormat("%.2f");
          String sMeas = pf.sprintf(measurement);
          label = sMeas + unitLabel;
          textLabel.setShowIndex(false);
          textLabel.setLines(new String[] {label});
          textLabel.setTextColor(LABEL_COLOR);
      } else {
          textLabel.setDrawBorder(true);
          textLabel.setShowIndex(true);
          textLabel.setLines(null);
          textLabel.setTextColor(null);
      }
      return textLabel;
  }

  public boolean canRender() {
    return true;
  }

  /**
   * True while the outline or either endpoint is the active control point.
   */
  protected boolean isPointSelected() {
    return TOOL_OUTLINE_ID == getActiveControlPoint() || START_POINT == getActiveControlPoint() || END_POINT == getActiveControlPoint();
  }

  /**
   * Perpendiculars need the static enabled flag, a selected tool and an active outline or
   * endpoint. getContentBounds uses this check to decide whether to cover the whole panel.
   */
  private boolean shouldDrawPerpendicular() {
    if (!isEnabled()) {
      return false;

    }
    if (!isSelected()) {
      return false;

    }
    if (!this.isPointSelected()) {
      return false;
    }
    else return true;

  }

  /**
   * Draws a dashed line through end, perpendicular to the start-to-end direction, reaching the
   * panel-diagonal length each way so it crosses the whole view at any angle. A one-pixel black
   * shadow is drawn to the right and down-right before the yellow line.
   */
  private static void drawPerpendicular(Graphics2D g2, Point2D start, Point2D end, SliceViewContext context) {
    if (!isEnabled()) {
      return;

    }
    Point2D dir = vectorBetween(start, end);
    normalize(dir);

    Point2D perpDir = perpendicular(dir);
    double largestAxis = Math.sqrt(Math.pow(context.getPanelSize().width, 2) + Math.pow(context.getPanelSize().height, 2));

    Point2D p = offset(end, perpDir, largestAxis);
    Point2D q = offset(end, perpDir, -largestAxis);

    // Works on a copy of the graphics so the dashed stroke and colors do not reach the caller; the
    // finally block disposes the copy even if drawing throws.
    Graphics2D g = (Graphics2D) g2.create();
    try {
      float[] dash = {10};
      BasicStroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
      g.setStroke(dashedStroke);

      g.setColor(Color.black);
      g.drawLine((int) p.getX() + 1, (int) p.getY(), (int) q.getX() + 1, (int) q.getY());
      g.drawLine((int) p.getX() + 1, (int) p.getY() + 1, (int) q.getX() + 1, (int) q.getY() + 1);

      g.setColor(Color.YELLOW);
      g.drawLine((int) p.getX(), (int) p.getY(), (int) q.getX(), (int) q.getY());
    } finally {
      g.dispose();
    }
  }

  /**
   * Builds a tick perpendicular to the start-to-end screen direction, centered on the end point
   * and reaching length on each side. The length is scaled by the panel's fit scale against a 1024
   * reference, and the screen points are turned back into slice coordinates for the polyline.
   */
  private static Polyline buildArrow(Coordinate4D startWorldPt, Coordinate4D endWorldPt, double length, SliceViewContext context) {
    final Point2D startPt = context.worldToScreen(startWorldPt);
    final Point2D endPt = context.worldToScreen(endWorldPt);
    final Point2D direction = vectorBetween(startPt, endPt);
    normalize(direction);
    final Point2D oppositeAxis = perpendicular(direction);
    final Dimension size = context.getPanelSize();
    final double fitScale = getFitScale(size, 1024.0);
    length *= fitScale;
    final Point2D[] points = {
        context.screenToSlicePoint(offset(endPt, oppositeAxis, length)),
        context.screenToSlicePoint(offset(endPt, oppositeAxis, -length)) };
    return toPolyline(points);
  }

  private static Polyline buildLine(Coordinate4D startPt, Coordinate4D endPt, SliceViewContext context) {
    return toPolyline(new Point2D[] { context.worldToSlice(startPt), context.worldToSlice(endPt) });
  }

  /**
   * Divides the dot product of (p - origin) and the half-vector by the half-vector's squared
   * length, so the start maps to -1, the center to 0 and the end to 1. For example, origin (5,2),
   * half-vector (5,2) and p (10,4) give 29/29 = 1.
   */
  private double projectFraction(Coordinate4D p) {
    //the result of this method is the fraction of the distance from origin that the point is
    Coordinate4D v = new Coordinate4D(p);
    v.minusEquals(getOrigin());
    double dLength = m_vector.spatialLengthSquared();
    return v.spatialDotProduct(m_vector) / dLength;
  }

  /**
   * Inverse of projectFraction: origin + u times the half-vector, so u = -1 is the start and u = 1
   * is the end.
   */
  private Coordinate4D pointAt(double u) {
    //point is at fraction u distance from origin position
    Coordinate4D p = new Coordinate4D(m_vector);
    p.timesEquals(u);
    p.plusEquals(getOrigin());
    return p;
  }

  /**
   * While perpendiculars are shown, the bounds are the whole panel because those lines span it;
   * otherwise they cover the line, ticks and handles.
   */
  @Override
  public Rectangle getContentBounds(Graphics2D graphics, SliceViewContext context) {
    Rectangle lineBox;
    if (shouldDrawPerpendicular()) {
      Dimension size = context.getPanelSize();
      lineBox = new Rectangle(0, 0, (int) size.getWidth(), (int) size.getHeight());
    } else {
      lineBox = layoutText(graphics, context);
    }
    return lineBox;
  }

  /**
   * Full start-to-end length from spatial components only; a half-vector of (3,4) gives 10.
   */
  public double getLength() {
    return m_vector.spatialLength() * 2;
  }

  /**
   * Refreshes the units first, so the scale follows the current data availability.
   */
  private double getUnitScale() {
    updateGeometry();
    return m_unitScale;
  }

  /**
   * A second result, the ratio, exists only when an earlier tool of exactly this class comes
   * before this one in the tool set.
   */
  @Override
  public int getResultCount() {
    LinearMeasurementTool other = findSiblingTool(LinearMeasurementTool.class);
    if (other == null) {
      return 1;
    }
    return 2;
  }

  /**
   * Index 0 names the length. Index 1 gives RATIO_LABEL, then the sibling's result index, a slash,
   * and this tool's index.
   */
  @Override
  public String getResultName(int i) {
    checkResultIndex(i);
    if (i == 0) {
      return getNameLabel(i);
    }
    LinearMeasurementTool other = findSiblingTool(LinearMeasurementTool.class);
    return formatLabel(other);
  }

  /**
   * Index 0 is the scaled length; index 1 is the sibling's length divided by this one, so lengths
   * 6 and 3 give 2.0.
   */
  @Override
  public double getResultValue(int i) {
    checkResultIndex(i);
    if (i == 0) {
      return getLengthValue(i);
    }
    LinearMeasurementTool other = findSiblingTool(LinearMeasurementTool.class);
    return computeRatio(other);
  }

  @Override
  public String getResultUnits(int i) {
    checkResultIndex(i);
    if (i == 0) {
      return getUnitLabel(i);
    }
    return ""; //ratio has no units
  }

  public String getNameLabel(int i) {
    return LENGTH_LABEL;
  }

  /**
   * Length times the unit scale; the index is ignored.
   */
  public double getLengthValue(int i) {
    return getLength() * getUnitScale();
  }

  public String getUnitLabel(int i) {
    return m_unitLabel;
  }

  @Override
  public boolean isComplete() {
    return true;
  }

  @Override
  public String toString() {
    return "LinearMeasurementTool " + getResultLabel()
        + "\n   Start: " + getStartPoint()
        + "\n   End:   " + getEndPoint();
  }

  @Override
  public String describe() {
    StringBuilder b = new StringBuilder();
    b.append("| pos: ").append(formatCoordinate(getOrigin()))
        .append("| halfVector: ").append(formatCoordinate(getHalfVector()));

    return super.describe() + b.toString();
  }

  @Override
  public boolean isShowingResults() {
    return true;
  }


  /**
   * These static flags apply to every instance at once.
   */
  public static void setEnabled(boolean enabled) {
    LinearMeasurementTool.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setShowRatio(boolean showRatio) {
    LinearMeasurementTool.showRatio = showRatio;
  }

  public static void setOverlayUnit(MeasurementOverlayUnitEnum unit) {
    LinearMeasurementTool.overlayUnit = unit;
  }

  public static boolean isShowRatio() {
    return LinearMeasurementTool.showRatio;
  }

  public static void setShowAngle(boolean showAngle) {
    LinearMeasurementTool.showAngle = showAngle;
  }

  public static boolean isShowAngle() {
    return LinearMeasurementTool.showAngle;
  }

  /**
   * Replaces the half-vector with p, which moves both endpoints symmetrically around the unchanged
   * center.
   */
  protected void moveText(Coordinate4D p) {
    m_vector = new Coordinate4D(p);
  }

  /**
   * Sets half-vector = (end - start) / 2 and center = (start + end) / 2, written into the
   * coordinate returned by getOrigin. For example, start (0,0) and end (10,4) give half-vector
   * (5,2) and center (5,2).
   */
  protected void setEndpoints(Coordinate4D startPoint, Coordinate4D endPoint) {
    m_vector.set(endPoint);
    m_vector.minusEquals(startPoint);
    m_vector.timesEquals(0.5);
    Coordinate4D position = getOrigin();
    position.set(startPoint);
    position.plusEquals(endPoint);
    position.timesEquals(0.5);
  }

  /**
   * The ratio view places the label beside the end point; otherwise it sits above the middle of
   * the line.
   */
  @Override
  protected Coordinate4D computeTextPosition(Graphics2D g, SliceViewContext context, double popUpMenuWid, double popUpMenuHt) {

    if (shouldShowRatio()) {
      return getAlternateLabelPosition(context, popUpMenuWid);
    } else {
      return getStandardLabelPosition(context, popUpMenuWid);
    }
  }

  private Coordinate4D getStandardLabelPosition(SliceViewContext context, double popUpMenuWid) {
    //result text goes at the middle of the line, offset perpendicular to it

    final Point2D startPt = context.worldToScreen(getControlPointCoordinate(START_POINT));
    final Point2D endPt = context.worldToScreen(getControlPointCoordinate(END_POINT));

    // Screen angle of the line; screen y grows downward, so a line running down to the right has a
    // positive angle.
    double angleValue = Math.atan2(endPt.getY() - startPt.getY(), endPt.getX() - startPt.getX());
    double abovePointAngle = angleValue - (Math.PI / 2);

    // Offsets 20 pixels along the normal, with y forced upward. A left-to-right horizontal line
    // gives normal -π/2 and offset (0,-20); a line at π/4 gives (14.1,-14.1); at 3π/4 the x part
    // 14.1 is flipped to -14.1.
    double xOffset = LABEL_OFFSET * Math.cos(abovePointAngle);
    double yOffset = (-LABEL_OFFSET) * Math.abs(Math.sin(abovePointAngle)); // always above the line

    if (Math.abs(angleValue) > (Math.PI / 2)) {
      xOffset *= -1;
    }

    // A label left of the line is shifted by its width, so its right edge rather than its left
    // lands at the offset.
    if (xOffset < 0) {
      xOffset = -popUpMenuWid + xOffset; // shift left by the label width
    }

    xOffset += (startPt.getX() + endPt.getX()) / 2;
    yOffset += (startPt.getY() + endPt.getY()) / 2;

    Point2D position = new Point2D.Double(xOffset, yOffset);
    return context.screenToWorld(position);
  }


  private Coordinate4D getAlternateLabelPosition(SliceViewContext context, double popUpMenuWid) {
    //display results beside the line end, buffered by offset
    final Point2D startPt = context.worldToScreen(getControlPointCoordinate(START_POINT));
    final Point2D measureEndPt = context.worldToScreen(getControlPointCoordinate(END_POINT));

    // lineColor holds the line's screen angle in degrees, from -180 to 180.
    double lineColor = Math.atan2(measureEndPt.getY() - startPt.getY(), measureEndPt.getX() - startPt.getX()) * 180 / Math.PI;

    // By default the label sits 20 pixels right of the end point. For lines pointing left (beyond
    // ±90°) it moves to end - 20 - width; near-vertical lines get an extra 20-pixel nudge down
    // (60° to 130°) or up (-95° to -75°).
    double xOffset = measureEndPt.getX() + LABEL_OFFSET;
    double yOffset = measureEndPt.getY();

    if (lineColor > 90 || lineColor < -90) {
      xOffset = xOffset - popUpMenuWid - LABEL_OFFSET * 2;
    }
    if ((lineColor > 60) && (lineColor < 130)) {
      yOffset = yOffset + LABEL_OFFSET;
    }
    if ((lineColor < -75) && (lineColor > -95)) {
      yOffset = yOffset - LABEL_OFFSET;
    }

    Point2D position = new Point2D.Double(xOffset, yOffset);
    return context.screenToWorld(position);
  }

  private String formatLabel(MeasurementTool tool) {
    // With no sibling, the name is empty.
    String result = "";
    if (tool == null) {
      return result;
    }

    result += RATIO_LABEL + tool.getResultIndex() + "/" + getResultIndex() + "";
    return result;
  }

  private double computeRatio(LinearMeasurementTool other) {
    if (other == null) {
      return 0.0;
    }
    double d1 = other.getLength();
    double d2 = getLength();
    return d1 / d2;
  }

  /**
   * Walks the tool set in iteration order while holding its lock, and returns the last tool of
   * exactly toolClazz seen before this one. Nulls and subclasses are skipped; the first such tool,
   * or a tool not found in the set, gets null.
   */
  protected LinearMeasurementTool findSiblingTool(Class<? extends LinearMeasurementTool> toolClazz) {
    MeasurementToolSet vector = getPositionMode();
    if (vector == null) {
      return null;
    }

    synchronized (vector) {
      LinearMeasurementTool prev = null;

      for (Iterator it = vector.getToolIterator(); it.hasNext(); ) {
        Object obj = it.next();
        if (obj == null) {
          continue;

        }
        if (!toolClazz.equals(obj.getClass())) {
          continue;

        }
        if (obj == this) {
          return prev;
        }

        prev = (LinearMeasurementTool) obj;
      }

      return null;
    }
  }

  @Override
  public String getName() {
    return NAME;
  }

  public void setShowLabel(boolean showLabel) {
    m_showLabel = showLabel;
  }

  /**
   * Besides answering true, moves the current text offset into m_savedPosition and clears it;
   * isWorldBased puts the offset back, so the two calls pair up.
   */
  @Override
  public boolean isClosed() {
    m_savedPosition = getTextOffset();
    setTextOffset(null);
    return true;
  }

  /**
   * Restores any offset parked by isClosed or getTextLabel, then clears the saved copy.
   */
  @Override
  public boolean isWorldBased() {
    if (m_savedPosition != null) {
      setTextOffset(m_savedPosition);
      m_savedPosition = null;
    }
    return true;
  }

  /**
   * With the ratio flag off, nothing is selectable. Otherwise the result is true exactly when
   * showAngle and tool differ: angle mode accepts tool=false and non-angle mode accepts tool=true.
   */
  @Override
  public boolean allowsSelection(boolean tool) {
      //No selection possible when ratio functionality isn't active
      if(!LinearMeasurementTool.isShowRatio()) {
          return false;
      }
      if (LinearMeasurementTool.isShowAngle() && !tool) {
          return true;
      } else if (!LinearMeasurementTool.isShowAngle() && tool) {
          return true;
      }
      return false;
  }

  /**
   * The ratio label needs this tool selected, the static ratio flag on, and the outline or an
   * endpoint active.
   */
  protected boolean shouldShowRatio() {
      return isSelected() && canRender() && LinearMeasurementTool.isShowRatio() && isPointSelected();
  }
    
  private final static Color LABEL_COLOR = Color.ORANGE;
  private Coordinate4D m_vector; //start = center-vector, end = center+vector
  private Rectangle2D m_textBounds2;
  private String m_unitLabel;
  private double m_unitScale;
  private boolean m_showLabel = true;
  private static boolean enabled = true;
  private static boolean showRatio = false;
  private static boolean showAngle = false;
  /**
   * Only MM changes the value shown in getTextLabel.
   */
  private static MeasurementOverlayUnitEnum overlayUnit = MeasurementOverlayUnitEnum.CM;
  /**
   * Text offset held while the ratio label or isClosed has cleared it; null when nothing is
   * parked.
   */
  private Coordinate4D m_savedPosition = null;
  private static final double ARROW_OFFSET = 5; // half-length of the tick marks drawn at each end ><
  private static final double ARROW_WIDTH = 2; // half-length of the tick drawn at the center
}

/*
 * A measurement tool with no measurement of its own: it groups RenderableObjects around an origin
 * and draws them together, as PolygonalFreehandRoi does through buildGraphic. It has no control
 * points and no results, and constrain pins its position to the origin. Drawing records the slice
 * view context, and hit testing depends on that recorded context. A layer therefore cannot be
 * clicked until it has been drawn at least once.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.RenderableObjectRenderer;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;

/**
 * A measurement tool that displays one or more RenderableObjects on screen.
 */
public class RenderableLayer extends MeasurementTool {

	private final List<RenderableObject> objects = Lists.newArrayList();
	/**
	 * isSelectable combines this flag with each object's mayBeSelected; the single-argument
	 * constructor sets it to false.
	 */
	private final boolean selectable;
	private final List<Rectangle> boundingBoxes = Lists.newArrayList();
	/**
	 * Context of the most recent draw; it stays null until drawMeasurement first runs, and until
	 * then isInsideShape returns false.
	 */
	private SliceViewContext lastContext;

	public RenderableLayer(Coordinate4D position) {
		this(position, false);
	}

	public RenderableLayer(Coordinate4D position, boolean selectable) {
		super();

		setOrigin(position);
		setTextAttached(true);
		this.selectable = selectable;
	}

	/**
	 * Copy constructor
	 */
	public RenderableLayer(RenderableLayer copyFrom) {
		super(copyFrom);

		// Adds the same object references, so the copy shares its objects with the source;
		// lastContext is not copied, so the copy cannot be hit until it is drawn.
		addObjects(copyFrom.objects);
		selectable = copyFrom.isSelectable();
	}

	public void addObject(RenderableObject object) {
		objects.add(object);
	}

	public void addObjects(Collection<RenderableObject> objects) {
		this.objects.addAll(objects);
	}

	public List<RenderableObject> getObjects() {
		return CollectionUtilities.finalList(objects);
	}

	@Override
	public boolean isSelectable() {

		// A layer built with selectable true and holding no objects counts as selectable, because
		// the loop finds no object to refuse.
		if (!selectable) {
			return false;
		}
		// the group is selectable only if every object may be selected.
		for (RenderableObject object : objects) {
			if (!object.mayBeSelected()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void moveControlPoint(Coordinate4D eventPosition) {
		throw new IllegalStateException("Cannot add new points to a RenderableLayer");
	}

	@Override
	public RenderableLayer createGraphic(Graphics2D g, SliceViewContext context) {
		return new RenderableLayer(this);
	}

	@Override
	public void drawMeasurement(Graphics2D g, SliceViewContext context) {

		// Bounds and context are recorded before drawing, so hit testing uses the same context as
		// the paint that just ran.
		updateBoundingBoxes(g, context);
		lastContext = context;
		applyStyle(g);
		RenderableObjectRenderer.drawRenderableObjects(g, objects, context.getConverter());
	}

	private void updateBoundingBoxes(Graphics2D g, SliceViewContext context) {

		// All or nothing: if any object reports null bounds, the list is left empty rather than
		// holding boxes for only some of the objects.
		boundingBoxes.clear();
		List<Rectangle> newBoxes = Lists.newArrayList();
		for (RenderableObject object : objects) {
			Rectangle bounds = object.getBoundingBox(g, context.getConverter());
			if (bounds == null) {
				return;
			}
			newBoxes.add(bounds);
		}
		boundingBoxes.addAll(newBoxes);
	}

	@Override
	public Rectangle getBounds(Graphics2D g, SliceViewContext context) {
		// Reports the whole panel as its bounds rather than the union of its objects.
		Dimension panelSize = context.getPanelSize();
		return new Rectangle(0, 0, (int) panelSize.getWidth(), (int) panelSize.getHeight());
	}

	@Override
	protected Coordinate4D getControlPointCoordinate(ControlPointId id) {
		return getOrigin();
	}

	@Override
	protected ControlPointId getControlPoint(int index) {
		throw new ArrayIndexOutOfBoundsException("No control points for RenderableLayer: " + "index " + index
				+ " is not valid");
	}

	@Override
	protected int getControlPointCount() {
		return 0;
	}

	@Override
	public int getResultCount() {
		return 0;
	}

	@Override
	public String getResultName(int index) {
		throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: " + "index " + index
				+ " is not valid");
	}

	@Override
	public String getResultUnits(int index) {
		throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: " + "index " + index
				+ " is not valid");
	}

	@Override
	public double getResultValue(int index) {
		throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: " + "index " + index
				+ " is not valid");
	}

	@Override
	protected Coordinate4D constrain(Coordinate4D s) {
		// Every proposed position collapses to the origin, so the layer cannot be moved point by
		// point.
		return getOrigin();
	}

	@Override
	public boolean isShowingResults() {
		return false;
	}

	@Override
	public ControlPointId findControlPoint(Coordinate4D cursorPosition, double scale) {

		// A selected layer reports no control point; an unselected one defers to the base lookup.
		if (isSelected()) {
			return NO_CONTROL_POINT;
		}
		return super.findControlPoint(cursorPosition, scale);
	}

	@Override
	protected boolean isInsideShape(Coordinate4D cursorPosition, double scale) {
		// only trust this method if the tool has been drawn, and is selectable.
		if (!isSelectable() || lastContext == null) {
			return false;
		}

		// clicks will generally come at a location close to a line.
		Point2D lastScreenPoint = lastContext.worldToScreen(cursorPosition);
		// The cursor is converted to screen space with the last draw's context and tested against
		// each object's outline with a tolerance of 10.0; the first hit ends the search.
		for (RenderableObject object : objects) {
			if (object.isOverOutline(lastContext.getConverter(), lastScreenPoint, 10.0)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MeasurementTool copy() {
		return new RenderableLayer(this);
	}

	@Override
	public void updateControlPoint(Coordinate4D newCoordinate) {
		// Intentionally empty.
	}

	@Override
	protected void recalculate() {
		// Intentionally empty.
	}

	@Override
	protected void updateGeometry() {
		// Intentionally empty.
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getName() {
		return MeasurementToolsLocalizer.localize("RenderableLayer.Name");
	}
}

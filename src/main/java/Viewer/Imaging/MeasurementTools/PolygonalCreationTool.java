/*
 * Collects world points while a polygon is being drawn and renders them as a polyline, with no
 * results, control points or hit area of its own. The constructor records the first point and
 * selects TOOL_OUTLINE_ID, so each updateControlPoint call while that outline is active appends a
 * point. moveControlPoint appends a last point and finishes: it marks the text attached, hands the
 * point list, the parent tool and the position-mode set to the CompletionListener, then reloads
 * that set. Any selection change marks the parent tool selected.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.Polyline;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

class PolygonalCreationTool extends MeasurementTool
{
	private final List<Coordinate4D> points = Lists.newArrayList();
	private final CompletionListener completionListener;
	private final MeasurementTool parentTool;

	PolygonalCreationTool(Coordinate4D point, CompletionListener listener, MeasurementTool parent)
	{
		setOrigin(point);
		appendPoint(point);
		selectControlPoint(TOOL_OUTLINE_ID);
		parentTool = parent;
		completionListener = listener;
	}

	@Override
	protected void applySelection(boolean selected, boolean focused)
	{
		super.applySelection(selected, focused);
		// notifyParent always passes true, so even a deselection here selects the parent.
		notifyParent();
	}

	private void notifyParent()
	{
		if (parentTool != null)
		{
			parentTool.setSelected(true);
		}
	}

	@Override
	public boolean canMove()
	{
		// Once finish has attached the text, the tool can no longer be moved.
		return !isTextAttached();
	}

	@Override
	protected void moveControlPoint(Coordinate4D location)
	{
		appendPoint(location);
		finish();
	}

	@Override
	public RenderableLayer createGraphic(Graphics2D g, SliceViewContext context)
	{
		RenderableLayer layer = new RenderableLayer(this.getOrigin());
		Function<Coordinate4D, Point2D> function = createTransform(context);
		// Points are mapped to slice coordinates by worldToSlice, while getBounds uses
		// worldToScreen instead.
		List<Point2D> locations = CollectionUtilities.collect(points, function);
		Polyline polyline = new Polyline(locations.size() + 1);
		for (Point2D point : locations)
		{
			polyline.add(point);
		}

		layer.addObject(polyline);
		layer.setSelected(isSelected());
		return layer;
	}

	@Override
	protected void drawMeasurement(Graphics2D g, SliceViewContext context)
	{
		// Draws at scale 1.0 and restores the previous scale in finally, even if drawing throws.
		final float oldScale = getScale();
		try
		{
			setScale(1.0f);
			RenderableLayer graphic = createGraphic(g, context);
			graphic.drawMeasurement(g, context);
		}
		finally
		{
			setScale(oldScale);
		}
	}

	protected Coordinate4D getPointAt(SliceViewContext context, double x, double y)
	{
		return getOrigin();
	}

	@Override
	public Rectangle getBounds(Graphics2D g, SliceViewContext context)
	{
		// The names are swapped relative to their contents: left collects the largest X, top the
		// largest Y, right the smallest X and bottom the smallest Y. For example, screen points
		// (2,5) and (8,1) give boundingRect(2, 1, 8, 5, ...). With no points, the starting
		// extremes pass through unchanged.
		double left = -Double.MAX_VALUE;
		double top = -Double.MAX_VALUE;
		double right = Double.MAX_VALUE;
		double bottom = Double.MAX_VALUE;
		for (Coordinate4D world : points)
		{
			Point2D p = context.worldToScreen(world);
			left = Math.max(left, p.getX());
			top = Math.max(top, p.getY());
			right = Math.min(right, p.getX());
			bottom = Math.min(bottom, p.getY());
		}
		return boundingRect(right, bottom, left, top, getLineWidth(g));
	}

	@Override
	protected Coordinate4D getControlPointCoordinate(ControlPointId pCorner)
	{
		// Every control point query resolves to the origin, which the constructor set to the first
		// point.
		return getOrigin();
	}

	@Override
	protected ControlPointId getControlPoint(int index)
	{
		// There are zero control points, yet any index maps to TOOL_OUTLINE_ID.
		return TOOL_OUTLINE_ID;
	}

	@Override
	protected int getControlPointCount()
	{
		return 0;
	}

	@Override
	protected boolean isInsideShape(Coordinate4D point, double viewRadius)
	{
		return false;
	}

	@Override
	public void updateControlPoint(Coordinate4D newPosition)
	{
		// Points are appended only while the outline is active; after finish, this throws instead.
		if (getActiveControlPoint() != TOOL_OUTLINE_ID)
			return;

		if (isTextAttached())
		{
			throw new IllegalStateException("Cannot set a control coordinate on a complete PolygonalCreationTool");
		}
		appendPoint(newPosition);
	}

	@Override
	public int getResultCount()
	{
		return 0;
	}

	@Override
	public String getResultName(int i)
	{
		return "";
	}

	@Override
	public String getResultUnits(int i)
	{
		return "";
	}

	@Override
	public double getResultValue(int i)
	{
		return 0;
	}

	@Override
	protected Coordinate4D constrain(Coordinate4D point)
	{
		return point;
	}

	@Override
	public boolean isShowingResults()
	{
		return false;
	}

	@Override
	public MeasurementTool copy()
	{
		// Copying is unsupported, so this throws for every call.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void recalculate()
	{
	}

	@Override
	protected void updateGeometry()
	{

	}

	@Override
	public boolean isComplete()
	{
		// Always reports incomplete, even after finish.
		return false;
	}

	/**
	 * Attaching comes first, so later updateControlPoint calls throw and canMove returns false.
	 * The listener receives the live points list itself, and the set is reloaded only after the
	 * listener returns.
	 */
	private void finish()
	{
		setTextAttached(true);
		MeasurementToolSet positionMode = getPositionMode();
		completionListener.onCompleted(points, parentTool, positionMode);
		positionMode.reload();
	}

	private void appendPoint(Coordinate4D location)
	{
		points.add(location);
	}

	private Function<Coordinate4D, Point2D> createTransform(final SliceViewContext context)
	{
		return new Function<Coordinate4D, Point2D>(){
			@Override
			public Point2D apply(Coordinate4D world)
			{
				return context.worldToSlice(world);
			}
		};
	}

	@Override
	public String describe()
	{
		// Appends the number of collected points to the superclass description.
		return super.describe() + " Points: " + points.size();
	}

	@Override
	public String getName()
	{
		return MeasurementToolsLocalizer.localize("PolygonalCreationTool.Name");
	}
}

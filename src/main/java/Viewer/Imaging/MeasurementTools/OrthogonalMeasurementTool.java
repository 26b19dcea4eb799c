/*
 * Measures a reference line and a second line kept perpendicular to it by composing two
 * LinearMeasurementTool instances, and forwards drawing, selection, focus and geometry calls to
 * them. A tool created from a click starts with both lines at the click point and the reference
 * end point selected, so drags stretch the reference. moveControlPoint then completes it:
 * setTextAttached lengthens the reference to minLength if needed and seeds the orthogonal line at
 * the reference origin. After that, onControlPointSet picks which sub-line point is active and
 * setContentPosition routes each drag by that choice; moving a reference endpoint rotates the
 * orthogonal line with it. syncOrigin keeps the tool origin equal to the reference line's origin.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class OrthogonalMeasurementTool extends AnnotatedMeasurementTool
{
    public final static String NAME = MeasurementToolsLocalizer.localize("OrthogonalMeasurementTool.Name");

    /**
     * OrthogonalToolFactory passes this to getMaxPixelWorldLength to derive the per-image
     * minLength.
     */
    final static double DEFAULT_MIN_LENGTH = 0.01;
    /**
     * Passed to isPerpendicularTo; verifyPerpendicular's error message reports the absolute cosine
     * of the angle against it.
     */
    final static double PERPENDICULAR_TOLERANCE = 0.0017453;

    /**
     * The four endpoints use RESHAPE and the orthogonal outline uses TRANSLATE, which decides the
     * cursor MotionType.getCursor shows over each.
     */
    final static ControlPointId REFERENCE_START_POINT = new ControlPointId("reference start point", MotionType.RESHAPE);
    final static ControlPointId REFERENCE_END_POINT = new ControlPointId("reference end point", MotionType.RESHAPE);
    final static ControlPointId ORTHOGONAL_START_POINT = new ControlPointId("orthogonal start point", MotionType.RESHAPE);
    final static ControlPointId ORTHOGONAL_END_POINT = new ControlPointId("orthogonal end point", MotionType.RESHAPE);
    final static ControlPointId ORTHOGONAL_OUTLINE = new ControlPointId("orthogonal outline", MotionType.TRANSLATE);

    /**
     * getControlPoint(i) returns entries in this order and getControlPointCount returns the list
     * size, so the order here defines each point's index.
     */
    private static final ImmutableList<ControlPointId> CONTROL_POINTS = ImmutableList.of(
            REFERENCE_START_POINT, REFERENCE_END_POINT,
            ORTHOGONAL_START_POINT, ORTHOGONAL_END_POINT,
            ORTHOGONAL_OUTLINE);

    /**
     * Both sub-lines are owned by this tool: the constructors create or deep-copy them, and their
     * labels are hidden so that this tool's own text is shown.
     */
    private final LinearMeasurementTool orthogonalLine;
    private final LinearMeasurementTool referenceLine;
    /**
     * Lower bound on a line's length, enforced through clampLength after endpoint moves and when
     * the reference is completed.
     */
    private final double minLength;
    /**
     * Image-plane normal supplied only by the click constructor; the complete-tool constructor
     * sets it to null and copies inherit whatever the source had.
     */
    private final Coordinate4D normalVector;

    /**
     * Used to create a new tool from a single click; the orthogonal line is set up once the reference line
	 * is complete.
     */
    OrthogonalMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D point0, Coordinate4D normalVector, double minLength)
    {
        super(dataset, imageId, point0);

		this.normalVector = normalVector;
		this.minLength = minLength;

        // Both lines start as zero-length lines at the click point; the orthogonal one is only
        // positioned once setTextAttached(true) runs.
        orthogonalLine = new LinearMeasurementTool(dataset, imageId, point0);
		referenceLine = new LinearMeasurementTool(dataset, imageId, point0);
		referenceLine.setShowLabel(false);
        orthogonalLine.setShowLabel(false);
        // Selecting the reference end point makes setContentPosition route drags to moveReference
        // while the tool is being created.
        selectControlPoint(REFERENCE_END_POINT);
		syncOrigin();
    }

	/**
	 * Creates a complete tool from existing reference and orthogonal lines.
	 */
	public OrthogonalMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D position,
			Coordinate4D referenceStartPoint, Coordinate4D orthogonalStartPoint,
			Coordinate4D orthogonalEndPoint, double minLength)
	{
		super(dataset, imageId, position);

		normalVector  = null;

		this.minLength = minLength;
		referenceLine = new LinearMeasurementTool(dataset, imageId, position, referenceStartPoint);
		orthogonalLine = new LinearMeasurementTool(dataset, imageId, orthogonalStartPoint, orthogonalEndPoint);

		referenceLine.setShowLabel(false);
		orthogonalLine.setShowLabel(false);
		// Calls the superclass version directly, so this class's override, which lengthens the
		// reference and reseeds the orthogonal line using normalVector, does not run here.
		super.setTextAttached(true);
		syncOrigin();
		// Throws IllegalStateException if the supplied lines are not perpendicular within
		// PERPENDICULAR_TOLERANCE.
		verifyPerpendicular();
	}

	private OrthogonalMeasurementTool(OrthogonalMeasurementTool other)
	{
		super(other);
		normalVector = other.normalVector;
		minLength = other.minLength;
		// The sub-lines are deep-copied through copy(), so edits to the copy do not move the
		// source tool's lines.
		orthogonalLine = (LinearMeasurementTool) other.orthogonalLine.copy();
		referenceLine = (LinearMeasurementTool) other.referenceLine.copy();

		// Marking both sub-lines attached means drawContent always renders the orthogonal line of
		// a copy.
		orthogonalLine.setTextAttached(true);
		referenceLine.setTextAttached(true);
	}

	private void syncOrigin()
	{
		// Must be called after every change to the reference line's position, because the tool's
		// origin mirrors the reference origin.
		setOrigin(referenceLine.getOrigin());
	}

	public Coordinate4D getReferencePosition()
	{
		// Wraps the origin in a new Coordinate4D, while getOrthogonalPosition returns getOrigin's
		// result directly.
		return new Coordinate4D(referenceLine.getOrigin());
	}

	public Coordinate4D getReferenceHalfVector()
	{
		return referenceLine.getHalfVector();
	}

	public Coordinate4D getOrthogonalPosition()
	{
		return orthogonalLine.getOrigin();
	}

	public Coordinate4D getOrthogonalHalfVector()
	{
		return orthogonalLine.getHalfVector();
	}

	@Override
	protected int getControlPointCount()
	{
		return CONTROL_POINTS.size();
	}

	@Override
	public void setContentPosition(Coordinate4D position)
	{
		// Dispatches a drag by the active control point. The orthogonal outline translates only
		// the orthogonal line, and the tool outline translates only the reference line and then
		// resyncs the origin. Endpoints go to moveOrthogonalPoint or moveReference. Any other id,
		// such as TEXT_OUTLINE_ID, is ignored.
		ControlPointId controlPoint = getActiveControlPoint();
		if (controlPoint ==NO_CONTROL_POINT)
		{
			return;
		}

		if (controlPoint == ORTHOGONAL_OUTLINE)
		{
			orthogonalLine.updateControlPoint(position);
			return;
		}

		if (controlPoint == TOOL_OUTLINE_ID)
		{
			referenceLine.updateControlPoint(position);
			syncOrigin();
			return;
		}

		if (isOrthogonalPoint(controlPoint))
		{
			moveOrthogonalPoint(position);
			return;
		}

		if (isReferencePoint(controlPoint))
		{
			moveReference(position);
			return;
		}
	}

	@Override
	public Rectangle getContentBounds(Graphics2D graphics, SliceViewContext context)
	{
		// The tool's bounds are the union of the two sub-lines' bounds.
		return referenceLine.getBounds(graphics, context).union(orthogonalLine.getBounds(graphics, context));
	}

	@Override
    protected void setTextAttached(boolean attached)
	{
		super.setTextAttached(attached);
		referenceLine.setTextAttached(attached);

		// Only attaching does geometric work; detaching just forwards the flag to the superclass
		// and the reference line.
		if (attached)
        {
			// Lengthen the reference line if it is shorter than the minimum length.
			if (minLength > referenceLine.getHalfVector().spatialLength() * 2.0)
			{
				Coordinate4D crossVector;
				// The helper axis is X unless the normal's major spatial index is 0, in which case
				// it is Y, so it is never the normal's dominant axis and its cross product with
				// the normal is a non-zero in-plane direction.
				if (normalVector.getMajorSpatialIndex() != 0)
				{
					crossVector = Coordinate4D.X_VECTOR;
				}
				else
				{
					crossVector = Coordinate4D.Y_VECTOR;
				}

				// The lengthening below moves the reference end point, which the click constructor
				// selected, along the in-plane direction while keeping the start fixed.
				assert referenceLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
				Coordinate4D lengthenVector = normalVector.cross(crossVector);
				Coordinate4D referenceEndPoint = referenceLine.getEndPoint();
				moveEndpoint(referenceLine, referenceEndPoint, lengthenVector, minLength);
			}
			// Seeds the orthogonal line at the reference origin and gives moveText the reference
			// half-vector crossed with the normal, an in-plane direction perpendicular to the
			// reference.
			orthogonalLine.setOrigin(referenceLine.getOrigin());
			orthogonalLine.moveText(referenceLine.getHalfVector().cross(normalVector));
			orthogonalLine.setTextAttached(true);
			// Clearing the orthogonal line's active point matches what checkConsistency expects
			// while a reference point is active.
			orthogonalLine.selectControlPoint(NO_CONTROL_POINT);
        }
    	
    }

	@Override
    protected void drawContent(Graphics2D graphics, SliceViewContext context)
    {
		// The reference label is shown only until the orthogonal line is attached; after that, the
		// orthogonal line is drawn as well.
		referenceLine.setShowLabel(!orthogonalLine.isTextAttached());
		referenceLine.drawMeasurement(graphics, context);

		if (orthogonalLine.isTextAttached())
		{
			orthogonalLine.drawMeasurement(graphics, context);
		}
    }

	@Override
    protected void onSelectionChanged(boolean selected, boolean focused)
    {
        orthogonalLine.applySelection(selected, focused);
		referenceLine.applySelection(selected, focused);
    }


    @Override
    public void setFocused(boolean focused)
    {
        super.setFocused(focused);
		orthogonalLine.setFocused(focused);
		referenceLine.setFocused(focused);
    }

    @Override
    public MeasurementTool copy()
	{
		return new OrthogonalMeasurementTool(this);
    }

    @Override
    void setParent(MeasurementToolSet collection)
    {
		super.setParent(collection);
        referenceLine.setParent(collection);
		orthogonalLine.setParent(collection);
    }

	@Override
    public RenderableLayer buildGraphic(Graphics2D graphics, SliceViewContext context)
	{
        // Merges the orthogonal line's renderables into the reference line's layer, so callers
        // receive a single layer for both.
        RenderableLayer layer = referenceLine.createGraphic(graphics, context);
		for (RenderableObject renderable : orthogonalLine.createGraphic(graphics, context).getObjects())
			layer.addObject(renderable);
        return layer;
    }

	@Override
	protected ControlPointId getControlPoint(int i)
	{
		return CONTROL_POINTS.get(i);
	}

    @Override
    protected void moveControlPoint(Coordinate4D pt)
    {
		// Completes the reference line from the creation click; calling it again after completion
		// throws.
		if (isTextAttached())
		{
			throw new IllegalStateException("Cannot add new points once the tool is complete");
		}
		referenceLine.updateControlPoint(pt);
		syncOrigin();
		setTextAttached(true);
		// This must follow setTextAttached(true), whose assertion still requires the reference end
		// point to be active.
		referenceLine.selectControlPoint(TOOL_OUTLINE_ID);
    }

	@Override
	protected boolean isNearContent(Coordinate4D position, double tolerance)
	{
		// Hit-testing the content uses only the reference line; hits on the orthogonal line are
		// found in findContentControlPoint.
		return referenceLine.isInsideShape(position, tolerance);
	}

    @Override
    protected void recalculate()
    {
		referenceLine.recalculate();
		orthogonalLine.recalculate();
	}

    @Override
    protected Coordinate4D getOwnControlPoint(ControlPointId pointId)
    {
        // Index 0 of each LinearMeasurementTool is its start point and index 1 its end point. Any
        // unmatched id, including TOOL_OUTLINE_ID, falls back to the reference origin.
        if (pointId == REFERENCE_START_POINT)
        {
			return referenceLine.getControlPointCoordinate(referenceLine.getControlPoint(0));
        }
        else if (pointId == REFERENCE_END_POINT)
        {
			return referenceLine.getControlPointCoordinate(referenceLine.getControlPoint(1));
		}
		else if (pointId == ORTHOGONAL_START_POINT)
		{
			return orthogonalLine.getControlPointCoordinate(orthogonalLine.getControlPoint(0));
		}
		else if (pointId == ORTHOGONAL_END_POINT)
		{
			return orthogonalLine.getControlPointCoordinate(orthogonalLine.getControlPoint(1));
		}
		else if (pointId == ORTHOGONAL_OUTLINE)
		{
			return orthogonalLine.getOrigin();
		}
		else
		{
			return referenceLine.getOrigin();
		}
	}

    @Override
    public ControlPointId findContentControlPoint(Coordinate4D position, double threshold)
    {
		// The orthogonal line is tested first, so where it overlaps the reference, a hit selects
		// ORTHOGONAL_OUTLINE.
		if (orthogonalLine.isInsideShape(position, threshold))
			return ORTHOGONAL_OUTLINE;
		else
			return super.findContentControlPoint(position, threshold);
	}

    @Override
    protected Coordinate4D constrain(Coordinate4D point)
    {
        return referenceLine.constrain(point);
    }

	public double getMinLength() {
		return minLength;
	}

	@Override
    public int getResultCount() {
		// Result 0 is the reference length and result 1 the orthogonal length, each read from the
		// sub-line's result 0. Other indexes give a null name, null units and a value of 0.0.
		return 2;
	}

	@Override
    public String getResultName(int i)
	{
		if (i == 0)
		{
			return REF_LABEL;
		}
		else if (i == 1)
		{
			return ORTHO_LABEL;
		}
		else
		{
			return null;
		}
	}

	@Override
    public double getResultValue(int i)
	{
		if (i == 0)
		{
			return referenceLine.getResultValue(0);
		}
		else if (i == 1)
		{
			return orthogonalLine.getResultValue(0);
		}
		else
		{
			return 0.0;
		}
	}

	@Override
    public boolean isShowingResults() {
		return true;
	}

	@Override
    public boolean isComplete() {
		// Returns true in every state, including while the reference line is still being drawn.
		return true;
	}

	@Override
    public String getResultUnits(int i)
	{
		if (i == 0)
		{
			return referenceLine.getResultUnits(0);
		}
		else if (i == 1)
		{
			return orthogonalLine.getResultUnits(0);
		}
		else
		{
			return null;
		}
	}

    @Override
    protected void updateGeometry()
    {
		referenceLine.updateGeometry();
		orthogonalLine.updateGeometry();
	}

	@Override
	public void onControlPointSet(ControlPointId currentControlPoint, Coordinate4D newCoordinate)
	{
        // Ensure neither of the lines is in a selected state.
		referenceLine.selectControlPoint(NO_CONTROL_POINT);
		orthogonalLine.selectControlPoint(NO_CONTROL_POINT);

        // Tool-level ids map onto the matching sub-line's START_POINT, END_POINT or
        // TOOL_OUTLINE_ID. TEXT_OUTLINE_ID and NO_CONTROL_POINT leave both sub-lines cleared.
        if (currentControlPoint == TOOL_OUTLINE_ID)
		{
			referenceLine.setActiveControlPoint(TOOL_OUTLINE_ID, newCoordinate);
		}
		else if (currentControlPoint == REFERENCE_START_POINT)
		{
			referenceLine.setActiveControlPoint(LinearMeasurementTool.START_POINT, newCoordinate);
		}
		else if (currentControlPoint == REFERENCE_END_POINT)
		{
			referenceLine.setActiveControlPoint(LinearMeasurementTool.END_POINT, newCoordinate);
		}
        else if (currentControlPoint == ORTHOGONAL_OUTLINE)
		{
            orthogonalLine.setActiveControlPoint(TOOL_OUTLINE_ID, newCoordinate);
		}
		else if (currentControlPoint == ORTHOGONAL_START_POINT)
		{
			orthogonalLine.setActiveControlPoint(LinearMeasurementTool.START_POINT, newCoordinate);
		}
		else if (currentControlPoint == ORTHOGONAL_END_POINT)
		{
			orthogonalLine.setActiveControlPoint(LinearMeasurementTool.END_POINT, newCoordinate);
		}
	}

	/**
	 * Checks that the tool's active control point agrees with the active points of both sub-lines,
	 * and throws IllegalStateException describing all three if it does not.
	 */
	private void checkConsistency()
	{
		// These are the LinearMeasurementTool endpoint ids and are compared against both
		// sub-lines, not only the reference line.
		ControlPointId referenceStart = LinearMeasurementTool.START_POINT;
		ControlPointId referenceEnd = LinearMeasurementTool.END_POINT;

		ControlPointId myAcp = getActiveControlPoint();
		ControlPointId referenceAcp = referenceLine.getActiveControlPoint();
		ControlPointId orthogonalAcp = orthogonalLine.getActiveControlPoint();
		// Each mismatching case breaks out of the labeled block to the throw below; reaching
		// return means the state is consistent, and ids not listed here always pass.
		checkConsistency:
		{
			if (myAcp == NO_CONTROL_POINT)
			{
				if (referenceAcp != NO_CONTROL_POINT || orthogonalAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == TEXT_OUTLINE_ID)
			{
				if (referenceAcp != NO_CONTROL_POINT || orthogonalAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == REFERENCE_START_POINT)
			{
				if (referenceAcp != referenceStart || orthogonalAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == REFERENCE_END_POINT)
			{
				if (referenceAcp != referenceEnd || orthogonalAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == TOOL_OUTLINE_ID)
			{
				if (referenceAcp != TOOL_OUTLINE_ID || orthogonalAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == ORTHOGONAL_START_POINT)
			{
				if (orthogonalAcp != referenceStart || referenceAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == ORTHOGONAL_END_POINT)
			{
				if (orthogonalAcp != referenceEnd || referenceAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			if (myAcp == ORTHOGONAL_OUTLINE)
			{
				if (orthogonalAcp != TOOL_OUTLINE_ID || referenceAcp != NO_CONTROL_POINT)
					break checkConsistency;
			}

			return;
		}

		throw new IllegalStateException("OrthogonalMeasurementTool selected control point is " + myAcp
				+ " but the referenced line's is " + referenceAcp
				+ " and the orthogonal line's is " + orthogonalAcp);
    }

    private void moveOrthogonalPoint(Coordinate4D point)
    {
		// Uses the orthogonal line's own half-vector as the direction, so its direction, and with
		// it perpendicularity, is kept while the line moves to pass through the dragged point.
		assert orthogonalLine.getActiveControlPoint() == LinearMeasurementTool.START_POINT || orthogonalLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
        moveEndpoint(orthogonalLine, point, orthogonalLine.getHalfVector(), minLength);
    }

    private void moveReference(Coordinate4D pt)
    {
		// Throws before any change if the sub-lines' selection disagrees with this tool's.
		checkConsistency();

		assert referenceLine.getActiveControlPoint() == LinearMeasurementTool.START_POINT || referenceLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;

		if (isTextAttached())
		{
			// The anchor is the endpoint not being dragged; the old half-vector is negated when
			// the start point is dragged.
			boolean movingStart = getActiveControlPoint() == REFERENCE_START_POINT;
			Coordinate4D anchorPoint = movingStart ? referenceLine.getEndPoint() : referenceLine.getStartPoint();
			Coordinate4D vector = referenceLine.getHalfVector().times(movingStart ? -1 : 1);
			// If the pointer sits on the anchor, pt.minus(anchorPoint) would be a zero direction,
			// so the previous direction is kept.
			Coordinate4D newVector = anchorPoint.equals(pt) ? vector : pt.minus(anchorPoint);

			// The rebuilt line runs through the dragged point toward the anchor, so the reference
			// pivots about the anchor.
			moveEndpoint(referenceLine, pt, newVector, minLength);

			Coordinate4D rotationPoint = movingStart ? referenceLine.getStartPoint() : referenceLine.getEndPoint();
			// The old direction is passed so that rotateOrthogonal can measure how far the moved
			// endpoint has swung away from it.
			rotateOrthogonal(rotationPoint, anchorPoint, vector);
			verifyPerpendicular();
		}
		else
		{
			// Not complete yet.
			referenceLine.updateControlPoint(pt);
		}
		syncOrigin();
	}

	/**
	 * The fixed endpoint is replaced by its placement on the line through spatialPoint along
	 * vector (computeDisplacement, then computeLocation). The dragged endpoint is then pushed
	 * along vector if it lies closer than minLength to that placement. The line must have
	 * START_POINT or END_POINT active.
	 */
	private static void moveEndpoint(LinearMeasurementTool line, Coordinate4D spatialPoint, Coordinate4D vector, double minLength)
	{
		assert line.getActiveControlPoint() == LinearMeasurementTool.START_POINT || line.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
        final boolean movingStart = line.getActiveControlPoint() == LinearMeasurementTool.START_POINT;
		final Coordinate4D anchorPoint = movingStart ? line.getEndPoint() : line.getStartPoint();
		ParametricLine vectorLine = new ParametricLine(spatialPoint, vector);
		double pd = vectorLine.computeDisplacement(anchorPoint);
		Coordinate4D location = vectorLine.computeLocation(pd);

		// Keep the line at least the minimum length.
		Coordinate4D constrainedLocation = clampLength(location, spatialPoint, vector, minLength);

		if (movingStart)
		{
			line.setEndpoints(constrainedLocation, location);
		}
		else
		{
			line.setEndpoints(location, constrainedLocation);
		}
	}

	/**
	 * The rotation axis is the cross product of the old reference direction and the orthogonal
	 * direction. The angle is atan2 of the moved point's displacement along the orthogonal
	 * direction over its displacement along the old reference direction. For example,
	 * displacements of 0 and 5 give 0 (no rotation), and 3 and 3 give pi/4.
	 */
	private void rotateOrthogonal(Coordinate4D rotationPointInWorld, Coordinate4D referenceLineOrigin, Coordinate4D refHalfVector)
	{
		Coordinate4D orthoHalfVector = orthogonalLine.getHalfVector();
		Coordinate4D cross = refHalfVector.cross(orthoHalfVector);
		// This local ParametricLine shadows the referenceLine field within this method.
		ParametricLine referenceLine = new ParametricLine(referenceLineOrigin, refHalfVector);
		ParametricLine orthoLine = new ParametricLine(referenceLineOrigin, orthoHalfVector);
		double pd = orthoLine.computeDisplacement(rotationPointInWorld);
		double rotationAngle = Math.atan2(pd, referenceLine.computeDisplacement(rotationPointInWorld));
		// Both orthogonal endpoints rotate about the reference anchor, not about the orthogonal
		// line's own origin.
		Coordinate4D rotatedStart = Coordinate4D.rotatePoint(orthogonalLine.getStartPoint(), cross, referenceLineOrigin, rotationAngle);
		Coordinate4D rotatedEnd = Coordinate4D.rotatePoint(orthogonalLine.getEndPoint(), cross, referenceLineOrigin, rotationAngle);
		orthogonalLine.setEndpoints(rotatedStart, rotatedEnd);
	}

	/**
	 * For example, with start and end 0.5 apart and a length of 2, 0.5 < 2, so the point at
	 * parameter 2 along direction from start is returned; with them 3 apart, end is returned
	 * unchanged.
	 */
	private static Coordinate4D clampLength(Coordinate4D start, Coordinate4D end, Coordinate4D direction, double length)
	{
		final double currentLength = end.minus(start).spatialLength();

		// Check if the calculated length is already long enough.
		if (length <= currentLength)
			return end;

		// Clamp the length by calculating the new endpoint.
		ParametricLine line = new ParametricLine(start, direction);
		return line.computeLocation(length);
	}

	private void verifyPerpendicular()
    {
		Coordinate4D refHalfVector = referenceLine.getHalfVector();
		Coordinate4D orthoHalfVector = orthogonalLine.getHalfVector();
		// The error message reports the absolute cosine and the squared spatial lengths of both
		// half-vectors.
		if (!refHalfVector.isPerpendicularTo(orthoHalfVector, PERPENDICULAR_TOLERANCE))
		{
			throw new IllegalStateException("The angle between the reference and orthogonal lines is "
					+ Math.abs(refHalfVector.cosineAngle(orthoHalfVector))
					+ " which is greater than the tolerance of " + PERPENDICULAR_TOLERANCE
					+ "\nref half vector   " + refHalfVector.spatialLengthSquared()
					+ "\northo half vector " + orthoHalfVector.spatialLengthSquared());
		}
	}

	private boolean isOrthogonalPoint(ControlPointId controlPoint)
    {
		return (controlPoint == ORTHOGONAL_START_POINT) || (controlPoint == ORTHOGONAL_END_POINT);
	}

	private boolean isReferencePoint(ControlPointId controlPoint)
	{
		return controlPoint == REFERENCE_START_POINT || controlPoint == REFERENCE_END_POINT;
	}

	@Override
	protected Coordinate4D computeTextPosition(Graphics2D g, SliceViewContext context, double textWidth, double textHeight)
	{
		return referenceLine.computeTextPosition(g, context, textWidth, textHeight);
	}

	@Override
	public String toString()
	{
		return "Reference: " + referenceLine + "\nOrthogonal: " + orthogonalLine;
	}

	@Override
	public String describe()
	{
		StringBuilder builder = new StringBuilder();
		// The fields are appended, each starting with a pipe, after the superclass description.
		builder.append("| ref position: " + formatCoordinate(getReferencePosition()));
		builder.append("| ref halfVector: " + formatCoordinate(getReferenceHalfVector()));
		builder.append("| ortho position: " + formatCoordinate(getOrthogonalPosition()));
		builder.append("| ortho halfVector: " + formatCoordinate(getOrthogonalHalfVector()));
		builder.append("| min length: " + String.format("%.5f", getMinLength()));

		return super.describe() + builder.toString();
	}

    @Override
    public String getName()
    {
        return NAME;
    }

	@Override
	protected MeasurementText getTextLabel()
	{
		// A sub-line's label takes priority when it shows a ratio, checking the reference line
		// first; otherwise this tool's own label is used.
		if (referenceLine.shouldShowRatio())
		{
			return referenceLine.getTextLabel();
		}
		else if (orthogonalLine.shouldShowRatio())
		{
			return orthogonalLine.getTextLabel();
		}
		else
		{
			return super.getTextLabel();
		}
	}
}

/*
 * Freehand region-of-interest measurement whose outline is a list of polygons, each a list of
 * Coordinate4D offsets from the tool's origin. Moving the tool only shifts the origin. getRegion
 * turns the offsets into slice points and caches the resulting PolygonalRegion until the origin
 * changes or combinePolygons invalidates it. recalculate turns that region into a pixel mask, runs
 * RoiStatistics over it and stores the numbers in a MeasurementResults. updateGeometry refreshes
 * the area scale of those results before every result read. combinePolygons merges a newly drawn
 * outline into the stored polygons, with the union flag chosen by the caller.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.PolygonSimplifier;
import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class PolygonalFreehandRoi extends AnnotatedMeasurementTool {
	public static final String displayName = MeasurementToolsLocalizer
			.localize("PolygonalMeasurementTool.FreehandRoi.Name");

	private static final ControlPointId selectOnlyControlPoint = new ControlPointId(
			"Select Only Control Point", ControlPointId.SELECT_ONLY);

	public static final int firstControlPointIndex = 1;

	/**
	 * Deep-copies one coordinate; wrapped by PolygonSimplifier.listTransformer, it copies each
	 * polygon point by point, so copies never share coordinate objects with their source.
	 */
	private static final Transformer copyTransformer = new Transformer() {

		public Object transform(Object input) {
			return new Coordinate4D((Coordinate4D) input);
		}
	};

	// Polygon points are stored as offsets from the tool's origin.
	private final List polygons;
	/**
	 * Holds raw area and statistics; starts with empty units and scales of 1.0 until
	 * updateGeometry runs.
	 */
	private final MeasurementResults results;

	/**
	 * Copy of the origin taken when cachedRegion was built; null means there is no valid cache.
	 */
	private Coordinate4D cachedPosition = null;
	private PolygonalRegion cachedRegion;

	/**
	 * The first freehand point becomes the origin, and simplifyPolygons rebuilds the points as
	 * offsets from it, so the list must hold at least one Coordinate4D or get(0) throws.
	 */
	public PolygonalFreehandRoi(ImageDataset dataset, ImageId imageId, List points) {

		this(dataset, imageId, (Coordinate4D) points.get(0), simplifyPolygons(points, dataset.getImageParameters(imageId)));
	}

	public PolygonalFreehandRoi(ImageDataset dataset, ImageId imageId, Coordinate4D position,
			List polygons) {
		super(dataset, imageId, position);

		this.polygons = polygons;
		this.results = new MeasurementResults("", 1.0, "", 1.0);

		// Selects the outline control point, which is the only one setContentPosition responds to.
		selectControlPoint(TOOL_OUTLINE_ID);
		setTextAttached(true);
	}

	/**
	 * Copy constructor
	 */
	protected PolygonalFreehandRoi(PolygonalFreehandRoi copyFrom) {
		super(copyFrom);

		Transformer deepCopy = PolygonSimplifier.listTransformer(copyTransformer);

		// Polygons are rebuilt from fresh coordinate objects, so moving or combining the copy
		// cannot alter the source tool's points.
		polygons = CollectionUtilities.collect(copyFrom.polygons, deepCopy);
		setTextAttached(true);
		this.results = new MeasurementResults(copyFrom.results);
	}

	@Override
	public boolean canMove() {
		// With text attached, a tool that has no polygons cannot be moved; otherwise moving is
		// always allowed.
		if (isTextAttached()) {
			return !polygons.isEmpty();
		}
		return true;
	}

	@Override
	protected void moveControlPoint(Coordinate4D currentDragPosition) {
		throw new UnsupportedOperationException("PolygonlMeasurementTools are created fully formed.");
	}

	@Override
	public RenderableLayer buildGraphic(Graphics2D g, SliceViewContext context) {

		RenderableLayer result = new RenderableLayer(getOrigin());

		// The layer is anchored at the origin; with no polygons the layer holds no objects, so
		// nothing of the region is drawn.
		if (!polygons.isEmpty()) {
			result.addObject(getRegion());
		}
		result.setSelected(isSelected());

		return result;
	}

	@Override
	protected void drawContent(Graphics2D g, SliceViewContext context) {

		buildGraphic(g, context).drawMeasurement(g, context);
	}

	@Override
	protected Coordinate4D computeTextPosition(Graphics2D g, SliceViewContext context, double freetextRotationRadians,
			double freetextScale) {

		return getOrigin();
	}

	@Override
	public Rectangle getContentBounds(Graphics2D g, SliceViewContext context) {
		// Pads the region's screen bounds by the line width on every side: bounds at x 10 with
		// width 20 and a line width of 2.0 become x 8 with width 24.
		Rectangle regionBounds = getRegion().getBoundsScreen(context.getConverter());
		float buffer = getLineWidth(g);
		return new Rectangle((int) (regionBounds.x - buffer), (int) (regionBounds.y - buffer),
				(int) (regionBounds.width + 2.0f * buffer), (int) (regionBounds.height + 2.0f * buffer));
	}

	@Override
	protected Coordinate4D getOwnControlPoint(ControlPointId cpId) {
		return getOrigin();
	}

	@Override
	protected ControlPointId getControlPoint(int number) {
		throw new IllegalStateException("Should not be called");
	}

	@Override
	protected int getControlPointCount() {
		return 0;
	}

	@Override
	public ControlPointId findContentControlPoint(Coordinate4D position, double viewScale) {
		// Only an unselected tool reports a hit, and only when the position lies inside the
		// region; editable tools return the outline id, others an id that can only select.
		if (!isSelected() && containsPoint(position)) {
			return isEditable() ? TOOL_OUTLINE_ID : selectOnlyControlPoint;
		}
		return NO_CONTROL_POINT;
	}

	@Override
	protected boolean isNearContent(Coordinate4D position, double viewScale) {
		if (!isEditable()) {
			return false;
		}
		return containsPoint(position);
	}

	protected boolean isEditable() {
		return true;
	}

	private boolean containsPoint(Coordinate4D position) {
		return getRegion().contains(toSliceCoordinate(getImageParameters(), position));
	}

	@Override
	public void setContentPosition(Coordinate4D pos) {
		assert isTextAttached();
		// A drag moves the tool only while the outline is the active control point; for any other
		// active point the position is ignored.
		if (getActiveControlPoint() != TOOL_OUTLINE_ID) {

			return;
		}
		moveText(pos);
	}

	@Override
	public int getResultCount() {
		return results.getResultCount();
	}

	@Override
	public String getResultName(int index) {
		return results.getResultName(index);
	}

	@Override
	public String getResultUnits(int index) {
		// updateGeometry runs before each read so that the area unit and scale reflect whether
		// data is available now, not when the results were computed.
		updateGeometry();
		return results.getResultUnit(index);
	}

	@Override
	public double getResultValue(int index) {
		updateGeometry();
		return results.getResultValue(index);
	}

	@Override
	protected Coordinate4D constrain(Coordinate4D s) {
		return s;
	}

	@Override
	public boolean isShowingResults() {
		return true;
	}

	@Override
	public MeasurementTool copy() {
		return new PolygonalFreehandRoi(this);
	}

	@Override
	protected void recalculate() {
		// With no polygons the previous results are kept unchanged.
		if (polygons.isEmpty()) {
			return;
		}
		RoiStatistics stats = computeStatistics();

		results.setArea(computeArea());
		results.setLength(stats.getMean());
		results.setMean(stats.getStandardDeviation());
		results.setStdDev(stats.getMedian());

		results.setMaximum(stats.getMax());
		updateGeometry();
	}

	private RoiStatistics computeStatistics() {
		// Rasterizes the current region into row spans and gathers statistics from the dataset
		// pixels under it.
		RoiChunkSource chunkSource = PolygonHitMask.createMaskFromRegion(getRegion());

		return RoiStatistics.fromRoi(getDataset(), getImageId(), chunkSource);
	}

	/**
	 * Area of one pixel as a parallelogram: height times width times the sine of the angle between
	 * the column and row vectors; perpendicular pixels of 0.5 by 0.5 give 0.25.
	 */
	private double getPixelArea() {
		ImageParameters imageParams = getImageParameters();
		double pixelCornerAngleRadians = imageParams.getColumnVector().sineAngle(imageParams.getRowVector());
		return imageParams.getPixelHeight() * imageParams.getPixelWidth() * pixelCornerAngleRadians;
	}

	private double computeArea() {
		return getRegion().area();
	}

	@Override
	protected void updateGeometry() {
		if (isDataAvailable()) {
			// Region area is in slice units, so the scale multiplies by the pixel area and by the
			// square of pixel spacing divided by 10; a pixel area of 0.25 with spacing 2 gives
			// 0.25 × 0.04 = 0.01 per slice unit.
			results.setAreaUnit(SQ_CM_UNITS, getPixelArea() * Math.pow(getPixelSpacing() / 10.0, 2.0));
		} else {
			results.setAreaUnit(SQ_PIXELS_UNITS, 1.0);
		}
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	/**
	 * Returns a deep copy of the polygon data.
	 */
	public List getPolygons() {
		return CollectionUtilities.collect(polygons, PolygonSimplifier.listTransformer(copyTransformer));
	}

	private void moveText(Coordinate4D eventPosition) {
		// The origin object itself is shifted by the distance from the previous drag position, and
		// then that position is advanced, so each event applies only its own increment: origin
		// (10,10), drag start (5,5) and event (7,5) give origin (12,10).
		getOrigin().minusEquals(getDragStart()).plusEquals(eventPosition);
		setDragStart(eventPosition);
	}

	private PolygonalRegion getRegion() {
		// The region is rebuilt only when the origin differs from the cached copy; a copy is
		// needed because moveText changes the origin object in place, so a stored reference would
		// always compare equal.
		if (isRegionCached()) {
			return cachedRegion;
		}
		// We cache a copy of the origin.
		cachedPosition = new Coordinate4D(getOrigin());

		// The offset transformer captures the origin as it is now and projects each offset plus
		// that origin into slice coordinates.
		Transformer transform = PolygonSimplifier.listTransformer(
				createOffsetTransformer(getImageParameters(), getOrigin()));
		List finalPolygons = CollectionUtilities.collect(polygons, transform);
		cachedRegion = new PolygonalRegion(finalPolygons);

		return cachedRegion;
	}

	final Point2D getSlicePoint(Coordinate4D offset) {
		Coordinate4D origin = getOrigin();
		return projectPoint(getImageParameters(), origin, offset);
	}

	/**
	 * Static so that the static offset transformer can use it without a tool instance.
	 */
	static Point2D projectPoint(ImageParameters imageParams, Coordinate4D origin, Coordinate4D offset) {
		return toSliceCoordinate(imageParams, offset.plus(origin));
	}

	private static Point2D toSliceCoordinate(ImageParameters imageParams, Coordinate4D worldPoint) {
		return imageParams.transformWorldToSlice(new AbsoluteLocation(imageParams.getFrameOfReference(), worldPoint));
	}

	private boolean isRegionCached() {
		// Also false after invalidateCache, because cachedPosition is then null.
		return getOrigin().equals(cachedPosition);
	}

	private void invalidateCache() {
		cachedPosition = null;
	}

	/**
	 * Simplification works in slice space: world points go to slice points, and the results come
	 * back to world space stored relative to the first freehand point, which matches the origin
	 * the constructor picks.
	 */
	private static List simplifyPolygons(List freehandPoints, final ImageParameters imageParams) {
		Transformer worldToSliceTransform = createWorldToSliceTransformer(imageParams);
		Transformer sliceToOffsetTransform = createSliceToOffsetTransformer(imageParams, (Coordinate4D)freehandPoints.get(0));
		return new PolygonSimplifier().simplify3D(
				freehandPoints, worldToSliceTransform, sliceToOffsetTransform);
	}

	private static Transformer createOffsetTransformer(final ImageParameters imageParams, final Coordinate4D origin) {
		return new Transformer() {
			public Object transform(Object input) {
				return projectPoint(imageParams, origin, (Coordinate4D) input);
			}
		};
	}

	/**
	 * Unlike createOffsetTransformer, this reads the tool's origin on every call instead of
	 * capturing it once.
	 */
	private Transformer createPolygonTransformer() {
		return new Transformer() {
			public Object transform(Object input) {
				return getSlicePoint((Coordinate4D) input);
			}
		};
	}

	private static Transformer createSliceToOffsetTransformer(final ImageParameters imageParams, final Coordinate4D origin) {
		return new Transformer() {
			public Object transform(Object input) {
				return imageParams.transformSliceToWorld((Point2D) input)
						.getCoordinate4D().minus(origin);
			}
		};
	}

	private static Transformer createWorldToSliceTransformer(final ImageParameters imageParams) {
		return new Transformer() {
			public Object transform(Object input) {
				AbsoluteLocation absLoc = new AbsoluteLocation(imageParams.getFrameOfReference(),
						(Coordinate4D) input);
				return imageParams.transformWorldToSlice(absLoc);
			}
		};
	}

	void combinePolygons(List newPolygon, boolean union) {

		// Existing offsets and the new world-space outline are both projected into slice space and
		// combined there, and the result is converted back to offsets from the current origin.
		Transformer existingToSliceTransform = createPolygonTransformer();
		Transformer worldToSliceTransform = createWorldToSliceTransformer(getImageParameters());
		Transformer sliceToOffsetTransform = createSliceToOffsetTransformer(getImageParameters(), getOrigin());

		List<List<Coordinate4D>> result = new PolygonSimplifier().combine(polygons, existingToSliceTransform,
				Collections.singletonList(newPolygon), worldToSliceTransform, sliceToOffsetTransform, union);

		// The field is final, so the list is refilled in place; this requires polygons to be a
		// mutable list.
		polygons.clear();
		polygons.addAll(result);
		// Required because isRegionCached compares only the origin, which this method leaves
		// unchanged; without it the old region would keep being returned.
		invalidateCache();
	}

	@Override
	public String describe() {
		StringBuilder description = new StringBuilder();
		description.append("| position: ").append(formatCoordinate(getOrigin()));
		description.append("| nbPolygons: ").append(polygons.size());
		// Each polygon lists its size and at most five coordinates, followed by "..." when more
		// exist; an eight-point polygon prints five points and then "...".
		final int numberOfPositionToDescribe = 5;
		for (int i = 0; i < polygons.size(); i++) {
			List polygon = (List) polygons.get(i);
			description.append("| lengthOfPolygons: ").append(polygon.size());
			int numberOfPositionToPrint = Math.min(numberOfPositionToDescribe, polygon.size());
			for (int j = 0; j < numberOfPositionToPrint; j++) {
				Coordinate4D position = (Coordinate4D) polygon.get(j);
				description.append("| ").append(formatCoordinate(position));
			}
			if (polygon.size() > numberOfPositionToPrint) {
				description.append("...");
			}
		}
		return super.describe() + description.toString();
	}

	@Override
	public String getName() {
		return displayName;
	}

}

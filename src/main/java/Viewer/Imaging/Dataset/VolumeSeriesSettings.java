/*
 * The static factories sort the source ids by slice position, take geometry from the first and
 * last sorted slices, and hand it to Layout.compute, which fixes every flag, vector and spacing
 * once. The header stores only the source header, the index of the first sorted slice and the
 * layout. getElementValue answers the tags the reformat changes from the layout and reads every
 * other tag from the source at that index. Nothing is recomputed after construction.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Series header of an orthogonal reformat of a group of parallel source slices. It describes the
 * images that ComputedVolumeDataset assembles: image k of the reformat cuts the source stack at
 * source column k (primary reformat) or source row k (alternate reformat), and each of its lines
 * comes from one source slice.
 * <p>
 * The layout flags tell the pixel assembly how to place the copied lines:
 * <ul>
 * <li>tiled: lines are source rows (alternate reformat); otherwise source columns (primary).</li>
 * <li>interleaved: each source slice fills a column of the result instead of a row.</li>
 * <li>rows / columns reversed: the assembled image is flipped vertically / horizontally.</li>
 * </ul>
 * The geometry (position, orientation, spacing, size) describes the image after any flip. The
 * flips are chosen so that the axis closest to the patient's head-foot axis runs down the image
 * with the head on top, and so that the images sorted by position along their normal come in the
 * order of their header index. Every other element comes from the first source slice.
 */
public class VolumeSeriesSettings extends AbstractSeriesHeader
{
	/**
	 * These are tag keys in the form the source header's getElementValue takes; the switch in
	 * getElementValue decides which of them are answered here.
	 */
	private static final int SOP_INSTANCE_UID = 63;
	private static final int SERIES_DESCRIPTION = 97;
	private static final int SLICE_THICKNESS = 205;
	private static final int SERIES_INSTANCE_UID = 426;
	private static final int INSTANCE_NUMBER = 430;
	private static final int IMAGE_POSITION_PATIENT = 440;
	private static final int IMAGE_ORIENTATION_PATIENT = 441;
	private static final int NUMBER_OF_FRAMES = 464;
	private static final int ROWS = 466;
	private static final int COLUMNS = 467;
	private static final int PIXEL_SPACING = 470;
	private static final int SHARED_FUNCTIONAL_GROUPS = 1899;
	private static final int PER_FRAME_FUNCTIONAL_GROUPS = 1900;

	/**
	 * Added to the source description, so the reformat can be told apart in lists.
	 */
	static final String DESCRIPTION_SUFFIX = " (MPR)";

	private final SeriesHeader source;
	/**
	 * Header index in the source of the first sorted source slice.
	 */
	private final int sourceIndex;
	private final String seriesUid;
	/**
	 * Stored and returned as given; this header never applies it.
	 */
	private final ImageNormalizer normalizer;
	private final Layout layout;

	VolumeSeriesSettings(SeriesHeader source, int sourceIndex, String seriesUid, ImageNormalizer normalizer, Layout layout)
	{
		this.source = source;
		this.sourceIndex = sourceIndex;
		this.seriesUid = seriesUid;
		this.normalizer = normalizer;
		this.layout = layout;
	}

	/**
	 * The primary reformat: one image per source column.
	 */
	public static VolumeSeriesSettings create(ImageDataset source, String uid, List imageIds,
		ImageNormalizer normalizer, VolumeDescriptor vd)
	{
		return build(source, uid, imageIds, normalizer, false);
	}

	/**
	 * The alternate reformat: one image per source row.
	 */
	public static VolumeSeriesSettings createAlternate(ImageDataset source, String uid, List imageIds,
		ImageNormalizer normalizer, VolumeDescriptor vd)
	{
		return build(source, uid, imageIds, normalizer, true);
	}

	/**
	 * The ids are sorted by slice position as ComputedVolumeDataset sorts them, so line i of every
	 * reformatted image comes from the i-th sorted slice.
	 */
	private static VolumeSeriesSettings build(ImageDataset dataset, String uid, List imageIds,
		ImageNormalizer normalizer, boolean tiled)
	{
		// An empty group is rejected here, before sorted.get(0) would fail.
		if (imageIds.isEmpty())
		{
			throw new IllegalArgumentException("Cannot reformat an empty group of images");
		}
		List<ImageId> sorted = new ArrayList<ImageId>(imageIds);
		// Sorting a copy leaves the caller's list in its own order.
		Collections.sort(sorted, DatasetUtils.createSlicePositionComparator(dataset));

		SeriesHeader header = dataset.getSeriesHeader();
		ImageId first = sorted.get(0);
		ImageId last = sorted.get(sorted.size() - 1);

		Coordinate4D position = SeriesHeaderUtils.getPosition(header, first);
		Coordinate4D rowVector = SeriesHeaderUtils.getRowVector(header, first);
		Coordinate4D columnVector = SeriesHeaderUtils.getColumnVector(header, first);
		if (position == null || rowVector == null || columnVector == null)
		{
			throw new IllegalArgumentException("Cannot reformat images without position and orientation");
		}
		// Spacings are read from the first slice only and are taken to hold for the whole group.
		double alongRow = ImageGridDicomUtils.getRowSpacing(header.getValueAccessor(first));
		double alongColumn = ImageGridDicomUtils.getColumnSpacing(header.getValueAccessor(first));

		Coordinate4D step;
		if (sorted.size() > 1)
		{
			// The step is the average offset between neighbours: a first slice at z 0 and a last
			// at z 8 with 5 slices give (0, 0, 2).
			step = SeriesHeaderUtils.getPosition(header, last).minus(position).times(1.0 / (sorted.size() - 1));
		}
		else
		{
			// A single slice gets its thickness (1 when unknown) along the normal.
			double thickness = header.getElementValueDouble(first, SLICE_THICKNESS, 1.0);
			// The direction is rowVector cross columnVector, so a single slice advances along the
			// normal of its own plane.
			step = rowVector.cross(columnVector).normalizeSpatialLength().times(thickness);
		}

		// Width and height also come from the first slice only.
		Layout layout = Layout.compute(tiled, position, rowVector.normalizeSpatialLength(), columnVector.normalizeSpatialLength(),
			alongRow, alongColumn, step, dataset.getImageParameters(first).getWidth(),
			dataset.getImageParameters(first).getHeight(), sorted.size());
		// The header index of the first sorted slice becomes sourceIndex, the slice from which
		// every tag not answered here is read.
		return new VolumeSeriesSettings(header, first.getSeriesHeaderIndex(), uid, normalizer, layout);
	}

	public boolean isTiled()
	{
		return layout.tiled;
	}

	public boolean isInterleaved()
	{
		return layout.interleaved;
	}

	public boolean isRowsReversed()
	{
		return layout.rowsReversed;
	}

	public boolean isColumnsReversed()
	{
		return layout.columnsReversed;
	}

	public ImageNormalizer getNormalizer()
	{
		return normalizer;
	}

	Layout getLayout()
	{
		return layout;
	}

	@Override
	public int getNumberOfImages()
	{
		return layout.imageCount;
	}

	@Override
	public Object getElementValue(int index, int tag)
	{
		switch (tag)
		{
			case SOP_INSTANCE_UID:
				// Image index 0 of series U gives U.1, so each image of the reformat has its own
				// SOP UID within the series.
				return seriesUid + "." + (index + 1);
			case SERIES_INSTANCE_UID:
				return seriesUid;
			case SERIES_DESCRIPTION:
				// Read with ANY_FRAME, so the description does not depend on which slice is first;
				// a missing description gives just the suffix.
				Object description = source.getElementValue(ANY_FRAME, SERIES_DESCRIPTION);
				return (description == null ? "" : description.toString()) + DESCRIPTION_SUFFIX;
			case INSTANCE_NUMBER:
				// Instance numbers count from 1 in header index order.
				return Integer.valueOf(index + 1);
			case ROWS:
				return Integer.valueOf(layout.rows);
			case COLUMNS:
				return Integer.valueOf(layout.columns);
			case IMAGE_POSITION_PATIENT:
				// Negative indexes such as ANY_FRAME have no position, so null is returned.
				return index < 0 ? null : toArray(layout.getPosition(index));
			case IMAGE_ORIENTATION_PATIENT:
				// Every image has the same orientation, with the flips from Layout.compute already
				// applied.
				return new Object[] { layout.rowVector.getX(), layout.rowVector.getY(), layout.rowVector.getZ(),
					layout.columnVector.getX(), layout.columnVector.getY(), layout.columnVector.getZ() };
			case PIXEL_SPACING:
				// Spacing between rows first, then between columns.
				return new Object[] { layout.columnSpacing, layout.rowSpacing };
			case SLICE_THICKNESS:
				// The reported thickness is the distance between neighbouring reformat images,
				// which is the source pixel spacing along the advance direction.
				return Double.valueOf(layout.imageSpacing);
			case NUMBER_OF_FRAMES:
			case SHARED_FUNCTIONAL_GROUPS:
			case PER_FRAME_FUNCTIONAL_GROUPS:
				// Single-frame images: the values above are not overridden by functional groups.
				return null;
			default:
				// Negative indexes pass through unchanged, so series-wide queries keep their
				// meaning; any image index maps to the first sorted slice.
				return source.getElementValue(index < 0 ? index : sourceIndex, tag);
		}
	}

	private static Object[] toArray(Coordinate4D c)
	{
		return new Object[] { c.getX(), c.getY(), c.getZ() };
	}

	/**
	 * The image index, so value accessors built from the frame number read this image.
	 */
	@Override
	public int getImageFrameNumber(int index)
	{
		// checkIndex rejects an out-of-range index before it is returned as a frame number.
		checkIndex(index);
		return index;
	}

	@Override
	public double getImagePercentile(int index, String key) throws SeriesHeaderMissingValueException
	{
		// Percentiles and the pixel shift come from the first sorted slice for every reformat
		// image.
		return source.getImagePercentile(sourceIndex, key);
	}

	@Override
	public boolean hasImagePercentile(int index, String key)
	{
		return source.hasImagePercentile(sourceIndex, key);
	}

	@Override
	public int getImagePixelValueShift(int index) throws SeriesHeaderMissingValueException
	{
		return source.getImagePixelValueShift(sourceIndex);
	}

	/**
	 * Shutters and overlays belong to the source plane, so a reformat has none.
	 */
	@Override
	public DisplayShutter getImageDisplayShutter(int index)
	{
		return null;
	}

	@Override
	public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int index)
	{
		return Collections.emptyList();
	}

	/**
	 * Geometry of the reformatted images. Vectors are unit length; spacings are in mm.
	 */
	static final class Layout
	{
		final boolean tiled;
		final boolean interleaved;
		final boolean rowsReversed;
		final boolean columnsReversed;
		/**
		 * The number of reformat images: source width for the primary reformat, source height when
		 * tiled.
		 */
		final int imageCount;
		/**
		 * Rows and columns of one reformat image, after interleaving decides which direction runs
		 * down.
		 */
		final int rows;
		final int columns;
		/**
		 * Direction along a row (from column to column) and the spacing between columns.
		 */
		final Coordinate4D rowVector;
		final double rowSpacing;
		/**
		 * Direction down a column (from row to row) and the spacing between rows.
		 */
		final Coordinate4D columnVector;
		final double columnSpacing;
		/**
		 * Position of the first pixel of image 0, and the offset from one image to the next.
		 */
		final Coordinate4D origin;
		final Coordinate4D advance;
		final double imageSpacing;

		private Layout(boolean tiled, boolean interleaved, boolean rowsReversed, boolean columnsReversed, int imageCount,
			int rows, int columns, Coordinate4D rowVector, double rowSpacing, Coordinate4D columnVector,
			double columnSpacing, Coordinate4D origin, Coordinate4D advance)
		{
			this.tiled = tiled;
			this.interleaved = interleaved;
			this.rowsReversed = rowsReversed;
			this.columnsReversed = columnsReversed;
			this.imageCount = imageCount;
			this.rows = rows;
			this.columns = columns;
			this.rowVector = rowVector;
			this.rowSpacing = rowSpacing;
			this.columnVector = columnVector;
			this.columnSpacing = columnSpacing;
			this.origin = origin;
			this.advance = advance;
			// row and column reach compute at unit length, so this equals the source spacing that
			// advance was built from: 0.7 mm pixels give 0.7.
			this.imageSpacing = advance.spatialLength();
		}

		Coordinate4D getPosition(int imageIndex)
		{
			// Image k sits at origin plus k times advance; with an advance of (0.7, 0, 0), image
			// 10 is 7 mm from image 0.
			return origin.plus(advance.times(imageIndex));
		}

		/**
		 * @param tiled true to cut at source rows, false to cut at source columns
		 * @param position position of the first pixel of the first sorted slice
		 * @param row unit vector along a source row
		 * @param column unit vector down a source column
		 * @param alongRow spacing between source columns
		 * @param alongColumn spacing between source rows
		 * @param step offset from one sorted source slice to the next
		 * @param width source columns
		 * @param height source rows
		 * @param slices number of source slices
		 */
		static Layout compute(boolean tiled, Coordinate4D position, Coordinate4D row, Coordinate4D column,
			double alongRow, double alongColumn, Coordinate4D step, int width, int height, int slices)
		{
			// The in-plane direction kept in each image, and the direction images advance along.
			Coordinate4D inPlane = tiled ? row : column;
			// In the primary reformat, inPlane is the source column direction with height lines
			// and images step along the row, giving width images; tiled swaps both roles.
			double inPlaneSpacing = tiled ? alongRow : alongColumn;
			int inPlaneCount = tiled ? width : height;
			Coordinate4D advance = tiled ? column.times(alongColumn) : row.times(alongRow);
			int imageCount = tiled ? height : width;

			double sliceSpacing = step.spatialLength();
			// When the slices coincide, the stack direction falls back to inPlane cross advance,
			// the normal of the source plane.
			Coordinate4D slice = sliceSpacing == 0.0 ? inPlane.cross(advance).normalizeSpatialLength() : step.times(1.0 / sliceSpacing);

			// Whichever direction is closer to the head-foot axis runs down the image; between two
			// horizontal directions, the one closer to the front-back axis does.
			boolean interleaved = isMoreVertical(inPlane, slice);

			// Example with axial slices at z 0, 2 and 4 and a primary reformat: inPlane (0, 1, 0)
			// is less vertical than slice (0, 0, 1), so interleaved is false, each slice becomes a
			// row, and columns is the source height.
			Coordinate4D across = interleaved ? slice : inPlane;
			double acrossSpacing = interleaved ? sliceSpacing : inPlaneSpacing;
			int columns = interleaved ? slices : inPlaneCount;
			Coordinate4D down = interleaved ? inPlane : slice;
			double downSpacing = interleaved ? inPlaneSpacing : sliceSpacing;
			int rows = interleaved ? inPlaneCount : slices;

			Coordinate4D origin = new Coordinate4D(position);

			// Continuing the example: down (0, 0, 1) points to the head, so rows are reversed, the
			// origin moves up by 2 * (3 - 1) = 4 mm to z 4, and down becomes (0, 0, -1).
			boolean rowsReversed = !pointsDown(down);
			if (rowsReversed)
			{
				// The origin moves to the far row before the flip, so the first pixel is still a
				// pixel of the image.
				origin = origin.plus(down.times(downSpacing * (rows - 1)));
				down = down.times(-1.0);
			}

			// across is flipped when across cross down points against advance, so each image's
			// normal points toward the next image and position order matches index order. In the
			// example, (0, 1, 0) cross (0, 0, -1) is (-1, 0, 0), which points against an advance
			// along +x, so across becomes (0, -1, 0).
			boolean columnsReversed = across.cross(down).spatialDotProduct(advance) < 0.0;
			if (columnsReversed)
			{
				origin = origin.plus(across.times(acrossSpacing * (columns - 1)));
				across = across.times(-1.0);
			}

			return new Layout(tiled, interleaved, rowsReversed, columnsReversed, imageCount, rows, columns,
				across, acrossSpacing, down, downSpacing, origin, advance);
		}

		private static boolean isMoreVertical(Coordinate4D first, Coordinate4D second)
		{
			double dz = Math.abs(first.getZ()) - Math.abs(second.getZ());
			// A z difference within TIE counts as a tie and falls through to the y comparison.
			if (Math.abs(dz) > TIE)
			{
				return dz > 0.0;
			}
			// Between horizontal vectors, first wins only when its y is larger by more than TIE; a
			// full tie returns false, which keeps the lines as rows.
			return Math.abs(first.getY()) > Math.abs(second.getY()) + TIE;
		}

		private static final double TIE = 1e-6;

		/**
		 * A vector mostly along the head-foot axis points down when it points to the feet (-z);
		 * any other points down when its largest component is positive.
		 */
		private static boolean pointsDown(Coordinate4D v)
		{
			int major = v.getMajorSpatialIndex();
			// For example, (0, 0.8, 0.2) with y as its major index points down, since 0.8 is
			// positive.
			return major == Coordinate4D.Z_INDEX ? v.getZ() < 0.0 : v.get(major) > 0.0;
		}
	}
}

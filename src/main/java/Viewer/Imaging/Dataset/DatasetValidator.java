/*
 * Validation runs in three layers. validate picks the largest parallel group through
 * ImageGridGroupings. checkGroup reads each image's position, normal and size from the header and
 * image parameters. checkGeometry applies the tests in a fixed order and returns the first failing
 * reason, so an input that fails several tests always reports the earliest one, for example a size
 * mismatch before non-parallel normals. The class holds no state and every method is static.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides whether a dataset, or a group of its images, can be reformatted into orthogonal planes.
 * Each check returns null when the images qualify, or a short reason (shown to the user) when they
 * do not.
 */
public final class DatasetValidator {
	/**
	 * A reformat needs at least this many slices to show anything useful.
	 */
	static final int MINIMUM_SLICES = 3;
	/**
	 * Normals whose cosine is below this are not parallel (about 2.5 degrees apart).
	 */
	static final double PARALLEL_COSINE = 0.999;
	/**
	 * Gaps between neighbouring slices may differ from their mean by this fraction.
	 */
	static final double SPACING_TOLERANCE = 0.1;
	/**
	 * Slices closer than this (mm) count as overlapping.
	 */
	static final double MINIMUM_GAP = 1e-3;

	static final String EMPTY = "Empty viewport.";
	static final String TOO_FEW = "Fewer than " + MINIMUM_SLICES + " parallel images.";
	static final String NO_GEOMETRY = "Images have no position or orientation.";
	static final String SIZE_DIFFERS = "Images differ in size.";
	static final String NOT_PARALLEL = "Images are not parallel.";
	static final String OVERLAP = "Images overlap.";
	static final String UNEVEN = "Images are not evenly spaced.";

	private DatasetValidator() {
	}

	/**
	 * Checks the largest group of parallel images of the dataset.
	 */
	public static String validate(ImageDataset dataset) {
		if (dataset == null || dataset.isEmpty()) {
			return EMPTY;
		}
		List<ImageId> group;
		try {
			// Only the largest group is checked, so images outside it never affect the result.
			group = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
		} catch (RuntimeException e) {
			// Grouping fails on images without a usable grid.
			return NO_GEOMETRY;
		}
		return checkGroup(dataset, group);
	}

	/**
	 * Checks that the images have one size, are parallel and evenly spaced.
	 */
	public static String checkGroup(ImageDataset dataset, List<ImageId> group) {
		// A null group reports TOO_FEW rather than throwing.
		if (group == null || group.size() < MINIMUM_SLICES) {
			return TOO_FEW;
		}
		SeriesHeader header = dataset.getSeriesHeader();
		List<Coordinate4D> positions = new ArrayList<Coordinate4D>(group.size());
		List<Coordinate4D> normals = new ArrayList<Coordinate4D>(group.size());
		int[] widths = new int[group.size()];
		int[] heights = new int[group.size()];
		// The lists and arrays are filled in group order, so entry i of each belongs to the same
		// image.
		for (int i = 0; i < group.size(); i++) {
			ImageId id = group.get(i);
			positions.add(SeriesHeaderUtils.getPosition(header, id));
			normals.add(SeriesHeaderUtils.getNormalVector(header, id));
			ImageParameters parameters = dataset.getImageParameters(id);
			widths[i] = parameters.getWidth();
			heights[i] = parameters.getHeight();
		}
		return checkGeometry(positions, normals, widths, heights);
	}

	/**
	 * The geometric checks, on one entry per image.
	 */
	static String checkGeometry(List<Coordinate4D> positions, List<Coordinate4D> normals, int[] widths, int[] heights) {
		int count = positions.size();
		if (count < MINIMUM_SLICES) {
			return TOO_FEW;
		}
		for (int i = 0; i < count; i++) {
			// This runs for every image before any vector math, so a null position or a
			// zero-length normal never reaches normalizeSpatialLength or cosineAngle. Sizes are
			// compared against image 0.
			if (positions.get(i) == null || normals.get(i) == null || normals.get(i).spatialLength() == 0.0) {
				return NO_GEOMETRY;
			}
			if (widths[i] != widths[0] || heights[i] != heights[0]) {
				return SIZE_DIFFERS;
			}
		}
		// The first normal, at unit length, is the reference axis both for the parallel test and
		// for placing slices along it.
		Coordinate4D normal = new Coordinate4D(normals.get(0)).normalizeSpatialLength();
		for (int i = 1; i < count; i++) {
			// Taking the absolute cosine lets opposite normals pass as parallel.
			if (Math.abs(normal.cosineAngle(normals.get(i))) < PARALLEL_COSINE) {
				return NOT_PARALLEL;
			}
		}
		double[] locations = new double[count];
		for (int i = 0; i < count; i++) {
			// Each location is the distance of the slice position along the reference axis, so
			// slices can be ordered whatever their list order.
			locations[i] = normal.spatialDotProduct(positions.get(i));
		}
		Arrays.sort(locations);
		// The mean gap is taken from the two ends: locations 0, 2 and 4.1 give (4.1 - 0) / 2 =
		// 2.05.
		double mean = (locations[count - 1] - locations[0]) / (count - 1);
		for (int i = 1; i < count; i++) {
			// Overlap is tested before spacing, so duplicate slices report OVERLAP, and the
			// spacing test below always sees a positive mean.
			if (locations[i] - locations[i - 1] < MINIMUM_GAP) {
				return OVERLAP;
			}
		}
		for (int i = 1; i < count; i++) {
			// Each gap may differ from the mean by 10 percent: with a mean of 2.05, the gaps 2 and
			// 2.1 are off by 0.05, within 0.205, so they pass.
			if (Math.abs(locations[i] - locations[i - 1] - mean) > SPACING_TOLERANCE * mean) {
				return UNEVEN;
			}
		}
		return null;
	}
}

package com.syrobex.viewer.dicomstorage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BoundingBoxFinder implementations that performs calculations on runs of non-background pixels.
 */
class RunBasedBoundingBoxFinder implements BoundingBoxFinder {
	/**
	 * Null means the chestwall side is detected from the runs. Non-null forces the scan direction.
	 */
	private final Boolean chestwallOverride;
	private final boolean trimTop;

	public RunBasedBoundingBoxFinder(Boolean chestwallOverride, boolean trimTop) {
		this.chestwallOverride = chestwallOverride;
		this.trimTop = trimTop;
	}

	@Override
	public RunBoundingBoxResult find(PixelPredicate predicate, PixelImage image, BoundingBoxStrategy boundingBoxStrategy) {
		// Scan the image, row-by-row, constructing a run-based data structure (see class PixelRun for details).
		Map<Integer, List<PixelRun>> runs = buildRuns(predicate, image);

		// selectLargest hands the strategy a fresh list, since strategies may sort it.
		Rectangle largest = selectLargest(runs, boundingBoxStrategy);
		Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
		// If no region found, return the full area of the image.
		if (largest == null) {
			// No component was found, so the whole image is returned under the FullImage id.
			return new RunBoundingBoxResult(fullImageRect(imageSize),
					BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage, null);
		}

		RunBoundingBoxResult boxResult = buildResult(runs, imageSize, boundingBoxStrategy.getStrategyId(), largest);
		if (!boundingBoxStrategy.isTrim()) {
			return boxResult;
		}
		return trimResult(runs, boundingBoxStrategy, largest, fullImageRect(imageSize), boxResult);
	}

	private RunBoundingBoxResult buildResult(Map<Integer, List<PixelRun>> runs, Dimension imageSize,
								   BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId, Rectangle largest) {
		// The runs are not used here, and the result never carries them.
		Rectangle bounds = clipToPadded(largest, fullImageRect(imageSize));
		return new RunBoundingBoxResult(bounds, strategyId, null);
	}

	private RunBoundingBoxResult trimResult(Map<Integer, List<PixelRun>> runs, BoundingBoxStrategy boundingBoxStrategy,
											Rectangle largest, Rectangle fullImage, RunBoundingBoxResult boxResult) {
		// Trim the region using the runs clipped to it.
		Map<Integer, List<PixelRun>> clippedRuns = BoundingBoxProcessor.clipSegments(runs, largest);

		Rectangle trimmed = refineBox(clippedRuns, largest, boundingBoxStrategy);
		if (trimmed == null) {
			return boxResult;
		}
		// Only the vertical extent comes from the trim. The bottom is always trimmed.y +
		// trimmed.height; x and width stay from largest. E.g. largest.y 100, trimmed y 140, height
		// 300: without trimTop the box is top 100, height 340.
		int top = (trimTop)? trimmed.y : largest.y;
		Rectangle bounds = clipToPadded(new Rectangle(
				largest.x,
				top,
				largest.width,
				trimmed.height + trimmed.y - top
		), fullImage);
		return new RunBoundingBoxResult(bounds, boundingBoxStrategy.getStrategyId(), null);
	}

	private Rectangle clipToPadded(Rectangle largest, Rectangle imageBox) {
		Rectangle bounds;
		// Rows are sampled every 1 + boxThreshold, so a component may extend up to boxThreshold
		// rows past its sampled ones. Padding each side by that amount covers them, e.g. 2 turns
		// (10,10,50,50) into (8,8,54,54) before clipping.
		if (BoundingBoxProcessor.boxThreshold <= 0) {
			bounds = clipToImage(largest, imageBox);
		} else {
			bounds = clipToImage(new Rectangle(
					largest.x - BoundingBoxProcessor.boxThreshold,
					largest.y - BoundingBoxProcessor.boxThreshold,
					largest.width + 2 * BoundingBoxProcessor.boxThreshold,
					largest.height + 2 * BoundingBoxProcessor.boxThreshold
			), imageBox);
		}
		return bounds;
	}

	private Rectangle clipToImage(Rectangle bounds, Rectangle imageBox) {
		return imageBox.intersection(bounds);
	}

	private Rectangle selectLargest(Map<Integer, List<PixelRun>> runs, BoundingBoxStrategy comparator) {
		Map<Integer, ConnectedComponent> comparts = computeComponents(runs);
		return comparator.selectBox(new ArrayList<>(comparts.values()));
	}

	/**
	 * Refine the box selected earlier
	 *
	 * @param runs pixel runs
	 * @param presumedBox original sub-region
	 * @param comparator component strategy to select box
	 * @return final box
	 */
	private Rectangle refineBox(Map<Integer, List<PixelRun>> runs, Rectangle presumedBox,
								BoundingBoxStrategy comparator)
	{
		// A null from detection means no chestwall side was found, and the box is kept as is.
		Boolean useRightToLeftScan = this.chestwallOverride;
		// Work out whether there's a chest wall or not
		if (useRightToLeftScan == null) {
			useRightToLeftScan = BoundingBoxProcessor.detectChestwallSide(runs);
			// If none detected, return the presumed box
			if (useRightToLeftScan == null) {
				return presumedBox;
			}
		}

		// prefer box with chest wall
		Rectangle trimmedBox = BoundingBoxProcessor.computeTrimmedRegion(runs, presumedBox,
				0.2, useRightToLeftScan);

		if (trimmedBox == null) {
			return presumedBox;
		}

		// use the change in box width as seed
		comparator.setSeed(Math.abs(presumedBox.width - trimmedBox.width));
		return selectLargest(BoundingBoxProcessor.clipSegments(runs, trimmedBox), comparator);
	}

	private static Rectangle fullImageRect(Dimension imageSize) {
		return new Rectangle(imageSize);
	}

	/**
	 * The connected components are obtained by comparing the runs of each row with those of the
	 * previous row.
	 *
	 * @param rows map from row number to list of pixel runs within that row.
	 * @return list of components indexed by component number (0 is invalid)
	 */
	static Map<Integer, ConnectedComponent> computeComponents(Map<Integer, List<PixelRun>> rows) {
		// Ids start at 1, and merged ids are removed, so the keys can have gaps.
		Map<Integer, ConnectedComponent> components = new HashMap<>();
		int totalComponents = 0;

		List<PixelRun> prevRuns = Collections.emptyList();
		List<Integer> keys = Lists.newArrayList(rows.keySet());
		// HashMap order is not row order, and linking needs ascending rows. Consecutive sampled
		// rows are treated as adjacent even when rows between them were skipped.
		Collections.sort(keys);
		for (Integer i : keys) {
			List<PixelRun> runs = rows.get(i);
			int added = linkRuns(prevRuns, runs, components, totalComponents);
			totalComponents += added;
			prevRuns = runs;
		}
		return components;
	}

	private static Map<Integer, List<PixelRun>> buildRuns(PixelPredicate predicate, PixelImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// One buffer is reused for every row; scanRow reads it only during its own call.
		final short[] line = new short[width];
		Map<Integer, List<PixelRun>> rows = Maps.newHashMap();
		// With boxThreshold 2 only rows 0, 3, 6 and so on are scanned.
		for (int i = 0; i < height; i += (1 + BoundingBoxProcessor.boxThreshold)) {
			image.copyRow(i, line);
			List<PixelRun> runs = scanRow(predicate, line, i, image.isSigned());
			rows.put(i, runs);
		}
		return rows;
	}

	/**
	 * Label all runs in a list with component id.
	 * @param prevLine  the previous line of seg.
	 * @param currentLine the current line of seg.
	 * @param comparts  perform updating in components.
	 * @param count  the current number of components.
	 * @return  the number of new components.
	 */
	private static int linkRuns(List<PixelRun> prevLine, List<PixelRun> currentLine,
								Map<Integer, ConnectedComponent> comparts, int count) {
		// Both lists are ordered by start column, as scanRow builds them left to right.
		int prevLineSize = prevLine.size();
		int numAdded = 0;
		int startIndex = 0;
		for (PixelRun run : currentLine) {
			boolean matched = false;
			for (int n = startIndex; n < prevLineSize; n++) {
				PixelRun pre = prevLine.get(n);
				if (run.overlaps(pre)) {
					int oldID = pre.getComponentId();
					if (!matched) {
						run.setComponentId(oldID); // label with the component id having the overlap.
						extendComponent(run, comparts.get(oldID));
						matched = true;
					} else {
						// only merge the different components here.
						int newID = run.getComponentId();
						if (newID != oldID) {
							// run having overlap, but component isn't same.
							// newID(Id1) and oldID(Id2)
							mergeComponents(newID, oldID, comparts);
							// Merge Id2 id with id1
							for (PixelRun temp : prevLine) {
								if (temp.getComponentId() == oldID) {
									temp.setComponentId(newID);
								}
							}
							// Runs after this one are not yet labelled, so relabelling stops at
							// it.
							for (PixelRun temp : currentLine) {
								if (temp.getComponentId() == oldID) {
									temp.setComponentId(newID);
								}
								if (temp == run) {
									break;
								}
							}
						}
					}
				}
				// Keeps n, not n + 1, because this previous run may also overlap the next current
				// run.
				startIndex = n;
				if (pre.getEnd() > run.getEnd()) {
					// Example: line1 [10, 20], line2[50 , 100] and line3 [5 , 60]
					// Line3 touch (line2 and line3), but line2 is beyonds line1's end
					// So, line3 should be compared again with line2 next time.
					break;
				}
			}
			if (!matched) {
				numAdded++;
				// Ids always grow and are never reused, even after a merge retires one.
				startComponent(comparts, run, count + numAdded);
			}
		}
		return numAdded;
	}

	private static void startComponent(Map<Integer, ConnectedComponent> comparts, PixelRun current, int id) {
		//Allocate new component.
		current.setComponentId(id);
		// Sentinel bounds, so the first extendComponent replaces them with the run's own.
		ConnectedComponent component = new ConnectedComponent(Integer.MAX_VALUE, Integer.MAX_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);
		comparts.put(id, component);
		extendComponent(current, component);
	}

	private static void mergeComponents(int newID, int oldID, Map<Integer, ConnectedComponent> comparts) {
		ConnectedComponent newComponent = comparts.get(newID);
		ConnectedComponent oldComponent = comparts.get(oldID);
		comparts.remove(oldID);
		newComponent.minX = Math.min(oldComponent.minX, newComponent.minX);
		newComponent.maxX = Math.max(oldComponent.maxX, newComponent.maxX);
		newComponent.minY = Math.min(oldComponent.minY, newComponent.minY);
		newComponent.maxY = Math.max(oldComponent.maxY, newComponent.maxY);
		// Each run is counted in only one component, so summing the counts does not double count.
		newComponent.addPixels(oldComponent.getPixelCount());
	}

	private static void extendComponent(PixelRun run, ConnectedComponent component) {
		component.minX = Math.min(run.getStart(), component.minX);
		component.maxX = Math.max(run.getEnd(), component.maxX);
		component.minY = Math.min(run.row, component.minY);
		component.maxY = Math.max(run.row, component.maxY);
		// Only sampled rows are counted, so with boxThreshold above 0 the count is a fraction of
		// the real area.
		component.addPixels(run.getLength());
	}

	/**
	 * Scan through the given image row, identifying non-background regions.  The PixelPredicate object is
	 * just used to tell what kinds of pixels are background, so is somewhat arbitrary.  However if the tests
	 * use different similarity test values from previous/next rows, it may cause problems.
	 * @param line the image row to scan
	 * @param row the vertical coordinate of that image row
	 * @param signedPixelRep under dicom spec, pixel values may be signed or unsigned before rescaling.
	 * @return a list of PixelRun objects for this image row.
	 */
	private static List<PixelRun> scanRow(PixelPredicate predicate, short[] line, int row, boolean signedPixelRep) {
		List<PixelRun> runs = new ArrayList<>();
		int columns = line.length;
		int start = -1;
		int end = -1;
		for (int i = 0; i < columns; i++) {
			// Signed pixels keep the short value. Unsigned ones are masked, e.g. a stored -1
			// becomes 65535.
			int pixelValue = signedPixelRep ? line[i] : line[i] & 0xFFFF ;  // unsigned pixels are read as unsigned short
			if (predicate.test(row, i, pixelValue)) {
				if (start == -1) {
					start = i;
				}
			} else {
				// Pixel rejected by the predicate
				if (start != -1) {
					// Inclusive end: accepted columns 3 to 7 give PixelRun(3, 7).
					end = i - 1;
					runs.add(new PixelRun(start, end, row));
					start = -1;
				}
			}
		}

		// Last segment on the line may extend to the end.
		if (start != -1) {
			runs.add(new PixelRun(start, columns - 1, row));
		}

		return runs;
	}
}

package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

/**
 * Bounding box result that may also carry the pixel runs of the image, by row.
 */
public class RunBoundingBoxResult extends BoundingBoxResult {
	/**
	 * Both constructors used in this package leave this null, so callers must handle a null map.
	 */
	private final Map<Integer, List<PixelRun>> runsByRow;

	public RunBoundingBoxResult(Rectangle bounds, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId) {
		this(bounds, strategyId, null);
	}

	public RunBoundingBoxResult(Rectangle bounds, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId,
								Map<Integer, List<PixelRun>> runsByRow) {
		super(bounds, strategyId);
		this.runsByRow = runsByRow;
	}

	public Map<Integer, List<PixelRun>> getRunsByRow() {
		return runsByRow;
	}
}

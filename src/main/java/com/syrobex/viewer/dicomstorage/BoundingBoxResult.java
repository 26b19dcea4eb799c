package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;

/**
 * Object to return a bounding box together with the strategy that selected it.
 */
public class BoundingBoxResult {
	private final Rectangle bounds;
	private final BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId;

	public BoundingBoxResult(Rectangle bounds, BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId) {
		// Rectangle is mutable, so it is copied on the way in and on the way out. Callers cannot
		// change the stored bounds.
		this.bounds = new Rectangle(bounds);
		this.strategyId = strategyId;
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return strategyId;
	}
}

package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

/**
 * Selective connnected components: also merges the large enough components whose edge lines up with the box found
 * by the upper class.
 */
public class SameX2BoxSelector extends ChestwallBoxSelector {
	private final int minSize;

	public SameX2BoxSelector(Boolean useFirst, double minSizeRatio, PixelImage pixelImage) {
		// No top merge and no trim, so getStrategyId here is not affected by a trim flag.
		super(useFirst, pixelImage, false, false);
		// A ratio at or below 1e-8 uses 10 pixels. Otherwise 10 / ratio is rounded up, e.g. 0.3
		// gives 34.
		if (minSizeRatio <= 10e-9) {
			minSize = 10;
		} else {
			minSize = (int) Math.ceil(10 / minSizeRatio);
		}
	}

	@Override
	public Rectangle selectBox(List<ConnectedComponent> comparts) {
		Rectangle presumedBox = super.selectBox(comparts);
		if (presumedBox == null || comparts.size() <= 1) {
			return presumedBox;
		}

		if (getUseFirst() == null) {
			return null;
		}
		int coordinate = pick(presumedBox.x, presumedBox.x + presumedBox.width);

		// Skips index 0, the largest after the sort in super.selectBox.
		for (int i = 1; i < comparts.size(); i++) {
			ConnectedComponent compart = comparts.get(i);
			if (isLargeEnough(compart) && isNear(coordinate, pick(compart.minX, compart.maxX))) {
				final Rectangle rectangle = compart.toRectangle();
				presumedBox = presumedBox.union(rectangle);
			}
		}
		return presumedBox;
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return BoundingBoxProcessor.BoundingBoxSelectionStrategyId.SameX2;
	}

	private boolean isNear(int coordinate, int x) {
		// A fixed 3-pixel tolerance. The parent's private ratio-based isNear still applies inside
		// super.selectBox.
		return Math.abs(coordinate - x) <= 3;
	}

	/**
	 * Whether the component is at least minSize pixels in both width and height.
	 */
	private boolean isLargeEnough(ConnectedComponent compt) {
		return compt.getWidth() >= minSize && compt.getHeight() >= minSize;
	}
}

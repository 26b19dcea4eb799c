package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

/**
 * Selective connnected components taking chestwall into consideration. Finds the best component that is closest to the
 * chestwall.
 */
public class ChestwallBoxSelector extends LargestBoxSelector {
	/**
	 * An edge counts as near when within 2.5% of the image width, e.g. 50 pixels for a
	 * 2000-pixel-wide image.
	 */
	private static final float TOLERANCE_RATIO = 0.025F;
	private static final float CHEST_FRACTION = 0.6F;
	private final int width;
	private final int height;
	private final boolean mergeTop;

	/**
	 * Construct a new ChestwallBoxSelector.
	 *
	 * @param useFirst True if this strategy expects the ChestWall is leading. ie. useFirst == true if ChestWall is on the left side
	 * False if ChestWall isTrailing.
	 * @param pixelImage image whose dimensions are used
	 * @param mergeTop whether components near the chestwall in the upper part of the image should be merged
	 */
	public ChestwallBoxSelector(Boolean useFirst, PixelImage pixelImage, boolean mergeTop) {
		this(useFirst, pixelImage, mergeTop, true);
	}

	protected ChestwallBoxSelector(Boolean useFirst, PixelImage pixelImage, boolean mergeTop, boolean trim) {
		super(trim, useFirst);
		this.width = pixelImage.getWidth();
		this.height = pixelImage.getHeight();
		this.mergeTop = mergeTop;
	}

	/**
	 * Select the largest component if it is near the chestwall, otherwise the first other component that is.
	 */
	@Override
	public Rectangle selectBox(List<ConnectedComponent> comparts) {
		Rectangle presumedBox = super.selectBox(comparts);
		// With no component or only one, there is nothing else to prefer.
		if (presumedBox == null || comparts.size() == 1) {
			return presumedBox;
		}

		// pick unboxes useFirst, so a null side must be caught here; it yields no box.
		if (getUseFirst() == null) {
			return null;
		}

		int xEdge = pick(presumedBox.x, presumedBox.x + presumedBox.width);
		int seedXPosition = computeSeedX();

		if (!isNear(xEdge, seedXPosition)) {
			// Starts at 1 because index 0, the largest after super's sort, was just tested.
			for (int i = 1; i < comparts.size(); i++) {
				Rectangle box = comparts.get(i).toRectangle();
				xEdge = pick(box.x, box.x + box.width);
				if (isNear(xEdge, seedXPosition)) {
					presumedBox = box;
					break;
				}
			}
		}

		if (mergeTop) {
			// Upper 60% of rows: a height of 1000 gives 600. Components whose top is at or above
			// that row are merged.
			int truncatedHeight = (int) (height * CHEST_FRACTION);
			for (ConnectedComponent compart : comparts) {
				Rectangle box = compart.toRectangle();
				xEdge = pick(box.x, box.x + box.width);
				if (isNear(xEdge, seedXPosition) && box.y <= truncatedHeight) {
					presumedBox = presumedBox.union(box);
				}
			}
		}

		return presumedBox;
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBoxNearChestwall;
	}

	/**
	 * Without a seed this is the chestwall-side image edge, 0 or width. A seed moves it inward,
	 * e.g. width 1000 with seed 40 on the trailing side gives 960.
	 */
	private int computeSeedX() {
		int leftEdge = 0;
		int rightEdge = width;

		if (hasSeed()) {
			if (getUseFirst()) {
				leftEdge = leftEdge + getSeed();
			} else {
				rightEdge = rightEdge - getSeed();
			}
		}

		return pick(leftEdge, rightEdge);
	}

	private boolean isNear(int xEdge, int seedXPosition) {
		return Math.abs(xEdge - seedXPosition) <= (width * TOLERANCE_RATIO);
	}
}

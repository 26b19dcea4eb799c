/*
 * Picks the component with the most pixels, and gives subclasses the trim flag, edge choice and
 * seed they share.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

/**
 * Selective connected components.  Choose largest connected section.
 */
public class LargestBoxSelector implements BoundingBoxStrategy {
	public Integer seed = null;
	private final boolean trim;
	private final Boolean useFirst;

	protected LargestBoxSelector(boolean trim, Boolean useFirst) {
		this.trim = trim;
		this.useFirst = useFirst;
	}

	@Override
	public Rectangle selectBox(List<ConnectedComponent> comparts) {
		if (comparts.isEmpty()) {
			return null;
		}

		// compareTo sorts by descending pixel count, so index 0 is the largest, and the caller's
		// list is reordered in place, which subclasses rely on when they scan from index 1.
		Collections.sort(comparts);
		return comparts.get(0).toRectangle();
	}

	@Override
	public BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId() {
		return trim ? BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBoxWithTrim :
				BoundingBoxProcessor.BoundingBoxSelectionStrategyId.LargestBox;
	}

	@Override
	public boolean isTrim() {
		return trim;
	}

	protected int pick(int edge1, int edge2) {
		// A true useFirst picks the leading edge and false picks the trailing one, while a null
		// useFirst fails on unboxing.
		return useFirst ? edge1 : edge2;
	}

	protected Boolean getUseFirst() {
		return useFirst;
	}

	@Override
	public boolean hasSeed() {
		return seed != null;
	}

	@Override
	public void setSeed(Integer seed) {
		this.seed = seed;
	}

	@Override
	public int getSeed() {
		return seed;
	}
}

/*
 * Declares how a strategy picks one rectangle from connected components, names itself, flags
 * trimming and holds a seed.
 */
package com.syrobex.viewer.dicomstorage;

import java.awt.Rectangle;
import java.util.List;

public interface BoundingBoxStrategy {
	Rectangle selectBox(List<ConnectedComponent> comparts);
	BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId();
	boolean isTrim();
	boolean hasSeed();
	void setSeed(Integer seed);
	int getSeed();
}

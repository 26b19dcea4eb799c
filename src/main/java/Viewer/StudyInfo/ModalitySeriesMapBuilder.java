/*
 * Collects one assignment per modality and makes a ModalitySeriesMap from them. A later put for
 * the same modality replaces the earlier one.
 */
package Viewer.StudyInfo;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public final class ModalitySeriesMapBuilder {

	private final Map<LogicalModality, ViewAssignment> maps = Maps.newHashMap();
	private final LogicalModality primaryModality;

	public ModalitySeriesMapBuilder(final LogicalModality primaryModality)
	{
		this.primaryModality = Preconditions.checkNotNull(primaryModality);
	}

	public ModalitySeriesMapBuilder put(final LogicalModality modality, final ViewAssignment map)
	{
		Preconditions.checkNotNull(map);
		maps.put(modality, map);
		return this;
	}

	public ModalityLayout build()
	{
		// Building fails with a NullPointerException unless an assignment was put for the primary
		// modality; the constructor copies the map, so later puts do not affect built instances.
		Preconditions.checkNotNull(maps.get(primaryModality));
		return new ModalitySeriesMap(primaryModality, maps);
	}
}

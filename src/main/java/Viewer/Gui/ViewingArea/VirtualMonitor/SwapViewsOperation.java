/*
 * Exchanges the positions of two series views, which may sit on the same monitor or on different
 * ones. The operation finds each view's monitor, then the view's position among that monitor's
 * flattened slots. It then builds new cell grids in which each slot sits at the other's position,
 * wrapped in a GridViewHolder. Across monitors both grids are replaced; within one monitor both
 * changes are chained on a single grid.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

final class SwapViewsOperation extends BaseLayoutOperation {
	final SeriesView first;
	final SeriesView second;

	SwapViewsOperation(final LayoutOperation.LayoutOperationChangeType changeType, final SeriesView first, final SeriesView second) {
		super(changeType);
		this.first = first;
		this.second = second;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		Preconditions.checkNotNull(first);
		Preconditions.checkNotNull(second);
		final int i1 = VirtualMonitorUtils.findMonitorIndex(first, layout);
		// A view not found on any monitor leaves the layout unchanged.
		if (i1 == -1) {
			return layout;
		}

		final int i2 = VirtualMonitorUtils.findMonitorIndex(second, layout);
		if (i2 == -1) {
			return layout;
		}
		final MonitorCellGrid source = layout.getElement(i1);
		final List<GridSlot> sourceViews = VirtualMonitorUtils.flattenViews(Lists.newArrayList(source));
		// Position of the first view within its own monitor's slot list, found by mapping slots to
		// datasets and then to viewers.
		final int sourceIndex = VirtualMonitorUtils.toViewers(VirtualMonitorUtils.toDatasets(sourceViews)).indexOf(first);

		final MonitorCellGrid target = layout.getElement(i2);
		final List<GridSlot> targetViews = VirtualMonitorUtils.flattenViews(Lists.newArrayList(target));
		final int targetIndex = VirtualMonitorUtils.toViewers(VirtualMonitorUtils.toDatasets(targetViews)).indexOf(second);

		// swap between monitors 
		if (target != source) {
			final MonitorCellGrid updatedSource = source.withElement(sourceIndex, new GridViewHolder(targetViews.get(targetIndex)));
			final MonitorCellGrid updateTarget = target.withElement(targetIndex, new GridViewHolder(sourceViews.get(sourceIndex)));
			return layout.withElement(i1, updatedSource).withElement(i2, updateTarget);
		}

		// swap within same monitor
		return layout.withElement(i1, source.withElement(sourceIndex, new GridViewHolder(targetViews.get(targetIndex)))
				.withElement(targetIndex, new GridViewHolder(sourceViews.get(sourceIndex))));
	}
}

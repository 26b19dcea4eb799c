/*
 * Rebuilds the grids of a single monitor from its own cells. The cells are flattened and
 * partitioned, then cut back into consecutive runs sized by each grid's cell count. Each run is
 * wrapped in a new MonitorCellGrid, and a new layout with the same top-level grid is returned.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

final class RebuildLayoutOperation extends BaseLayoutOperation {

	RebuildLayoutOperation(final LayoutOperation.LayoutOperationChangeType changeType) {
		super(changeType);
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		// Only one monitor is supported; any other count throws IllegalArgumentException.
		Preconditions.checkArgument(layout.getMonitorCount() == 1);
		final List viewingGridSlots = VirtualMonitorUtils.flattenCells(layout.getElements());
		final List partitioned = VirtualMonitorUtils.partitionCells(viewingGridSlots);
		final List<MonitorCellGrid> elements = new ArrayList<>();
		int index = 0;
		for (final MonitorCellGrid element : layout.getElements()) {
			final Grid grid = element.getGrid();
			// For example, grids of 4 and 2 cells take the ranges [0,4) and [4,6) of the
			// partitioned list; subList returns views, not copies.
			final List subset = partitioned.subList(index, index + grid.getNumberOfCells());
			elements.add(new MonitorCellGrid(grid, subset, context.viewingArea));
			index += grid.getNumberOfCells();
		}
		return new MonitorGridLayout(layout.getGrid(), elements);
	}

}

/*
 * Sets the same grid on every monitor one at a time, each call building on the layout returned by
 * the previous one. A null grid is rejected before any change is made.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;

final class ReplaceAllGridsOperation extends BaseLayoutOperation {

	final Grid grid;

	ReplaceAllGridsOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Grid grid) {
		super(changeType);
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		Preconditions.checkNotNull(grid);
		// The monitor count is read once from the incoming layout.
		final int size = layout.getElements().size();
		MonitorGridLayout updatedLayout = layout;
		for (int i = 0; i < size; i++) {
			updatedLayout = updatedLayout.withMonitorGrid(i, grid, context.viewingArea);
		}
		return updatedLayout;
	}

}

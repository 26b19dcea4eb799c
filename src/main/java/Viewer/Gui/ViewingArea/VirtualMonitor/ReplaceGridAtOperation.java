/*
 * Sets the grid on the monitor at the stored index by delegating to the layout's withMonitorGrid
 * with the context's viewing area.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

final class ReplaceGridAtOperation extends BaseLayoutOperation {

	final int index;
	final Grid grid;

	ReplaceGridAtOperation(final LayoutOperation.LayoutOperationChangeType changeType, final int index, final Grid grid) {
		super(changeType);
		this.index = index;
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		return layout.withMonitorGrid(index, grid, context.viewingArea);
	}

}

/*
 * Builds a new layout from the grid and the context's viewing area via fromGrid; nothing from the
 * incoming layout is passed to it.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

final class ResetGridOperation extends BaseLayoutOperation {

	final Grid grid;

	ResetGridOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Grid grid) {
		super(changeType);
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		return VirtualMonitorUtils.fromGrid(grid, context.viewingArea);
	}

}

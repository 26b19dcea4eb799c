/*
 * Ignores the incoming layout and returns a new single-monitor layout built from the grid and the
 * context's viewing area.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

final class ReplaceGridOperation extends BaseLayoutOperation {

	final Grid grid;

	ReplaceGridOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Grid grid) {
		super(changeType);
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		return VirtualMonitorUtils.singleMonitor(grid, context.viewingArea);
	}

}

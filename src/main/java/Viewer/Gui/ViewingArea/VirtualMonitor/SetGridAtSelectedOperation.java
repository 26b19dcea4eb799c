/*
 * Sets the grid on the monitor whose index is context.column, and returns the layout unchanged
 * when the column is -1.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

final class SetGridAtSelectedOperation extends BaseLayoutOperation {

	final Grid grid;

	SetGridAtSelectedOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Grid grid) {
		super(changeType);
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		if (context.column == -1) {
			return layout;
		}
		return layout.withMonitorGrid(context.column, grid, context.viewingArea);
	}

}

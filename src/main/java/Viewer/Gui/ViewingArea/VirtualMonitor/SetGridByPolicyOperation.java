/*
 * Chooses an operation from context.layoutPolicy and applies it at once to the same layout and
 * context. SELECTED uses the set-at-selected-monitor operation; REPEAT and every other value
 * replace the grid on all monitors.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

final class SetGridByPolicyOperation extends BaseLayoutOperation {

	final Grid grid;

	SetGridByPolicyOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Grid grid) {
		super(changeType);
		this.grid = grid;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final LayoutOperation operation;
		switch (context.layoutPolicy) {
			case REPEAT:
				operation = LayoutOperations.replaceAllGrids(grid);
				break;
			case SELECTED:
				operation = LayoutOperations.setGridAtSelected(grid);
				break;
			// Any policy other than REPEAT or SELECTED falls back to the same behaviour as REPEAT.
			default:
				operation = LayoutOperations.replaceAllGrids(grid);
				break;
		}
		return operation.apply(layout, context);
	}

}

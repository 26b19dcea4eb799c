/*
 * Writes given element states into grid slots addressed by flat index, across every monitor grid.
 * It changes the slot objects in place and returns the same layout object it received.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.ViewingGridElementState;

import java.util.List;
import java.util.Map;

final class ApplyViewMapOperation extends BaseLayoutOperation {
	final Map<Integer, ViewingGridElementState> views;

	ApplyViewMapOperation(final LayoutOperation.LayoutOperationChangeType changeType, final Map<Integer, ViewingGridElementState> views) {
		super(changeType);
		this.views = views;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		// Returns early so an empty map never flattens the grid.
		if (views.isEmpty()) {
			return layout;
		}
		final List<GridSlot> slots = VirtualMonitorUtils.flattenViews(layout.getElements());
		for (final Map.Entry<Integer, ViewingGridElementState> entry : views.entrySet()) {
			final Integer key = entry.getKey();
			final ViewingGridElementState value = entry.getValue();
			// Each key must be inside the flattened slot list, or List.get throws before the
			// remaining entries are written.
			slots.get(key).setElementState(value);
		}
		return layout;
	}
}

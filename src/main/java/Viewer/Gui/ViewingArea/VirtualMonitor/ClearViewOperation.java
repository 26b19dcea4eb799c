/*
 * Closes the one slot at a flat index across all monitor grids and returns the same layout; only
 * that slot object changes.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;

import java.util.List;

final class ClearViewOperation extends BaseLayoutOperation {

	final int index;

	ClearViewOperation(final LayoutOperation.LayoutOperationChangeType changeType, final int index) {
		super(changeType);
		this.index = index;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final List<GridSlot> slots = VirtualMonitorUtils.flattenViews(layout.getElements());
		// An index outside the flattened slot list makes List.get throw before anything is closed.
		final GridSlot slot = slots.get(index);
		slot.close();
		return layout;
	}
}

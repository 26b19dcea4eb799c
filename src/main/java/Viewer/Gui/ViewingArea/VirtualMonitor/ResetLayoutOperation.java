/*
 * Resets every non-null slot and clears the context's image view. It then returns a newly created
 * layout with the same number of monitors, so the old slots are reset before they are replaced.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;

final class ResetLayoutOperation extends BaseLayoutOperation {

	ResetLayoutOperation(final LayoutOperation.LayoutOperationChangeType changeType) {
		super(changeType);
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		for (final GridSlot view : VirtualMonitorUtils.flattenViews(layout.getElements())) {
			if (view != null) {
				view.reset();
			}
		}
		context.imageView.clear();
		return VirtualMonitorUtils.createMonitors(layout.getMonitorCount(), context.viewingArea);
	}

}

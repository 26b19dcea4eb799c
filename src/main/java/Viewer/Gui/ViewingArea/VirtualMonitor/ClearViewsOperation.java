/*
 * Calls rebuild on each series view found among the layout's element states and skips null views.
 * The layout object itself is returned unchanged.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.SeriesView;

final class ClearViewsOperation extends BaseLayoutOperation {

	ClearViewsOperation(final LayoutOperation.LayoutOperationChangeType changeType) {
		super(changeType);
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		for (final SeriesView view : VirtualMonitorUtils.toViewers(VirtualMonitorUtils.getDatasets(layout))) {
			if (view != null) {
				view.rebuild();
			}
		}
		return layout;
	}
}

/*
 * Resets every slot in place, then gives each one a state for the default dataset with a new
 * default view description and the current order. Grids and monitor count are left as they are,
 * and the same layout object is returned.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.GridSlot;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;

final class ResetViewsOperation extends BaseLayoutOperation {

	ResetViewsOperation(final LayoutOperation.LayoutOperationChangeType changeType) {
		super(changeType);
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		for (final GridSlot slot : VirtualMonitorUtils.flattenViews(layout.getElements())) {
			// Reset comes first so each slot starts clean before it receives the new state.
			slot.reset();
			slot.setElementState(ViewingGridElementState.createForDatasetOrKeyImage(DatasetDefaults.getInstance(), new SeriesViewDescription(), StudyMatcher.CURRENT_ORDER));
		}
		return layout;
	}
}

/*
 * Puts a given dataset into one grid cell. A state for that cell is built from the dataset, the
 * placement and the current cell states, then installed through the view-map operation. A negative
 * index falls back to the row held in the context.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import com.google.common.base.Optional;

final class ApplyDatasetAtOperation extends BaseLayoutOperation {

	/**
	 * Flat cell index across all monitors; a negative value means the context row is used instead.
	 */
	final int index;
	final ImageDataset dataset;
	final SeriesViewDescription placement;

	ApplyDatasetAtOperation(final LayoutOperation.LayoutOperationChangeType changeType, final int index, final ImageDataset dataset, final SeriesViewDescription placement) {
		super(changeType);
		this.index = index;
		this.dataset = dataset;
		this.placement = placement;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		int index = this.index;
		// For example, an index of -1 with context.row 3 targets cell 3.
		if (index < 0) {
			index = context.row;
		}
		final Optional<ViewingGridElementState> result = VirtualMonitorUtils.createDatasetAt(index, dataset, placement, VirtualMonitorUtils.getDatasets(layout));
		// When createDatasetAt yields no state, the incoming layout is returned as is and no cell
		// is touched.
		if (!result.isPresent()) {
			return layout;
		}

		final ViewingGridElementState newValue = result.get();
		return LayoutOperations.setViewAt(index, newValue).apply(layout, context);
	}
}

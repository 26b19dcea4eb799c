/*
 * Puts the given error dataset into every cell whose series view is missing or shows a different
 * dataset, keeping each cell's own layout. The new states are collected in a map and installed
 * together through the view-map operation, so a cell already showing this dataset keeps its state.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ErrorDataset;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Map;

final class FillSeriesViewsOperation extends BaseLayoutOperation {

	final ErrorDataset series;

	FillSeriesViewsOperation(final LayoutOperation.LayoutOperationChangeType changeType, final ErrorDataset series) {
		super(changeType);
		this.series = series;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final List<ViewingGridElementState> states = VirtualMonitorUtils.getDatasets(layout);
		final Map<Integer, ViewingGridElementState> views = Maps.newHashMap();
		for (int i = 0; i < states.size(); i++) {
			final ViewingGridElementState state = states.get(i);
			final SeriesView view = state.getSeriesView();
			// Uses reference comparison, so only the very same dataset instance counts as already
			// filled in.
			if (view == null || view.getDataset() != this.series) {
				DebugUtilities.printTrace("Filling in SeriesView with error at grid index[" + i + "]");
				final Optional<ViewingGridElementState> newState = VirtualMonitorUtils.createDatasetAt(i, series, state.getLayout(), states);
				// Cells for which no state can be created are left out of the map and keep what
				// they had.
				if (newState.isPresent()) {
					views.put(i, newState.get());
				}
			}
		}
		return LayoutOperations.setViews(views).apply(layout, context);
	}
}

/*
 * Places a dataset in one cell with an order id chosen by orderIdFor from the dataset, the index
 * and the current cell states. A negative index uses the context row. A state is always created
 * and installed through setViewAt, with no case where nothing is built.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.worklist.integration.OrderId;

final class SetDatasetMixedOperation extends BaseLayoutOperation {

	final int index;
	final ImageDataset dataset;
	final SeriesViewDescription placement;

	SetDatasetMixedOperation(final LayoutOperation.LayoutOperationChangeType changeType, final int index, final ImageDataset dataset, final SeriesViewDescription placement) {
		super(changeType);
		this.index = index;
		this.dataset = dataset;
		this.placement = placement;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		int index = this.index;
		if (index < 0) {
			// For example, an index of -1 with context.row 2 targets cell 2.
			index = context.row;
		}
		final OrderId orderId = VirtualMonitorUtils.orderIdFor(dataset, index, VirtualMonitorUtils.getDatasets(layout));
		final ViewingGridElementState newValue = ViewingGridElementState.createForDataset(dataset, placement, orderId);
		return LayoutOperations.setViewAt(index, newValue).apply(layout, context);
	}

}

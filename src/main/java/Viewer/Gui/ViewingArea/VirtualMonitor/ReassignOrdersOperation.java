/*
 * Replaces each listed cell with a state for the default dataset that keeps the cell's layout but
 * carries a new order id. The order id is the given one or, when that is null, one resolved from
 * the default dataset and the cell's current state. All new states are installed together through
 * the view-map operation.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.DatasetDefaults;

import com.google.common.collect.Maps;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;

final class ReassignOrdersOperation extends BaseLayoutOperation {

	/**
	 * Raw list of Integer flat cell indices; each must be a valid index into the cell states.
	 */
	final List indices;
	final OrderId orderId;

	ReassignOrdersOperation(final LayoutOperation.LayoutOperationChangeType changeType, final List indices, final OrderId orderId) {
		super(changeType);
		this.indices = indices;
		this.orderId = orderId;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final List<ViewingGridElementState> states = VirtualMonitorUtils.getDatasets(layout);
		final Map<Integer, ViewingGridElementState> map = Maps.newHashMap();
		for (final Integer index : (List<Integer>) indices) {
			final ViewingGridElementState current = states.get(index);
			final OrderId newOrderId;
			if (orderId != null) {
				newOrderId = orderId;
			} else {
				// If the default dataset is empty or animated, this falls back to the cell's
				// existing order id, so that cell keeps its order.
				newOrderId = LayoutOperations.resolveDatasetOrderId(DatasetDefaults.getInstance(), current);
			}
			map.put(index, ViewingGridElementState.createForDatasetOrKeyImage(DatasetDefaults.getInstance(), current.getLayout(), newOrderId));
		}
		return LayoutOperations.setViews(map).apply(layout, context);
	}
}

/*
 * Shows either a whole series or one specific image in the cell at gridIndex. After the ids are
 * validated and the index is bounds-checked, an image id of NOT_USED selects the series path. On
 * that path the operation does nothing if the cell already holds that series key; otherwise it
 * resolves an order id and builds a study state. Any other image id builds an image state ordered
 * by the series' study. The new state is installed through setViewAt, and the completion action is
 * handed to the base operation.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Study;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Optional;

final class SetDatasetAtIndexOperation extends BaseLayoutOperation {

	final String seriesUid;
	final int seriesNumber;
	final PersistentImageId imageId;
	final int gridIndex;
	/**
	 * Element context for the new state, separate from the MonitorContext passed to apply.
	 */
	final ViewingGridElementContext context;
	final SeriesViewDescription placement;

	SetDatasetAtIndexOperation(
			final LayoutOperation.LayoutOperationChangeType changeType,
			final Optional<Runnable> completionAction,
			final String seriesUid,
			final int seriesNumber,
			final PersistentImageId imageId,
			final int gridIndex,
			final ViewingGridElementContext context,
			final SeriesViewDescription placement) {
		super(changeType, completionAction);
		this.seriesUid = seriesUid;
		this.seriesNumber = seriesNumber;
		this.imageId = imageId;
		this.gridIndex = gridIndex;
		this.context = context;
		this.placement = placement;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext monitorContext) {
		ImageDatasets.validate(seriesUid, seriesNumber, imageId);
		// The bound uses the layout's top-level grid; with 4 cells, index 3 is accepted and index
		// 4 throws IllegalArgumentException.
		final int numberOfCells = layout.getGrid().getNumberOfCells();
		Preconditions.checkArgument(gridIndex >= 0, "Grid index[" + gridIndex + "] cannot be negative");
		Preconditions.checkArgument(gridIndex < numberOfCells, "Cannot set a dataset at a grid index[" + gridIndex + "] " +
				"since it exceeds the upper bounds[" + numberOfCells + "]");

		ViewingGridElementState newState;
		if (imageId.equals(PersistentImageId.NOT_USED)) {
			final List<ViewingGridElementState> datasets = VirtualMonitorUtils.getDatasets(layout);
			// The cell already shows this series key, so the same layout is returned and no state
			// is rebuilt.
			if (LayoutOperations.isSameDataset(datasets, gridIndex, seriesUid, seriesNumber)) {
				return layout;
			}
			final Series series = monitorContext.session.findSeries(seriesUid);
			// If findSeries returns null, resolveOrderId yields CURRENT_ORDER. Otherwise the
			// cell's current state serves as the fallback order id.
			final OrderId orderId = LayoutOperations.resolveOrderId(series, seriesNumber, datasets.get(gridIndex));
			newState = ViewingGridElementState.createForStudy(
					context,
					new SeriesKey(seriesUid, seriesNumber),
					placement,
					orderId,
					monitorContext.studyInfo,
					monitorContext.session);
		} else {
			// The image path skips the same-dataset check, and its order id comes from the series'
			// study.
			final Study study = monitorContext.session.findSeries(seriesUid).getStudy();
			newState = ViewingGridElementState.createForImage(context, imageId, placement, new StudyOrderId(study), monitorContext.studyInfo);
		}
		return LayoutOperations.setViewAt(gridIndex, newState).apply(layout, monitorContext);
	}
}

/*
 * Puts a series into a cell. It builds a study state with the system element context, a series key
 * made from the series' UID and the stored index, and an order id resolved without a current
 * state. The state is installed at gridIndex through setViewAt.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;

final class SetStudyAtIndexOperation extends BaseLayoutOperation {

	final Series study;
	/**
	 * Series number used both for the SeriesKey and for the dataset lookup; gridIndex below is the
	 * target cell.
	 */
	final int index;
	final SeriesViewDescription placement;
	final int gridIndex;

	SetStudyAtIndexOperation(
			final LayoutOperation.LayoutOperationChangeType changeType,
			final Series study,
			final int index,
			final SeriesViewDescription placement,
			final int gridIndex) {
		super(changeType);
		this.study = study;
		this.index = index;
		this.placement = placement;
		this.gridIndex = gridIndex;
	}

	@Override
	public MonitorGridLayout apply(final MonitorGridLayout layout, final MonitorContext context) {
		final String seriesUid = study.getSeriesInstanceUid();
		// The current state is passed as null, so an empty or animated dataset yields
		// CURRENT_ORDER rather than the cell's existing order.
		final ViewingGridElementState newState = ViewingGridElementState.createForStudy(
				ViewingGridElementContext.SYSTEM,
				new SeriesKey(seriesUid, index),
				placement,
				LayoutOperations.resolveOrderId(study, index, null),
				context.studyInfo,
				context.session);
		return LayoutOperations.setViewAt(gridIndex, newState).apply(layout, context);
	}
}

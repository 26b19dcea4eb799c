/*
 * Static factory for layout operations. Each method picks an operation class and tags it with a
 * change type: grid structure, data, or mixed. Callers apply the returned operation later by
 * passing a layout and a monitor context to apply. The package helpers at the end are shared by
 * several operations: they test whether a cell already shows a series and choose the order id for
 * a new cell state.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import static Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType.DATA_CHANGE;
import static Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType.GRID_STRUCTURE_CHANGE;
import static Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperation.LayoutOperationChangeType.MIXED_CHANGE;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaMarker;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class LayoutOperations {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LayoutOperations() {
		// empty constructor
	}

	/**
	 * The operation ignores the current layout and builds a single monitor from the grid.
	 */
	public static final LayoutOperation replaceGrid(final Grid grid) {
		return new ReplaceGridOperation(GRID_STRUCTURE_CHANGE, grid);
	}

	/**
	 * The same grid is set on every monitor in turn.
	 */
	public static final LayoutOperation replaceAllGrids(final Grid grid) {
		return new ReplaceAllGridsOperation(GRID_STRUCTURE_CHANGE, grid);
	}

	/**
	 * Targets only the monitor at the given index.
	 */
	public static LayoutOperation replaceGridAt(final int index, final Grid grid) {
		return new ReplaceGridAtOperation(GRID_STRUCTURE_CHANGE, index, grid);
	}

	/**
	 * The operation discards the current layout and rebuilds it from the grid via fromGrid.
	 */
	public static LayoutOperation resetGrid(final Grid grid) {
		return new ResetGridOperation(GRID_STRUCTURE_CHANGE, grid);
	}

	/**
	 * Targets the monitor at context.column; a column of -1 leaves the layout unchanged.
	 */
	public static LayoutOperation setGridAtSelected(final Grid grid) {
		return new SetGridAtSelectedOperation(GRID_STRUCTURE_CHANGE, grid);
	}

	/**
	 * Decided at apply time from context.layoutPolicy.
	 */
	public static LayoutOperation setGridByPolicy(final Grid grid) {
		return new SetGridByPolicyOperation(GRID_STRUCTURE_CHANGE, grid);
	}

	public static LayoutOperation clearViews() {
		return new ClearViewsOperation(DATA_CHANGE);
	}

	/**
	 * Applying it requires exactly one monitor, otherwise it throws IllegalArgumentException.
	 */
	public static LayoutOperation rebuildLayout() {
		return new RebuildLayoutOperation(DATA_CHANGE);
	}

	/**
	 * The list must have one entry per slot, and its non-null entries must be restore states.
	 */
	public static LayoutOperation assignViews(final List<ViewingAreaMarker> layout) {
		return new AssignViewsOperation(DATA_CHANGE, layout);
	}

	/**
	 * Tagged MIXED_CHANGE, unlike swapViews below, which is tagged DATA_CHANGE.
	 */
	public static LayoutOperation swapCells(final int source, final int target) {
		return new SwapCellsOperation(MIXED_CHANGE, source, target);
	}

	public static LayoutOperation swapViews(final SeriesView source, final SeriesView target) {
		return new SwapViewsOperation(DATA_CHANGE, source, target);
	}

	public static LayoutOperation resetViews() {
		return new ResetViewsOperation(DATA_CHANGE);
	}

	/**
	 * Wraps the single pair in a map, so setViewAt(2, s) behaves exactly like setViews with the
	 * map {2: s}.
	 */
	public static LayoutOperation setViewAt(final int gridIndex, final ViewingGridElementState view) {
		return setViews(ImmutableMap.of(gridIndex, view));
	}

	/**
	 * Keys are flat slot indices across all monitors.
	 */
	public static LayoutOperation setViews(final Map<Integer, ViewingGridElementState> views) {
		return new ApplyViewMapOperation(DATA_CHANGE, views);
	}

	public static LayoutOperation clearViewAt(final int index) {
		return new ClearViewOperation(DATA_CHANGE, index);
	}

	public static LayoutOperation resetLayout() {
		return new ResetLayoutOperation(DATA_CHANGE);
	}

	/**
	 * Same as the overload below with an empty completion action.
	 */
	public static LayoutOperation setDatasetAt(
			final int gridIndex,
			final String seriesUid,
			final int seriesNumber,
			final PersistentImageId imageId,
			final SeriesViewDescription layout,
			final ViewingGridElementContext context) {
		return setDatasetAt(gridIndex, seriesUid, seriesNumber, imageId, layout, context, Optional.empty());
	}

	/**
	 * The completion action goes to the base operation. An imageId of NOT_USED selects the
	 * whole-series path; any other id shows that one image.
	 */
	public static LayoutOperation setDatasetAt(
			final int gridIndex,
			final String seriesUid,
			final int seriesNumber,
			final PersistentImageId imageId,
			final SeriesViewDescription layout,
			final ViewingGridElementContext context,
			final Optional<Runnable> completionAction) {
		return new SetDatasetAtIndexOperation(DATA_CHANGE, completionAction,
				seriesUid, seriesNumber, imageId, gridIndex, context, layout);
	}

	public static LayoutOperation fillSeriesViews(final ErrorDataset dataset) {
		return new FillSeriesViewsOperation(DATA_CHANGE, dataset);
	}

	/**
	 * A null newOrder makes each cell's order id resolve from the default dataset and its current
	 * state.
	 */
	public static LayoutOperation reassignOrders(final List<Integer> indices, final OrderId newOrder) {
		return new ReassignOrdersOperation(DATA_CHANGE, indices, newOrder);
	}

	public static LayoutOperation setDatasetByIndex(final int index, final ImageDataset dataset, final SeriesViewDescription newLayout) {
		return new ApplyDatasetAtOperation(DATA_CHANGE, index, dataset, newLayout);
	}

	public static LayoutOperation setStudyAt(final int gridIndex, final Series study, final int index, final SeriesViewDescription layout) {
		return new SetStudyAtIndexOperation(DATA_CHANGE, study, index, layout, gridIndex);
	}

	public static LayoutOperation setDatasetMixed(final int gridIndex, final ImageDataset dataset, final SeriesViewDescription layout) {
		return new SetDatasetMixedOperation(MIXED_CHANGE, gridIndex, dataset, layout);
	}

	/**
	 * Returns false instead of throwing when gridIndex is out of range; for example, with 5 cells
	 * an index of 5 or -1 gives false. A null cell state also gives false. Otherwise it compares
	 * the cell's study key with a SeriesKey built from the UID and the number.
	 */
	static boolean isSameDataset(final List<ViewingGridElementState> datasets, final int gridIndex, final String seriesUid, final int seriesNumber) {
		if (gridIndex >= 0 && gridIndex < datasets.size()) {
			final ViewingGridElementState dataset = datasets.get(gridIndex);
			return dataset != null && dataset.getStudy().equals(new SeriesKey(seriesUid, seriesNumber));
		}
		return false;
	}

	/**
	 * A null series yields CURRENT_ORDER. Otherwise the dataset with the given number is looked up
	 * and passed on to resolveDatasetOrderId.
	 */
	static OrderId resolveOrderId(final Series series, final int seriesNumber, final ViewingGridElementState currentDataset) {
		if (series == null) {
			return StudyMatcher.CURRENT_ORDER;
		}

		final ImageDataset dataset = series.getDataset(seriesNumber);
		return resolveDatasetOrderId(dataset, currentDataset);
	}

	/**
	 * Checks in order: a non-empty, non-animated dataset gives an order id from its series header;
	 * otherwise a non-null current state supplies its own order id; otherwise CURRENT_ORDER. The
	 * dataset must not be null, since isEmpty is called on it first.
	 */
	static OrderId resolveDatasetOrderId(final ImageDataset dataset, final ViewingGridElementState currentDataset) {
		if (!dataset.isEmpty() && !dataset.isAnimated()) {
			return new StudyOrderId(dataset.getSeriesHeader());
		} else if (currentDataset != null) {
			return currentDataset.getOrderId();
		}
		return StudyMatcher.CURRENT_ORDER;
	}
}

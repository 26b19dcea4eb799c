/*
 * Sets a viewing area up for a layout protocol and places series into its grid cells. Construction
 * works in a fixed order: it sizes the virtual monitors and replaces their grids in one operation,
 * stamps each grid cell with an order id, then sets linked stacking, reference lines, the frame
 * extender's selection flag and optional report display. Cells are addressed through the virtual
 * monitor's forward index function, which maps layout cell indices onto positions in the viewing
 * area's cell array. Subclasses supply the reaction to added or removed studies, and frame,
 * session and layout manager are all reached through the viewing area's main frame, which must be
 * a ViewingFrame.
 */
package Viewer.Layout;

import MelvaVo.ChronologyTags;
import MelvaVo.ScrollerReferenceLines;
import MelvaVo.ViewReportsFeature;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Session.MainframeSession;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.dicomstorage.StackingDebugLog;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLayoutStrategy implements StudyListener {

	protected final LayoutProtocol layout;
	protected final ViewingArea viewingArea;

	/**
	 * Both arguments must be non-null; applyLayout runs before setupFrame, so the grids and order
	 * ids are in place when frame settings and reports are applied.
	 */
	public AbstractLayoutStrategy(LayoutProtocol layout, ViewingArea viewingArea) {
		this.layout = Preconditions.checkNotNull(layout);
		this.viewingArea = Preconditions.checkNotNull(viewingArea);
		applyLayout();
		setupFrame();
	}

	/**
	 * Always starts with a view reset; a grid reset is added only when the requested monitor count
	 * differs, e.g. current 2 and requested 1 adds resetGrid with new Grid(1, 1), while 2 and 2
	 * returns the view reset alone.
	 */
	private LayoutOperationBuilder createMonitorGrid(int newMonitorCount) {
		int currentMonitorCount = viewingArea.getLayout().getMonitorCount();
		LayoutOperationBuilder builder = LayoutOperationBuilder.builder()
				.compose(LayoutOperations.resetViews());
		if (newMonitorCount == currentMonitorCount) {
			return builder;
		}
		DebugUtilities.printTrace("Setup the virtual monitor count to[" + newMonitorCount
				+ "] to match the layout configuration. The actual virtual monitor count is ["
				+ currentMonitorCount + "]");
		return builder.compose(LayoutOperations.resetGrid(new Grid(1, newMonitorCount)));

	}

	private void applyLayout() {
		int monitorCount = getMonitorCount();
		LayoutOperationBuilder builder = createMonitorGrid(monitorCount);
		Grid grid = ScreenGridUtilities.createGridWithColumns(monitorCount, layout.getGrid());
		// The grid replacement is composed onto the reset builder and the whole sequence is
		// applied as one operation; order ids are written afterwards, through the forward index
		// function read once the new grids are applied.
		viewingArea.getVirtualMonitor()
				.applyOperation(builder.compose(LayoutOperations.replaceAllGrids(grid)).build());
		applyOrderIds();
	}

	private int getMonitorCount() {
		AbstractMainframe mainFrame = viewingArea.getMainFrame();
		int monitorCount = mainFrame.getViewingAreaFactory().getLayoutMode();
		Study currentStudy = ((ViewingFrame) mainFrame).getLayoutManager().getCurrentStudy();

		// Ultrasound with a single-cell layout is forced onto one virtual monitor whatever the
		// layout mode says, e.g. layout mode 2 with a 1-cell ultrasound protocol returns 1 and
		// traces the override; with no current study the layout mode is used as is.
		if (currentStudy != null && LogicalModality.ULTRASOUND.equals(currentStudy.getModality())
				&& layout.getGrid().getNumberOfCells() == 1) {
			if (monitorCount != 1) {
				DebugUtilities.printTrace("AbstractLayoutStrategy:  Forces 1 virtual monitor(instead of"
						+ monitorCount + ") for modality[" + LogicalModality.ULTRASOUND + "]");
			}
			return 1;
		}
		return monitorCount;
	}

	private void applyOrderIds() {
		List<LayoutSeriesEntry> cells = layout.getGridCells();
		ViewingGridElementState[] cellArray = viewingArea.getCellArray();

		Function<Integer, Integer> indexMap = viewingArea.getVirtualMonitor().getForwardIndexFunction();
		for (int index = 0; index < cells.size(); index++) {
			LayoutSeriesEntry cell = cells.get(index);
			// NOTE: The virtual monitors might be different to the actual cell size.
			int forwardIndex = indexMap.apply(index);
			// Prior cells share the PRIOR_ORDER marker; every other cell gets the layout manager's
			// current order id.
			OrderId orderId = cell.isPrior() ? StudyMatcher.PRIOR_ORDER : getLayoutState().getCurrentOrderId();
			cellArray[forwardIndex].setOrderId(orderId);
		}
	}

	@Override
	public abstract void onStudyAdded(Series series);

	/**
	 * Not a pure query: countPlacedBefore opens every frame of the series in a free slot and
	 * counts those that landed inside the protocol's own cells.
	 */
	@Override
	public int getStudyPosition(Series series) {
		return countPlacedBefore(series, layout.getGridCellCount());
	}

	/**
	 * Returns -1 when the key is already shown or no slot is found; otherwise opens the key
	 * through the layout manager's current strategy with USER context and returns that slot.
	 */
	protected int assignToFreeSlot(SeriesKey seriesKey) {
		if (viewingArea.indexOfStudy(seriesKey) >= 0) {
			return -1;
		}
		int insertAt = findInsertionSlot(viewingArea.getVirtualMonitor());
		if (insertAt == -1) {
			return -1;
		}
		getLayoutState().getLayoutStrategy().openSeries(insertAt, seriesKey, ViewingGridElementContext.USER);
		return insertAt;
	}

	/**
	 * Find first empty slot after the last occupied
	 * 
	 * @param monitor
	 *            to search within
	 * @return -1 if not empty slot to be found after the last occupied
	 */
	private static int findInsertionSlot(VirtualMonitorLayoutApi monitor) {
		List<ViewingGridElementState> cellArray = monitor.getDatasets();
		Function<Integer, Integer> indexMapper = monitor.getForwardIndexFunction();
		// Scanning from the end means only the slot right after the last occupied cell is offered;
		// e.g. with four slots where only mapped 0 and 1 are filled, indices 3 and 2 are skipped,
		// index 1 hits and indexMapper(2) is returned. If the last slot is filled, or every slot
		// is null or empty, the result is -1.
		for (int index = cellArray.size() - 1; index >= 0; index--) {
			ViewingGridElementState cell = cellArray.get(indexMapper.apply(index));
			if (cell == null || cell.getStudy().equals(SeriesKey.EMPTY_KEY)) {
				continue;
			}
			// return the mapped index of the slot after the last occupied cell
			if (index + 1 < cellArray.size()) {
				return indexMapper.apply(index + 1);
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Each frame gets its own SeriesKey of series UID and frame number; e.g. three frames placed
	 * at 2, 5 and nowhere (-1) with limit 4 count 1.
	 */
	protected int countPlacedBefore(Series series, int limit) {
		int count = 0;
		for (int frame = 0; frame < series.getFrameCount(); frame++) {
			int index = assignToFreeSlot(new SeriesKey(series.getSeriesInstanceUid(), frame));
			if (index >= 0 && index < limit) {
				count++;
			}
		}
		return count;
	}

	@Override
	public abstract void onStudyRemoved(Series series);

	protected void setupFrame() {
		List<SeriesViewDescription> views = new ArrayList<>();
		for (int index = 0; index < layout.getSeriesViewCount(); index++) {
			views.add(layout.getSeriesView(index));
		}
		updateLinkedStacking(getMainFrame(), views);

		// The extender is optional; when present its selected flag takes usesCustomSetting, which
		// is false unless a subclass overrides it.
		AdvancedLayoutFrameExtender extender = getMainFrame().getFrameExtender(AdvancedLayoutFrameExtender.class);
		if (extender != null) {
			extender.setLayoutSelected(usesCustomSetting());
		}

		if (layout.isShowReport()) {
			applyLinkedStacking();
		}
	}

	public static void updateLinkedStacking(ViewingFrame frame, List<SeriesViewDescription> views) {
		// Each flag turns on if any single view asks for it, and an empty list turns both off;
		// e.g. 3D cursor [false, true] with reference lines [false, false] enables linked stacking
		// and hides reference lines.
		boolean enableLinkedStacking = false;
		boolean showReferenceLine = false;
		for (SeriesViewDescription view : views) {
			if (view.isShow3DCursor()) {
				enableLinkedStacking = true;
			}
			if (view.isReferenceLinesEnabled()) {
				showReferenceLine = true;
			}
		}

		MainframeSession session = frame.getViewingSession();
		StackingDebugLog.trace((enableLinkedStacking ? "Enabling" : "Disabling")
				+ " auto linked stacking from updateLinkedStackingScrollerReferenceLines().");
		session.setAutoLinkedStacking(enableLinkedStacking);

		ScrollerReferenceLines.update(frame, showReferenceLine);
		// The scrollers follow the stacking and reference line changes.
		session.getSessionHandler().refreshScrollers();
	}

	private void applyLinkedStacking() {
		ViewReportsFeature.openStudyReports(getMainFrame(), getCurrentStudy());
	}

	protected boolean usesCustomSetting() {
		return false;
	}

	protected ViewerSession getSession() {
		return getMainFrame().getSession();
	}

	protected MainframeSession getSessionWrapper() {
		return getMainFrame().getViewingSession();
	}

	protected ViewingFrame getMainFrame() {
		return (ViewingFrame) viewingArea.getMainFrame();
	}

	private StudyLayoutManager getLayoutState() {
		return getMainFrame().getLayoutManager();
	}

	protected Study getCurrentStudy() {
		return getLayoutState().getCurrentStudy();
	}

	protected Study getReferenceStudy() {
		// Looks up the study tagged FIRST_PRIOR in the default assignment of the applied timeline.
		return getLayoutState().getAppliedTimeline().getDefaultAssignment().findSeriesFor(ChronologyTags.FIRST_PRIOR);
	}

}

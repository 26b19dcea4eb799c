/*
 * Carries out layout operations directly on the frame's viewing area and reports HANDLED for every
 * one, so it serves as the final fallback the dispatcher calls when no added strategy claims an
 * operation. Monitor and image-view grids, swaps and series placement go straight to the viewing
 * area, series view or layout utilities, while navigation is routed by direction to the image
 * navigator or the layout manager. A LayoutStateStore built from the frame's preference node is
 * shared by the zoom toggle, left/right navigation and reset.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Gui.ViewingArea.LayoutCallback;
import Viewer.Gui.ViewingArea.LayoutStateStore;
import Viewer.Gui.ViewingArea.OneUpLayout;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Default implementation of ViewingAreaLayoutStrategy, which performs the layout operations directly on the
 * viewing area of the ViewingFrame.
 */
public class DefaultLayoutStrategy implements ViewingAreaLayoutStrategy {
    /**
     * The ViewingFrame object which the methods in this class work with.
     */
    private final ViewingFrame mainframe;
    /**
     * Layout state kept across calls: fed the current area before left/right steps, used by the
     * one-up zoom toggle and cleared by reset.
     */
    private final LayoutCallback layoutHelper;

    /**
     * Create the default strategy with the passed in ViewingFrame.
     * @param inputMainframe The mainframe to operate on with this class.
     */
    public DefaultLayoutStrategy(ViewingFrame inputMainframe) {
        // Fails fast with a NullPointerException on a null frame; the next line also reads the
        // frame's preferences.
        mainframe = Preconditions.checkNotNull(inputMainframe);
        layoutHelper = new LayoutStateStore(inputMainframe.getPreferences().getPreferenceNode());
    }

    @Override
    public LayoutStrategyResult setMonitorLayout(SeriesView selectedSeriesView, Grid grid) {
        mainframe.getViewingArea().getVirtualMonitor().applyOperation(LayoutOperations.setGridByPolicy(grid));

        // Runs after the grid change so the filling works on the monitor's new cell layout.
        CellLayoutUtils.fillMonitors(mainframe.getViewingArea());
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult setImageViewLayout(SeriesView selectedSeriesView, Grid grid, boolean showKeyImage) {
        selectedSeriesView.setGrid(grid, showKeyImage);
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult swapSeriesViews(SeriesView series1, SeriesView series2) {
        getMainframe().getViewingArea().swapSeriesViews(series1, series2);
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult putSeriesAtLocation(Series newSeries, int monitorIndex, PersistentImageId initialImageId, 
            int seriesViewIndex, SeriesViewDescription description, ViewingGridElementContext context) {
        // The series is registered with its monitor index and initial image before showSeriesAt
        // places it at seriesViewIndex.
        ImageDatasets.registerSeries(newSeries.getSeriesInstanceUid(), monitorIndex, initialImageId);

        LayoutManagerUtilities.showSeriesAt(getMainframe(), seriesViewIndex, newSeries, monitorIndex, initialImageId,
                description, context);

        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult toggleZoomLayout(SeriesView seriesView) {
            // Toggles the one-up view of this series view, passing the shared state store along.
            OneUpLayout.applyOneUp(seriesView, layoutHelper);
            return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult navigate(SeriesView seriesView, LayoutNavigation operation) {
        // Each direction maps to one helper and every branch returns HANDLED; for example HOME
        // scrolls to the first slice and PAGE_DOWN steps to the next study.
        switch (operation) {
            case UP:
                return navigateUp(seriesView);
            case DOWN:
                return navigateDown(seriesView);
            case LEFT:
                return navigateLeft();
            case RIGHT:
                return navigateRight();
            case PAGE_UP:
                return navigatePageUp(seriesView);
            case PAGE_DOWN:
                return navigatePageDown(seriesView);
            case HOME:
                return navigateHome(seriesView);
            case END:
                return navigateEnd(seriesView);
            case NEXT_PRIOR:
            case PREVIOUS_PRIOR:
                // nothing to do for these, but they must not throw the exception below
                return LayoutStrategyResult.HANDLED;
        }
        
        // Reached only for a value with no case above; with the enum shown every constant has one,
        // and a null operation fails in the switch with a NullPointerException.
        throw new IllegalArgumentException("Unknown LayoutNavigation: " + operation
            + ". The default strategy should handle all LayoutNavigation types");
    }

    @Override
    public void removed() {
        // Signals misuse: the dispatcher keeps this strategy apart from its removable list.
        throw new IllegalStateException("Default Strategy should never be removed or closed."); 
    }


    @Override
    public void reset() {
        // Only the shared layout state is cleared here; the viewing area itself is not touched.
        layoutHelper.onLayoutReset();
    }

    private static LayoutStrategyResult navigateUp(SeriesView seriesView) {
        // An empty dataset in the current image view means there is no page to step through, so
        // the call is skipped but still reported as HANDLED.
        if (!seriesView.getCurrentImageView().getDataset().isEmpty()) {
            ImageNavigator.stepBackOnePage(seriesView, Originator.USER);
        }
        return LayoutStrategyResult.HANDLED;
    }

    private static LayoutStrategyResult navigateDown(SeriesView seriesView) {
        if (!seriesView.getCurrentImageView().getDataset().isEmpty()) {
            ImageNavigator.stepForwardOnePage(seriesView, Originator.USER);
        }
        return LayoutStrategyResult.HANDLED;
    }

    private static LayoutStrategyResult navigateHome(SeriesView seriesView) {
        ImageNavigator.scrollToFirstSlice(seriesView, Originator.USER);
        return LayoutStrategyResult.HANDLED;
    }

    private static LayoutStrategyResult navigateEnd(SeriesView seriesView) {
        ImageNavigator.scrollToLastSlice(seriesView, Originator.USER);
        return LayoutStrategyResult.HANDLED;
    }

    /**
     * Hands the current viewing area to the state store before the layout manager moves to its
     * next step, so the state reflects the area as it was before the move; navigateLeft does the
     * same before stepping back.
     */
    private LayoutStrategyResult navigateRight() {
        this.layoutHelper.onAreaChanged(mainframe.getViewingArea());
        getMainframe().getLayoutManager().nextStep();
        return LayoutStrategyResult.HANDLED;
    }
    
    private LayoutStrategyResult navigateLeft() {
        this.layoutHelper.onAreaChanged(mainframe.getViewingArea());
        getMainframe().getLayoutManager().previousStep();
        return LayoutStrategyResult.HANDLED;
    }
    
    /**
     * PAGE_DOWN moves to the next study and PAGE_UP, below, to the previous one; neither checks
     * for an empty dataset.
     */
    private static LayoutStrategyResult navigatePageDown(SeriesView seriesView) {
        ImageNavigator.stepToNextStudy(seriesView);
        return LayoutStrategyResult.HANDLED;
    }
    
    private static LayoutStrategyResult navigatePageUp(SeriesView seriesView) {
        ImageNavigator.stepToPreviousStudy(seriesView);
        return LayoutStrategyResult.HANDLED;
    }

    private ViewingFrame getMainframe() {
        return mainframe;
    }

}

package Viewer.Gui.ViewingArea;

import java.util.List;

/**
 * A saved monitor layout that reapplies states captured from another layout, paired by position.
 */
public interface LayoutState {

    /**
     * @return the monitor index.
     */
    int getMonitorIndex();

    /**
     * Restores the state using the proposed zoomed series states.
     *
     * @param zoomedSeriesStates the states from the zoomed layout to copy into the seriesStates
     */
    void restoreLayout(final List<SeriesViewState> zoomedSeriesStates);
}

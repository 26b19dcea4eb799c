/*
 * Carries a grid cell index of a virtual monitor layout together with a series key and a reset
 * flag, with the layout itself as the event source.
 */
package Viewer.Event;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.StudyInfo.SeriesKey;

public class GridIndexEvent extends EventObject {

    private final int gridIndex;
    private final SeriesKey dataset;
    private final boolean resetRequested;
    /**
     * Holds the same object as the event source, kept under its interface type so getMonitor needs
     * no cast.
     */
    private final VirtualMonitorLayoutApi monitor;

    public GridIndexEvent(
        final VirtualMonitorLayoutApi layout,
        final int gridIndex,
        final SeriesKey dataset,
        final boolean resetRequested) {
        super(layout);

        monitor = layout;
        this.gridIndex = gridIndex;
        this.dataset = dataset;
        this.resetRequested = resetRequested;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public SeriesKey getDataset() {
        return dataset;
    }

    public boolean isResetRequested() {
        return resetRequested;
    }

    public VirtualMonitorLayoutApi getMonitor() {
        return monitor;
    }

    /**
     * Overrides only to call the superclass, so it still returns the layout given to the
     * constructor.
     */
    @Override
    public Object getSource() {
        return super.getSource();
    }

    @Override
    public String toString() {
        // Only the index and series key are printed; the reset flag and the layout are left out of
        // the text.
        return new ToStringBuilder(this)
            .append("GridIndex", gridIndex)
            .append("NewDataset", dataset)
            .toString();
    }
}

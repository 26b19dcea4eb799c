/*
 * Names a dataset and the series view holding it, fired from a viewing frame; the view may be
 * null, which hasDataset reports so listeners can check before calling getDataset.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class DatasetSelectionEvent extends EventObject {
    private final String name;
    private final SeriesView dataset;

    public DatasetSelectionEvent(final ViewingFrame source, final String name, final SeriesView dataset) {
        super(source);
        this.name = name;
        this.dataset = dataset;
    }

    public String getName() {
        return name;
    }

    public SeriesView getDataset() {
        return dataset;
    }

    public boolean hasDataset() {
        return dataset != null;
    }
}

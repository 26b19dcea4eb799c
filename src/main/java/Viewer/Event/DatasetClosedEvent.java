/*
 * Closing variant of DatasetSelectionEvent; it adds only its type, so listeners can tell closing
 * apart.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

public class DatasetClosedEvent extends DatasetSelectionEvent {

    public DatasetClosedEvent(ViewingFrame source, String name, SeriesView seriesView) {
        super(source, name, seriesView);
    }
}

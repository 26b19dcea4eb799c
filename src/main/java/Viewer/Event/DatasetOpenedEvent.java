/*
 * Opening variant of DatasetSelectionEvent; it adds only its type, so listeners can tell opening
 * apart.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

public class DatasetOpenedEvent extends DatasetSelectionEvent {

    public DatasetOpenedEvent(ViewingFrame source, String name, SeriesView seriesView) {
        super(source, name, seriesView);
    }

}

/*
 * Event sourced from a mainframe that carries a series view, read back through getViewingArea; the
 * view is stored as given, unchecked.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class ViewingAreaChangeEvent extends EventObject {
    private final SeriesView viewingArea;

    public ViewingAreaChangeEvent(final AbstractMainframe formerFrame, final SeriesView nextView) {
        super(formerFrame);
        viewingArea = nextView;
    }

    public SeriesView getViewingArea() {
        return viewingArea;
    }
}

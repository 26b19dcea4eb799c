/*
 * Reports a series view chosen within a mainframe; the frame is the event source, and the view is
 * kept in its own field.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class ViewingAreaSelectionEvent extends EventObject {
    private final SeriesView viewingArea;

    public ViewingAreaSelectionEvent(final AbstractMainframe formerFrame, final SeriesView nextView) {
        super(formerFrame);
        viewingArea = nextView;
    }

    /**
     * The cast matches the constructor's parameter type, so it cannot fail.
     */
    public AbstractMainframe getMainframe() {
        return (AbstractMainframe)getSource();
    }

    public SeriesView getViewingArea() {
        return viewingArea;
    }
}

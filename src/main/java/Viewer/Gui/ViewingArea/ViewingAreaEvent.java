/*
 * Event whose source is the viewing frame it was created for.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class ViewingAreaEvent extends EventObject {

    public ViewingAreaEvent(final ViewingFrame viewingFrame) {
        super(viewingFrame);
    }
}

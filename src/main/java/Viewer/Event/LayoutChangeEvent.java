/*
 * Event announcing a LayoutStepSource for a ViewingFrame; the frame is the event source.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutStepSource;

import java.util.EventObject;

public class LayoutChangeEvent extends EventObject {

    private final LayoutStepSource layout;

    public LayoutChangeEvent(ViewingFrame source, LayoutStepSource layout) {
        super(source);
        this.layout = layout;
    }

    public ViewingFrame getFrame() {
        // The cast holds because the only constructor accepts a ViewingFrame as its source.
        return (ViewingFrame) getSource();
    }

    public LayoutStepSource getLayout() {
        return layout;
    }
}

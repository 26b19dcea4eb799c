/*
 * Event sourced from a viewing frame; getMainframe casts the source back, as the constructor
 * accepts only a ViewingFrame.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class MainframeSourceEvent extends EventObject {

    public MainframeSourceEvent(ViewingFrame source) {
        super(source);
    }

    public ViewingFrame getMainframe() {
        return (ViewingFrame)getSource();
    }

}

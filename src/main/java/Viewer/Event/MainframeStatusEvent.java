/*
 * Event sourced from a mainframe with no data of its own; getMainframe casts the source back to
 * that frame.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.util.EventObject;

public class MainframeStatusEvent extends EventObject {

    public MainframeStatusEvent(AbstractMainframe source) {
        super(source);
    }

    public AbstractMainframe getMainframe() {
        return (AbstractMainframe)getSource();
    }

}

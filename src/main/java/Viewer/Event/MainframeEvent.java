/*
 * Event sourced from a mainframe; getMainframe casts the source back, which cannot fail since the
 * constructor takes only an AbstractMainframe.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.util.EventObject;

public class MainframeEvent extends EventObject {

    public MainframeEvent(final AbstractMainframe formerFrame) {
        super(formerFrame);
    }

    public AbstractMainframe getMainframe() {
        return (AbstractMainframe)getSource();
    }

}

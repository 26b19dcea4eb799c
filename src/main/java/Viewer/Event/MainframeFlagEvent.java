/*
 * Carries one boolean from a mainframe to listeners; getMainframe casts the source back to the
 * frame given at construction.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.util.EventObject;

public class MainframeFlagEvent extends EventObject {
    private final boolean flag;

    public MainframeFlagEvent(final AbstractMainframe formerFrame, final boolean flag) {
        super(formerFrame);
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public AbstractMainframe getMainframe() {
        return (AbstractMainframe)getSource();
    }
}

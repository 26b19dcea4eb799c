package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import java.util.EventObject;

/**
 * Contains a source that indicates who changes the mode.
 */
public class ModeChangeEvent extends EventObject {

    /**
     * The window must be non-null, since getFrame casts the source back.
     */
    public ModeChangeEvent(AbstractMainFrame source) {
        super(source);
    }

    public AbstractMainFrame getFrame() {
        return (AbstractMainFrame)getSource();
    }
}

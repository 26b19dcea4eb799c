/*
 * Carries one boolean from a viewing frame to listeners; isCleared is simply the negation of
 * isFlag.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class BooleanFlagEvent extends EventObject {
    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;

    private final boolean flag;

    public BooleanFlagEvent(final ViewingFrame source, final boolean flag) {
        super(source);
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isCleared() {
        return !flag;
    }

    /**
     * The cast cannot fail, since the constructor accepts only a ViewingFrame as source.
     */
    public ViewingFrame getView() {
        return (ViewingFrame)getSource();
    }

}

/*
 * Describes a change in a viewing frame's view-link mode, holding the old and new mode, each with
 * its own flag, plus two more flags, firstFlag and secondFlag.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.util.EventObject;

public class ViewLinkChangeEvent extends EventObject {

    private final ViewLinkMode oldMode;
    private final ViewLinkMode newMode;
    private final boolean oldFlag;
    private final boolean newFlag;
    private final boolean firstFlag;
    private final boolean secondFlag;

    /**
     * Argument order differs from field order: old mode and flag first, then new mode and flag,
     * then the two extra flags; swapping the booleans still compiles.
     */
    public ViewLinkChangeEvent(final ViewingFrame mainframe, final ViewLinkMode oldMode, final boolean oldFlag,
                               final ViewLinkMode newMode, final boolean newFlag, final boolean firstFlag,
                               final boolean secondFlag) {
        super(mainframe);
        this.oldMode = oldMode;
        this.oldFlag = oldFlag;
        this.newMode = newMode;
        this.newFlag = newFlag;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public String toString() {
        // Prints only the mode change, as old -> new after the class name and identity hash; none
        // of the four flags appear.
        return getClass().getName() + '@' + hashCode() + ": " + oldMode + " -> " + newMode;
    }

    public ViewLinkMode getNewMode() {
        return newMode;
    }

    public ViewLinkMode getOldMode() {
        return oldMode;
    }

    public boolean getNewFlag() {
        return newFlag;
    }

    public boolean getOldFlag() {
        return oldFlag;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }
}

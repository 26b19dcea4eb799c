/*
 * Reports a 3D cursor move in an image view, holding its start and end locations; toString prints
 * source, start and end in that order.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;

import java.util.EventObject;

public class Cursor3DMoveEvent extends EventObject {

    private final AbsoluteLocation from;
    private final AbsoluteLocation to;

    /**
     * Neither location is checked for null; both are stored as given.
     */
    public Cursor3DMoveEvent(final ImageView source, final AbsoluteLocation from, final AbsoluteLocation to) {
        super(source);

        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return "Cursor3DMoveEvent[ " + source + ", " + from + ", " + to + " ]";
    }

    public AbsoluteLocation getFrom() {
        return from;
    }

    public AbsoluteLocation getTo() {
        return to;
    }
}

/*
 * Location handler that accepts slices of any orientation. It reacts to 3D cursor moves from other
 * series and skips a location that matches the last one it handled.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.OrientationFilter;

import java.util.EventObject;

/**
 * Handles location events, accepting slices of any orientation.
 */
class DefaultLocationHandler extends BaseLocationHandler {
    /**
     * Same object as the base class owner, kept in its own field.
     */
    final ViewLinkListener owner;

    DefaultLocationHandler(ViewLinkListener linkListener) {
        super(linkListener);
        owner = linkListener;
    }

    @Override
    protected boolean accepts(final EventObject source, final AbsoluteLocation location) {
        // Acts only when the new location differs from the location recorded by the previous
        // handleEvent.
        return !owner.locationsMatch(this.location, location);
    }

    @Override
    public void onLocationEvent(final Viewer.Event.Cursor3DMoveEvent event) {
        // Events from this handler's own series are ignored.
        if (owner.isEventFromSeries(event)) {
            return;
        }

        handleEvent(event, event.getTo());
    }

    @Override
    protected OrientationFilter createOrientationFilter(final ImageView view) {
        return OrientationFilter.ACCEPT_ALL;
    }
}

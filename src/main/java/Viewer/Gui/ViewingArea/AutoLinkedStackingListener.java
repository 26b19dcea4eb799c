/*
 * Makes one series follow stack navigation in other series whose viewing planes are parallel to
 * its own. onStackEvent picks a location for each incoming event from another series. accepts
 * turns away repeated locations and non-parallel planes. The orientation filter applies the same
 * parallel test to a given orientation. Normals are moved into the receiving frame of reference
 * with convertCoordinate before comparing, so series in registered frames can still link.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EventObject;

import Viewer.Event.ImageNavigationEvent;
/**
 * Auto linked stacking: follows stack events from other series whose viewing plane is
 * parallel to the active view's.
 */
class AutoLinkedStackingListener extends BaseLocationHandler
{
    /**
     * Same object the base class receives, kept with its concrete type so this class can reach
     * ViewLinkListener helpers and its series.
     */
    final ViewLinkListener owner2;

    AutoLinkedStackingListener(ViewLinkListener owner)
    {
        super(owner);
        this.owner2 = owner;
    }

    @Override
    public void onStackEvent(ImageNavigationEvent evt)
    {
        // Don't respond to this event if the originating stack is from the same series
        if (owner2.isEventFromSeries(evt))
            return;

        // The location comes from the source view's secondary image parameters. When the viewing
        // area has no location in that frame, or isInSliceWorld rejects it, the midpoint of those
        // parameters from createDefaultLocation is used instead.
        ImageView sourceView = (ImageView)evt.getSource();
        ImageParameters eventLocationView = sourceView.getSliceDisplay().getSecondaryImageParameters();
        AbsoluteLocation coordinate =
            sourceView.getViewingArea().getViewingArea().getLocation(eventLocationView.getFrameOfReference());
        if (coordinate != null && eventLocationView.isInSliceWorld(coordinate))
            handleEvent(evt, coordinate);
        else
            handleEvent(evt, ViewLinkListener.createDefaultLocation((ImageView)evt.getSource()));
    }

    @Override
    protected boolean accepts(EventObject evt, AbsoluteLocation location)
    {
        // A location that matches the stored one within the tolerance of locationsMatch is turned
        // down, so only a changed location goes on to the plane test.
        if (owner2.locationsMatch(this.location, location))
            return false;

        ImageView sourceView = (ImageView)evt.getSource();
        ImageParameters eventLocationView = sourceView.getSliceDisplay().getSecondaryImageParameters();
        Coordinate4D eventViewingPlaneNormal = eventLocationView.getNormalVector();
        ImageParameters activeLocationView = getActiveView().getSliceDisplay().getImageParameters();
        Coordinate4D activeViewingPlaneNormal = activeLocationView.getNormalVector();
        FrameOfReference eventFrameOfReference = eventLocationView.getFrameOfReference();
        FrameOfReference activeFrameOfReference = activeLocationView.getFrameOfReference();
        // The event normal is converted into the active view's frame before comparison; with no
        // registration transform it is compared unchanged.
        eventViewingPlaneNormal = owner2.convertCoordinate(
            eventViewingPlaneNormal, eventFrameOfReference, activeFrameOfReference);
        return ViewLinkListener.areParallel(eventViewingPlaneNormal, activeViewingPlaneNormal);
    }

    @Override
    protected OrientationFilter createOrientationFilter(final ImageView imageView)
    {
        return new OrientationFilter()
        {
            @Override
            public boolean acceptOrientation(Coordinate4D orientation)
            {
                FrameOfReference eventFrameOfReference = imageView.getDataset().getFrameOfReference();
                FrameOfReference activeFrameOfReference = owner2.series.getDataset().getFrameOfReference();
                Coordinate4D eventViewingPlaneNormal = imageView.getSliceDisplay()
                    .getSecondaryImageParameters().getNormalVector();
                eventViewingPlaneNormal = owner2.convertCoordinate(
                    eventViewingPlaneNormal, eventFrameOfReference, activeFrameOfReference);
                return ViewLinkListener.areParallel(eventViewingPlaneNormal, orientation);
            }
        };
    }
}

/*
 * Keeps a series stacked in step with scrolling in other viewing areas. The constructor registers
 * the series with the session's stack aligner. A navigation event from another series triggers
 * stacking only when the synchronized tool marks its viewing area as linked stacking with this
 * series. The aligner then stacks this series relative to that viewing area.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

/**
 * This type of handler listens to the scrolling of images, and updates our
 * own view accordingly.
 */
class LinkedStackingHandler implements ViewEventListener {
    final ViewLinkListener owner;

    public LinkedStackingHandler(final ViewLinkListener linkListener) {
        owner = linkListener;
        // Registration happens during construction, so the owner's viewing area and main frame
        // must already be reachable.
        getSynchronizer().registerLinkedSeries(linkListener.series);
    }

    private SeriesStackAligner getSynchronizer() {
        // Resolved through the chain on every call; no reference is cached.
        return owner.getViewingArea().getMainFrame().getViewerSession().getViewerState();
    }

    @Override
    public void onStackEvent(final Viewer.Event.ImageNavigationEvent event) {
        if (!isLinkedStackingEvent(event)) {
            return;
        }
        getSynchronizer().stackSeries(owner.series, event.getView().getViewingArea());
    }

    private boolean isLinkedStackingEvent(final Viewer.Event.ImageNavigationEvent event) {
        // Scrolling this series itself must not re-stack it, so its own events return false.
        if (owner.isEventFromSeries(event)) {
            return false;
        }

        return SynchronizedToolFeature
                .getSynchronizedTool(owner.getViewingArea().getMainFrame())
                .isLinkedStackingView(event.getView().getViewingArea(), owner.series);
    }
}

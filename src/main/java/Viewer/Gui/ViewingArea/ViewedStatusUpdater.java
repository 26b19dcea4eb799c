/*
 * Decides, each time updateStatus is called, whether the owning series view should update its
 * viewed status, based on the view that last received an image navigation or 3D cursor event. The
 * event listener records that view, and updateStatus takes and clears it. The user's preference
 * strategy then selects the rule: always, only for the same screen, or only when both views match
 * in multiple-selection membership.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageNavigationEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

public class ViewedStatusUpdater implements StatusUpdatable {

    private final SeriesView seriesView;
    private final SeriesViewEventListener listener;

    public ViewedStatusUpdater(SeriesView seriesView) {
        this.seriesView = seriesView;

        listener = new SeriesViewEventListener();
        // The listener is registered for both event types in the constructor, so it sees events
        // from every view on the main frame.
        this.seriesView.getMainframe().addListener(ImageNavigationEvent.class, listener);
        this.seriesView.getMainframe().addListener(Cursor3DMoveEvent.class, listener);
    }

    @Override
    public boolean updateStatus() {
        // Taking the view clears it, so each recorded event is acted on by at most one call.
        final SeriesView activeSeriesView = listener.takeSeriesView();
        if (activeSeriesView == null) {
            // No event since the last call means there is no source view to compare with, so the
            // update goes ahead.
            return true;
        }
        switch (getStrategy()) {
            case ALL:
                return true;
            case SAME_MONITOR:
                return isSameScreen(activeSeriesView);
            case SELECTED:
                return isSameMultipleSelection(activeSeriesView);
            default:
                throw new UnsupportedOperationException("Unknown strategy: " + getStrategy());
        }
    }

    private boolean isSameMultipleSelection(final SeriesView activeSeriesView) {
        MultipleSelectionHandler multipleSelectionHandler = SynchronizedToolFeature.getLinkedModeController(seriesView.getMainframe());
        // True when both views are in the multiple selection or both are outside it, not only when
        // both are in it.
        return multipleSelectionHandler.isPartOfMultipleSelection(seriesView) == multipleSelectionHandler.isPartOfMultipleSelection(activeSeriesView);
    }

    private boolean isSameScreen(final SeriesView activeSeriesView) {
        return GuiUtilities.getScreenIndex(seriesView) == GuiUtilities.getScreenIndex(activeSeriesView);
    }

    private UpdateViewedStatusStrategy getStrategy() {
        final AbstractMainframe mainframe = seriesView.getMainframe();
        // Without a main frame the preferences cannot be read, so every update is allowed.
        if (mainframe == null) {
            return UpdateViewedStatusStrategy.ALL;
        }
        return UpdateViewedStatusStrategy.lookup(mainframe.getSession().getPreferences().getViewedStatusStrategy());
    }

}

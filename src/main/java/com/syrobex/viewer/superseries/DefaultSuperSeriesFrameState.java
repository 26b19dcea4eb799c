/*
 * Tracks super-series status per frame, keyed by the cell index that CellLayoutUtils gives for
 * each series view, and reads everything through the frame's viewing area. Queries and toggles
 * both reject a view that is null or whose index is negative. A toggle refreshes that view's cell,
 * repaints the view and fires a SuperSeriesEvent on the frame. The two listeners registered in the
 * constructor share the syncSuspended flag: zoom events set it while a layout zoom is still
 * running, and default viewing-area events refresh every cell holding an image unless the flag is
 * set.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class DefaultSuperSeriesFrameState implements SuperSeriesFrameState {

    private final AbstractMainframe frame;
    private final EventListener selectionListener;
    private final EventListener zoomListener;
    /**
     * Set by the zoom listener while a LayoutZoomEvent reports it is not done; while it is true,
     * viewing-area default events skip clearAllSuperSeries. It is package-private, so other code
     * in this package can also change it.
     */
    boolean syncSuspended = false;

    public DefaultSuperSeriesFrameState(AbstractMainframe frame) {
        this.frame = frame;
        selectionListener = createSelectionListener();
        zoomListener = createZoomListener();

        frame.addListener(ViewingAreaDefaultEvent.class, selectionListener);
        frame.addListener(LayoutZoomEvent.class, zoomListener);
    }

    @Override
    public boolean isSuperSeries(SeriesView seriesView) {
        if (!isEligible(seriesView)) {
            return false;
        }

        // A view counts as super series exactly when the viewing area reports an image at the
        // view's cell index.
        return frame.getViewingArea().hasImageAt(seriesIndex(seriesView));
    }

    @Override
    public void toggleSuperSeries(SeriesView seriesView) {
        if (!isEligible(seriesView)) {
            return;
        }
        int index = seriesIndex(seriesView);
        frame.getViewingArea().refreshCellAt(index);
        seriesView.repaint();

        // Listeners for SuperSeriesEvent on this frame, such as the one SuperSeriesFrameExtender
        // registers, respond by re-reading this state for the current view.
        frame.fireEvent(new SuperSeriesEvent(frame));
    }

    private boolean isEligible(SeriesView seriesView) {
        if (seriesView == null) {
            return false;
        }
        // Only indexes of 0 or more are handled, so an index of -1 makes both isSuperSeries and
        // toggleSuperSeries do nothing.
        return seriesIndex(seriesView) >= 0;
    }

    private int seriesIndex(SeriesView seriesView) {
        return CellLayoutUtils.getMonitorIndex(seriesView);
    }

    private EventListener createSelectionListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject eventObject) {
                // Selection-driven clearing is ignored until the running zoom reports it is done.
                if (syncSuspended) {
                    return;
                }
                clearAllSuperSeries();
            }
        };
    }

    final void clearAllSuperSeries() {
        // With no viewing area, nothing is refreshed and no event fires.
        if (frame.getViewingArea() == null) {
            return;
        }
        boolean changed = false;
        for (int index = 0; index < frame.getViewingArea().getCellCount(); ++index) {
            if (frame.getViewingArea().hasImageAt(index)) {
                frame.getViewingArea().refreshCellAt(index);
                changed = true;
            }
        }
        // At most one event fires per call, and only if some cell was refreshed; for example, with
        // three cells of which two hold images, there are two refreshes and one event.
        if (changed) {
            frame.fireEvent(new SuperSeriesEvent(frame));
        }
    }

    private EventListener createZoomListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // A zoom event that is not done suspends clearing, and the next event that is done
                // resumes it.
                syncSuspended = !((LayoutZoomEvent) event).isDone();
            }
        };
    }
}

/*
 * Static entry point that finds the SuperSeriesFrameExtender of a frame, or of a view's main
 * frame, and forwards super-series queries and toggles to that extender's state. When the view,
 * the frame or the extender is missing, calls fall back to NullSuperSeriesFrameState, which
 * reports false and ignores toggles. Callers therefore never get a null state back.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.ValueSource;

public class SuperSeriesController {
    public static void toggleSelectedView(AbstractMainframe frame) {
        SuperSeriesFrameExtender frameExtender = getSuperSeriesExtender(frame);
        if (frameExtender == null) {
            return;
        }
        // Resyncs the toggle action's enabled and selected flags with the frame's current series
        // view; does nothing when the frame has no extender.
        frameExtender.updateAction(frame.getCurrentHandle());
    }

    public static boolean isSuperSeries(SeriesView seriesView) {
        return getFrameState(seriesView).isSuperSeries(seriesView);
    }

    public static void toggleSuperSeries(SeriesView seriesView) {
        getFrameState(seriesView).toggleSuperSeries(seriesView);
    }

    /**
     * Builds a new SuperSeriesValue on each call; that value asks this controller again on every
     * read instead of storing the status.
     */
    public static ValueSource<Boolean> superSeriesValue(SeriesView seriesView) {
        return new SuperSeriesValue(seriesView);
    }

    private static SuperSeriesFrameExtender getSuperSeriesExtender(AbstractMainframe frame) {
        if (frame == null) {
            return null;
        }
        return frame.getFrameExtender(SuperSeriesFrameExtender.class);
    }

    private static SuperSeriesFrameState getFrameState(SeriesView seriesView) {
        if (seriesView == null) {
            return NullSuperSeriesFrameState.INSTANCE;
        }
        SuperSeriesFrameExtender frameExtender = getSuperSeriesExtender(seriesView.getMainframe());
        if (frameExtender == null) {
            return NullSuperSeriesFrameState.INSTANCE;
        }
        return frameExtender.getState();
    }

    /**
     * Returned whenever no extender state can be found: every view reads as not super series, and
     * toggles have no effect.
     */
    enum NullSuperSeriesFrameState implements SuperSeriesFrameState {
        INSTANCE;

        NullSuperSeriesFrameState() {
        }

        @Override
        public boolean isSuperSeries(SeriesView seriesView) {
            return false;
        }

        @Override
        public void toggleSuperSeries(SeriesView seriesView) {
        }
    }

}

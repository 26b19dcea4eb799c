package com.syrobex.viewer.superseries;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Per-frame contract for reading and toggling a series view's super-series status.
 */
public interface SuperSeriesFrameState {
    boolean isSuperSeries(SeriesView seriesView);

    void toggleSuperSeries(SeriesView seriesView);
}

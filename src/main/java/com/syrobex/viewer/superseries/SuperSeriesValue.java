package com.syrobex.viewer.superseries;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.ValueSource;

/**
 * Exposes one series view's super-series status as a ValueSource, computed through
 * SuperSeriesController on each read.
 */
class SuperSeriesValue implements ValueSource {
    private final SeriesView view;

    SuperSeriesValue(SeriesView view) {
        this.view = view;
    }

    @Override
    public boolean isValueAvailable() {
        // Always reports a value: a null view, or one without an extender, reads as false rather
        // than unavailable.
        return true;
    }

    public Boolean isSuperSeriesOn() {
        return SuperSeriesController.isSuperSeries(view);
    }

    @Override
    public Object getValue() {
        return this.isSuperSeriesOn();
    }
}

/*
 * Load listener that settles a future for one series UID. An open event for that UID sets the
 * series. A reload or open failure for it sets an ExportException built from the message text, and
 * events for other UIDs are ignored. A loader shutdown fails the future no matter which series it
 * concerns.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;
import Viewer.Load.LoadEventListener;
import Viewer.StudyInfo.Series;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesSource;

final class SeriesOpenListener implements LoadEventListener {

    final String seriesUid;
    final SettableFuture future;

    SeriesOpenListener(String seriesUid, SettableFuture future) {
        this.seriesUid = seriesUid;
        this.future = future;
    }

    @Override
    public void seriesOpen(Series series) {
        if (seriesUid.equals(series.getSeriesInstanceUid())) {
            // A SettableFuture can be set only once, so later events for the same UID have no
            // effect.
            future.set(series);
        }
    }

    @Override
    public void seriesReloadFailure(LocalizedMessage message, Series series) {
        if (seriesUid.equals(series.getSeriesInstanceUid())) {
            future.setException(new ExportException(message + ""));
        }
    }

    @Override
    public void seriesOpenFailure(LocalizedMessage message, SeriesSource requestedSeries) {
        if (seriesUid.equals(requestedSeries.getSeriesInstanceUid())) {
            future.setException(new ExportException(message + ""));
        }
    }

    @Override
    public void loaderHasShutdown() {
        future.setException(new ExportException("Series load has been cancelled."));
    }
}

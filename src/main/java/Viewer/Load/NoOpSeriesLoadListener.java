/*
 * Series load listener that ignores both opened and failed notifications; it backs
 * SeriesLoadListener.NO_OP.
 */
package Viewer.Load;

import com.syrobex.viewer.datasource.SeriesSource;

import Viewer.StudyInfo.Series;

final class NoOpSeriesLoadListener implements SeriesLoadListener {
    public void onSeriesFailed(SeriesSource source, Throwable t) {
    }
    public void onSeriesOpened(Series series) {
    }
}

/*
 * Callback contract between a load worker and its owner: the owner supplies the viewer session and
 * series set the load works in, and is told of success, success after earlier retries, or failure
 * with a localized message.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesSource;

/**
 * Each callback receives the worker that finished, so its slot and pending entry can be released.
 */
public interface LoadListener {
    ViewerSession getSession();
    SeriesSet getStudyInfo();
    void onLoaded(AbstractSeriesDataset dataset, SeriesSource location, LoadWorker worker);
    void onLoadedWithRetry(int numberOfPreviousRetry, AbstractSeriesDataset dataset, SeriesSource location, LoadWorker worker);
    void onFailed(LocalizedMessage error, SeriesSource location, LoadWorker worker);
}

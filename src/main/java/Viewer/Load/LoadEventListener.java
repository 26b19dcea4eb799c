/*
 * Callbacks fired by LoadEventDispatcher for series open, open failure, reload failure and loader
 * shutdown; anything they throw is caught and reported by the dispatcher.
 */
package Viewer.Load;

import Viewer.StudyInfo.Series;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesSource;

public interface LoadEventListener {

    public void seriesOpen(Series series);

    public void seriesOpenFailure(LocalizedMessage message, SeriesSource seriesSource);

    public void seriesReloadFailure(LocalizedMessage message, Series series);

    public void loaderHasShutdown();

}

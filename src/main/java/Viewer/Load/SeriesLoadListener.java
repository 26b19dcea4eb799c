/*
 * Callbacks that receive a series once it opens, or its source and cause when loading fails; NO_OP
 * discards both.
 */
package Viewer.Load;

import com.syrobex.viewer.datasource.SeriesSource;

import Viewer.StudyInfo.Series;

public interface SeriesLoadListener {

    public static final SeriesLoadListener NO_OP = new NoOpSeriesLoadListener();

    public void onSeriesOpened(Series series);

    public void onSeriesFailed(SeriesSource source, Throwable t);
    
}

/*
 * Callback receiving the frame, data source and series header for a loaded series, with a flag
 * telling whether it is the primary one.
 */
package Viewer.Feature;

import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

public interface SeriesLoadListener {

    void onSeriesLoaded(AbstractMainFrame mainFrame, DataSource dataSource, SeriesHeader series, boolean isPrimary);
}

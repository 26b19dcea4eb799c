/*
 * Groups in public final fields the values a layout operation receives alongside the layout in
 * apply. These are the viewing area provider, a row and column, the series monitor layout policy,
 * two series sets, the view session and the view history. The constructor only assigns the fields
 * and checks nothing, so any reference may be null.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.SeriesViewHistory;
import Viewer.Gui.ViewingArea.VirtualMonitorProvider;
import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.ReferencedSeriesSet;

public class MonitorContext {
    public final VirtualMonitorProvider viewingArea;
    public final int row;
    public final int column;
    public final SeriesMonitorLayoutPolicy layoutPolicy;
    public final SeriesSet studyInfo;
    public final ReferencedSeriesSet series;
    public final ViewSessionBase session;
    public final SeriesViewHistory imageView;

    public MonitorContext(VirtualMonitorProvider viewingArea, int row, int column,
            SeriesMonitorLayoutPolicy layoutPolicy, SeriesSet studyInfo, ReferencedSeriesSet series, ViewSessionBase session,
            SeriesViewHistory imageView) {
        super();
        this.viewingArea = viewingArea;
        this.row = row;
        this.column = column;
        this.layoutPolicy = layoutPolicy;
        this.studyInfo = studyInfo;
        this.series = series;
        this.session = session;
        this.imageView = imageView;
    }

}

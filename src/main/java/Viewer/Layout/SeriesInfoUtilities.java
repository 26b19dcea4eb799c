/*
 * Converts search result models into Series for a viewing frame. The frame filters the models, the
 * session's series set makes one series per remaining model, and each series that is not hidden
 * and not yet collected is added to the viewer session and returned in model order.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.DataModelDicomSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns search result models into the series a frame lays out.
 */
public class SeriesInfoUtilities
{
	/**
	 * One series per viewable model that is not hidden, made in the session's series set and
	 * added to the frame's view session, which holds it from then on; repeated series appear once.
	 */
	public static List<Series> toSeriesInfos(ViewingFrame frame, List<DataModel> models)
	{
		SeriesSet seriesSet = frame.getSession().getSeriesSet();
		List<Series> infos = new ArrayList<>();
		for (DataModel model : frame.filterViewable(models))
		{
			Series series = seriesSet.makeSeries(new DataModelDicomSource(model),
					(DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY));
			try
			{
				if (!SeriesGrouper.isHidden(series) && !infos.contains(series))
				{
					frame.getViewerSession().addSeries(series);
					infos.add(series);
				}
			}
			finally
			{
				// Runs on every path, including when addSeries throws, so this method keeps no
				// view reference of its own, whether the series was kept or skipped.
				series.releaseViewReference();
			}
		}
		return infos;
	}
}

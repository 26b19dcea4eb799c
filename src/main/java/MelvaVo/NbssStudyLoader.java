/*
 * Hands a patient search over all data sources to LoaderUtilities with a callback, and in that
 * callback keeps the studies dated within the cut-off and loads them into a primary viewing frame
 * of the session. The cut-off is fixed when loadStudy is called, and both outcomes of the search,
 * results or failure, end in the callback, where an empty result or an error is only logged.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import Viewer.Gui.Mainframe.LoadContext;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Loads the studies of a screened patient, from every data source, that are at most a number of
 * days old.
 */
public class NbssStudyLoader {

    private NbssStudyLoader() {
    }

    public static void loadStudy(final String patientId, final int maxDays, final ViewerSession session) {
        // The cut-off is taken from the clock at this call, not when the search answers.
        final Date since = daysBefore(new Date(), maxDays);
        LoaderUtilities.searchAndLoad(LoaderUtilities.patientIdMatch(patientId), LoaderUtilities.dataSourcesInOrder(),
                new CallAdapter<ImmutableList<DataModel>>() {
                    @Override
                    public void handleSuccess(ImmutableList<DataModel> models) {
                        List<DataModel> recent = filterSince(models, since);
                        if (recent.isEmpty()) {
                            Log.warning("NBSS: no study of patient " + patientId + " in the last " + maxDays + " days");
                            return;
                        }
                        LoadContext context = new LoadContext(LoadRequestType.LOAD_IN_PRIMARY, "");
                        ViewingFrame frame = SeriesLoader.getOrCreateFrame(session.getMainframeState(), context,
                                SeriesLoader.getWorkflowItemId(recent.get(0)));
                        // With no frame, nothing is loaded and nothing is logged.
                        if (frame != null) {
                            SeriesLoader.loadIntoFrame(frame, context, recent, LoaderUtilities.dataSourcesInOrder());
                        }
                    }

                    @Override
                    public void handleException(Exception e) {
                        Log.logException("NBSS: unable to find the studies of patient " + patientId, e);
                    }
                });
    }

    static Date daysBefore(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Going back by DAY_OF_MONTH lets Calendar roll across month and year ends; the time of
        // day is kept, so 0 days gives the same instant.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * Series whose study has no date are kept out, as their age is unknown.
     */
    static List<DataModel> filterSince(List<DataModel> models, Date since) {
        List<DataModel> recent = new ArrayList<DataModel>();
        for (DataModel model : models) {
            Date studyDate = (Date) model.getProperty(DicomAttribute.StudyDate);
            // The bound is inclusive: a study dated exactly at since is kept. As since keeps the
            // time of day, a study date that holds only the day, on the boundary day, lies before
            // it and is left out.
            if (studyDate != null && !studyDate.before(since)) {
                recent.add(model);
            }
        }
        return recent;
    }
}

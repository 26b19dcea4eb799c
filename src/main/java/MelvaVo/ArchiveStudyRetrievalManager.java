/*
 * Drives archive retrieval of whole studies for one viewing frame, checking that the Swing event
 * thread is the caller. retrieveStudy looks the study up in the local cache, hands its model to
 * the session's archive retriever and keeps the returned cancellable under the study UID. A
 * listener built per UID routes status changes to the availability tracker and sends delivered
 * models to the view, which reloads thumbnails and marks the series online. Separate sets record
 * the studies a caller marks pending or failed, and cancelAll resets all of this state.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.ImageAvailabilityTracker;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.StudyRecord;
import Viewer.StudyInfo.StudyRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.ArchiveRetrievalListener;
import com.syrobex.viewer.datasource.ArchiveRetriever;
import com.syrobex.viewer.datasource.ArchiveRetriever.StudyRetrievingStatus;
import com.syrobex.viewer.datasource.DataSource;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArchiveStudyRetrievalManager
{
    private final StudyRetrievalView view;
    private final ImageAvailabilityTracker studyList;
    /**
     * Absent when the frame has no session or the session has no data source; retrieveStudy then
     * does nothing.
     */
    private final Optional<ArchiveRetriever> retriever;
    /**
     * Keyed by study UID. An entry lives from the retrieve call until a done or error status
     * arrives or cancelAll runs, and while it exists it blocks a second retrieve of the same
     * study.
     */
    private final Map<String, Cancellable> pendingRetrievals = Maps.newHashMap();
    /**
     * Filled only through markPending and read only by canRetrieve; it is kept apart from
     * pendingRetrievals.
     */
    private final Set<String> pendingStudies = Sets.newHashSet();
    private final Set<String> failedStudies = Sets.newHashSet();

    public ArchiveStudyRetrievalManager(ViewingFrame mainFrame, ImageAvailabilityTracker studyList)
    {
        this(new ArchiveStudyRetrievalView(mainFrame), studyList, findRetriever(mainFrame));
    }

    @VisibleForTesting
    ArchiveStudyRetrievalManager(StudyRetrievalView view, ImageAvailabilityTracker studyList, ArchiveRetriever retriever)
    {
        this.view = view;
        this.studyList = studyList;
        this.retriever = Optional.fromNullable(retriever);
    }

    public void retrieveStudy(final String studyUid)
    {
        checkEventThread();
        // A second request for a study already in flight is ignored rather than started again.
        if (pendingRetrievals.containsKey(studyUid))
            return;

        if (!retriever.isPresent())
            return;

        // The study is taken from the local cache, and the record's data model is what the
        // retriever fetches.
        final StudyRecord record = getStudyInfoModel().getStudy(studyUid);
        final Cancellable cancellable = retriever.get().retrieveCancellable(record.getDataModel(), createRetrieverListener(studyUid));
        // Stored so that cancelAll can stop the retrieval and so that later requests for this UID
        // are ignored.
        pendingRetrievals.put(studyUid, cancellable);
    }

    private static void checkEventThread()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
    }

    private StudyRegistry getStudyInfoModel()
    {
        return studyList.getLocalStudyCache();
    }

    private void showStudyLoading(String studyUid)
    {
        checkEventThread();
        studyList.removeStudy(studyUid);
    }

    /**
     * Maps the retriever's status onto the tracker. Done clears the marker, error marks the study
     * in the list, and any other status shows it as retrieving.
     */
    private void updateStatus(String studyUid, StudyRetrievingStatus status)
    {
        if (status == StudyRetrievingStatus.DONE_RETRIEVING)
        {
            studyList.clearStatus(studyUid);
        }
        else if (status == StudyRetrievingStatus.ERROR_RETRIEVING)
            studyList.markError(studyUid);
        else
            studyList.markRetrieving(studyUid);
    }

    final void onRetrieveStatus(String studyUid, StudyRetrievingStatus status)
    {
        updateStatus(studyUid, status);

        // On completion the study is removed from the tracker's list and the UID is freed for
        // another retrieve. On error only the UID is freed, which leaves the error marker set by
        // updateStatus. Any other status keeps the entry.
        if (status == StudyRetrievingStatus.DONE_RETRIEVING)
        {
            showStudyLoading(studyUid);
            pendingRetrievals.remove(studyUid);
        }
        else if (status == StudyRetrievingStatus.ERROR_RETRIEVING)
            pendingRetrievals.remove(studyUid);
    }

    @VisibleForTesting
    void onStudyModelsRetrieved(String studyUid, List<DataModel> models)
    {
        // Thumbnails are cleared before the study is removed and reloaded. The series the view
        // builds from the models are marked online before the thumbnails are refreshed.
        view.clearThumbnails(studyUid);
        showStudyLoading(studyUid);
        final List<Series>
                iuiStudies = view.loadStudies(models);
        studyList.markSeriesOnline(ImmutableSet.copyOf(iuiStudies));
        view.refreshThumbnails(studyUid);
    }

    /**
     * Captures the study UID because the retriever's callbacks carry none; this lets each callback
     * be attributed to its study.
     */
    private ArchiveRetrievalListener createRetrieverListener(final String studyUid)
    {
        return new ArchiveRetrievalListener()
        {
            @Override
            public void onModelsRetrieved(List<DataModel> models)
            {
                onStudyModelsRetrieved(studyUid, models);
            }

            @Override
            public void onStatusChanged(StudyRetrievingStatus status)
            {
                onRetrieveStatus(studyUid, status);
            }
        };
    }

    public void cancelAll()
    {
        checkEventThread();
        pendingStudies.clear();
        failedStudies.clear();
        // Cancels every outstanding retrieval, then empties the map so that later requests for the
        // same studies are accepted again.
        for (Cancellable cancellable : pendingRetrievals.values())
        {
            cancellable.cancel();
        }
        pendingRetrievals.clear();
    }

    /**
     * True unless the study was passed to markPending since the last cancelAll. The in-flight map
     * is not consulted.
     */
    public boolean canRetrieve(String studyUid)
    {
        checkEventThread();
        return !pendingStudies.contains(studyUid);
    }

    public void markPending(String studyUid)
    {
        checkEventThread();
        pendingStudies.add(studyUid);
    }

    public void markFailed(String studyUid)
    {
        failedStudies.add(studyUid);
    }

    public boolean isFailed(String studyUid)
    {
        return failedStudies.contains(studyUid);
    }

    public boolean isStudyLoaded(String studyUid)
    {
        return getStudyInfoModel().containsStudy(studyUid);
    }

    public ImageAvailabilityStatus getImageAvailability(String studyUid)
    {
        return studyList.getAvailabilityStatus(studyUid);
    }

    /**
     * Returns null when the frame has no session or the session has no data source; the
     * constructor wraps that as an absent retriever.
     */
    private static ArchiveRetriever findRetriever(ViewingFrame mainFrame)
    {
        final ViewerSession session = mainFrame.getSession();
        if (session == null)
            return null;
        
        final DataSource dataSrc = session.getDataSource();
        if (dataSrc == null)
            return null;

        return dataSrc.getArchiveRetriever();
    }
}

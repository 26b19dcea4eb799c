package MelvaVo;

import Viewer.Gui.Mainframe.ImageAvailabilityTracker;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Ties together {@link DataModel} series with their {@link SeriesRetriever}s.
 * <p />
 * Protects against retrieving a series twice from multiple views. It
 * also provides a registry for listening to a series based on DataModel.
 *
 */
public class SeriesRetrievalCoordinator
{
    private final SeriesSet studyRepository;
    private final SessionPreferences preferences;
    private final OfflineImageRetriever studyAvailabilityChecker;
    private final InFlightSeriesCounter inFlightSeries = new InFlightSeriesCounter();
    private final SeriesRetrievalRegistry seriesRegistry = new SeriesRetrievalRegistry();

    public SeriesRetrievalCoordinator(SeriesSet studyRepository, SessionPreferences preferences, OfflineImageRetriever studyAvailabilityChecker)
    {
        this.studyRepository = studyRepository;
        this.preferences = preferences;
        this.studyAvailabilityChecker = studyAvailabilityChecker;
    }

    /**
     * Retrieve series available from a view.
     * <p />
     * Any models may be filtered.
     *
     * @param models the series to retrieve.
     * @param stackPane the pane to display studies as they're retrieved.
     * @param parent the parent component.
     * @param retriever the view retrieving the series.
     */
    public void retrieveSeries(List<DataModel> models, StudyLayoutManager stackPane, Component parent, SeriesRetriever retriever)
    {
        // Nothing to retrieve; no registration, prompt or layout change.
        if (models.isEmpty())
            return;

        final List<SeriesRecord> series = ArchiveRetrievalUtilities.toStudies(models);
        // When every study passes the check, the view gets all models directly, with no
        // registration, in-flight marking or prompt.
        if (allStudiesAvailable(series))
        {
            retriever.retrieve(models);
            return;
        }

        final List<SeriesKey> psSeries = ArchiveRetrievalUtilities.toPatientSearchKeys(models);
        // A view is registered even when its series are already in flight. The call already
        // handling them will then also deliver to it through dispatchRetrieve.
        seriesRegistry.register(models, retriever);

        // Every key is already counted by a pending call, which will prompt and dispatch for these
        // series.
        if (inFlightSeries.isAllInFlight(psSeries))
            return;

        loadIntoLayout(stackPane, series);
        // Counts and registrations are undone in the finally block, whether the user declines,
        // nothing needs retrieving, or something throws.
        inFlightSeries.markInFlight(psSeries);
        try
        {
            final List<DataModel> archiveSeries = retriever.filterSeriesToRetrieve(models);

            // An empty filtered list makes confirmArchiveRetrieval return false, so nothing is
            // dispatched.
            if (ArchiveRetrievalUtilities.confirmArchiveRetrieval(parent, preferences, archiveSeries))
            {
                seriesRegistry.dispatchRetrieve(archiveSeries);
                // The list is marked only after the user confirms; the layout was marked before
                // the prompt.
                loadIntoList(stackPane.getMainFrameHelper().getStudyStore(), series);
            }
        }
        finally
        {
            inFlightSeries.unmarkInFlight(psSeries);
            seriesRegistry.unregister(models);
        }
    }

    /**
     * Check if all the provided {@link SeriesRecord}s have images available.
     *
     * @param series the series to check.
     * @return true if they may be rendered.
     */
    public boolean allStudiesAvailable(List<SeriesRecord> series)
    {
        for (SeriesRecord record : series)
        {
            if (!isStudyAvailable(record.getStudy().getStudyInstanceUid()))
                return false;
        }

        return true;
    }

    public boolean isStudyAvailable(String series)
    {
        return studyAvailabilityChecker.isPending(series);
    }

    /**
     * Marks each series found in the repository as retrieving and refreshes them in one batch;
     * unknown uids are skipped.
     */
    private void loadIntoLayout(StudyLayoutManager stackPane, List<SeriesRecord> models)
    {
        final List<Series> seriesToRetrieve = new ArrayList<Series>();
        for (SeriesRecord record : models)
        {
            Series study = null;
            try
            {
                final String seriesInstanceUid = record.getSeriesInstanceUid();
                study = studyRepository.getSeries(seriesInstanceUid);
                if (study == null)
                    continue;

                stackPane.getMainFrameHelper().addPendingSeries(seriesInstanceUid);
                seriesToRetrieve.add(study);
            }
            finally
            {
                // Each non-null result of getSeries is released here, even if markRetrieving
                // throws. The list keeps the Series object after its view reference is released.
                if (study != null)
                    study.releaseViewReference();
            }
        }

        if (!seriesToRetrieve.isEmpty())
            stackPane.refreshStudies(seriesToRetrieve);
    }

    /**
     * Same lookup as loadIntoLayout, but reports to the availability tracker instead of marking
     * the layout.
     */
    private void loadIntoList(ImageAvailabilityTracker availabilityTracker, List<SeriesRecord> models)
    {
        final List<Series> seriesToRetrieve = new ArrayList<Series>();
        for (SeriesRecord record : models)
        {
            Series study = null;
            try
            {
                final String seriesInstanceUid = record.getSeriesInstanceUid();
                study = studyRepository.getSeries(seriesInstanceUid);
                if (study == null)
                    continue;

                seriesToRetrieve.add(study);
            }
            finally
            {
                if (study != null)
                    study.releaseViewReference();
            }
        }

        if (!seriesToRetrieve.isEmpty())
            availabilityTracker.markSeriesRetrieving(seriesToRetrieve);
    }

    /**
     * Drops registrations only; in-flight counts stay until each pending call's finally block
     * runs.
     */
    public void cancelAll()
    {
        seriesRegistry.clear();
    }
}

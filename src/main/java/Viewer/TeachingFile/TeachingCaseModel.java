/*
 * Holds the state behind the teaching case editor. Plain series are keyed by series instance UID
 * and key image series by study instance UID, both in LinkedHashMaps so that getSeriesUids keeps
 * the order in which entries were added. Only setPatient, addSeries, removeSeries and
 * removeKeyImageSeries set the dirty flag. trackSeries, putKeyImageSeries and registerImage record
 * loaded content without marking a change. clearChanges empties the maps and the patient but
 * leaves the case and the dirty flag for callers to reset.
 */
package Viewer.TeachingFile;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.StudyInfo.Patient;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the teaching case editor holds: the case being edited (null for a new one), the patient its
 * images come from, the series it shows and the key image series made for it, one per study. The
 * case is dirty while it holds changes that were not sent.
 */
class TeachingCaseModel
{
    private TeachingCase teachingCase;
    private Patient patient;
    private boolean dirty;
    /**
     * Putting a series under a UID that is already present replaces the stored series but keeps
     * its original position.
     */
    private final Map<String, Series> series = new LinkedHashMap<String, Series>();
    /**
     * There is at most one key image series per study, because a new put for the same study
     * replaces the previous one.
     */
    private final Map<String, KeyImageSeries> keyImageSeries = new LinkedHashMap<String, KeyImageSeries>();

    TeachingCase getTeachingCase()
    {
        return teachingCase;
    }

    void setTeachingCase(TeachingCase teachingCase)
    {
        this.teachingCase = teachingCase;
    }

    Patient getPatient()
    {
        return patient;
    }

    /**
     * Called each time the user adds images, so it marks the case dirty.
     */
    void setPatient(Patient patient)
    {
        this.patient = patient;
        dirty = true;
    }

    boolean isDirty()
    {
        return dirty;
    }

    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    boolean isEmpty()
    {
        // A model holding only a patient, with no series of either kind, still counts as empty.
        return series.isEmpty() && keyImageSeries.isEmpty();
    }

    boolean containsSeries(String seriesInstanceUid)
    {
        return series.containsKey(seriesInstanceUid);
    }

    boolean containsStudy(String studyInstanceUid)
    {
        return keyImageSeries.containsKey(studyInstanceUid);
    }

    /**
     * A series of the case as it was loaded; this is no change to the case.
     */
    void trackSeries(Series studySeries)
    {
        series.put(studySeries.getSeriesInstanceUid(), studySeries);
    }

    void addSeries(Series studySeries)
    {
        trackSeries(studySeries);
        dirty = true;
    }

    void removeSeries(Series studySeries)
    {
        // The removal goes by UID and marks the model dirty even when the UID was not present.
        series.remove(studySeries.getSeriesInstanceUid());
        dirty = true;
    }

    /**
     * Null when the study has no key image series in the case.
     */
    KeyImageSeries findKeyImageSeries(String studyInstanceUid)
    {
        return keyImageSeries.get(studyInstanceUid);
    }

    void putKeyImageSeries(KeyImageSeries keySeries, String studyInstanceUid)
    {
        // This does not mark the model dirty, so addSeries-style change tracking does not apply to
        // key image series being added.
        keyImageSeries.put(studyInstanceUid, keySeries);
    }

    void removeKeyImageSeries(KeyImageSeries keySeries)
    {
        // Removing through the values view drops the entry whose value equals this series,
        // whatever study it is stored under.
        keyImageSeries.values().remove(keySeries);
        dirty = true;
    }

    /**
     * Records an image shown by the editor: a key image series under its study, any other dataset
     * by its series.
     */
    void registerImage(ImageDataset dataset, String studyInstanceUid)
    {
        if (dataset instanceof KeyImageSeries) {
            putKeyImageSeries((KeyImageSeries) dataset, studyInstanceUid);
        } else {
            // Several datasets from one series collapse into a single entry keyed by that series
            // UID.
            trackSeries(dataset.getStudySeries());
        }
    }

    /**
     * The series the case is made of: its own series and its key image series.
     */
    List<String> getSeriesUids()
    {
        // For series A and B and one key image series whose header UID is K, the result is [A, B,
        // K].
        List<String> uids = new ArrayList<String>(series.keySet());
        for (KeyImageSeries keySeries : keyImageSeries.values()) {
            uids.add(keySeries.getSeriesHeader().getSeriesInstanceUid());
        }
        return uids;
    }

    /**
     * Forgets the images, once the editor no longer shows them.
     */
    void clearChanges()
    {
        series.clear();
        keyImageSeries.clear();
        // The case and the dirty flag are kept, so callers reset them separately, as markSaved
        // does with the case.
        patient = null;
    }
}

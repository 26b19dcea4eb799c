/*
 * Groups study records for one retrieval and keeps an index of their series records by series
 * instance UID across all studies, with UIDs in first-seen order. A retrieving flag is held
 * alongside. The getters return the live list and map, not copies. The description and local-only
 * test come from the first study, so both throw IndexOutOfBoundsException once every study has
 * been removed.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StudyToRetrieve {

    private List<StudyRecord> studies = new ArrayList<>();
    private Map<String, List<SeriesRecord>> seriesByUid = new LinkedHashMap<>();

    private boolean retrieving;

    public StudyToRetrieve(StudyRecord study) {
        this.studies.add(study);
        indexSeries(study);
        this.retrieving = false;
    }

    public int getStudyCount() {
        return studies.size();
    }

    public boolean isRetrieving() {
        return retrieving;
    }

    public List<StudyRecord> getStudies() {
        return studies;
    }

    public void setRetrieving(boolean retrieving) {
        this.retrieving = retrieving;
    }

    /**
     * Adding the same study twice lists it twice and indexes each of its series records twice.
     */
    public void addStudy(StudyRecord study) {
        studies.add(study);
        indexSeries(study);
    }

    /**
     * List.remove drops one occurrence of the study. Unindexing then removes one matching record
     * per UID and leaves any emptied UID lists in the map.
     */
    public void removeStudy(StudyRecord study) {
        studies.remove(study);
        unindexSeries(study);
    }

    public String getDescription() {
        return studies.get(0).getStudyInstanceUid();
    }

    public boolean isLocalOnly() {
        // True only when the first study's status is ONLINE; the other studies are not checked.
        return studies.get(0).getStatus() == SeriesStatus.ONLINE;
    }

    public Map<String, List<SeriesRecord>> getSeriesByUid() {
        return seriesByUid;
    }

    public void refreshAll() {
        for (StudyRecord study : studies) {
            study.updateStatus();
        }
    }

    /**
     * Series that share a UID across studies end up in one list. For example, if two studies each
     * contain series "1.2", the map holds "1.2" -> [first study's record, second study's record].
     */
    private void indexSeries(StudyRecord study) {
        for (SeriesRecord sr : study.getSeriesMap().values()) {
            String seriesUid = sr.getSeriesInstanceUid();
            if (seriesByUid.containsKey(seriesUid)) {
                seriesByUid.get(seriesUid).add(sr);
            } else {
                List<SeriesRecord> matchingSeries = new ArrayList<>();
                matchingSeries.add(sr);
                seriesByUid.put(seriesUid, matchingSeries);
            }
        }
    }

    /**
     * Throws IllegalStateException when a series UID was never indexed, as happens when removing a
     * study that was never added.
     */
    private void unindexSeries(StudyRecord study) {
        for (SeriesRecord sr : study.getSeriesMap().values()) {
            String seriesUid = sr.getSeriesInstanceUid();
            if (seriesByUid.containsKey(seriesUid)) {
                List<SeriesRecord> brokenSeries = seriesByUid.get(seriesUid);
                if (brokenSeries == null) {
                    throw new IllegalStateException("Found null list of series with UID ["
                            + seriesUid + "] in StudyToRetrieve's Series map");
                }
                brokenSeries.remove(sr);
            } else {
                throw new IllegalStateException("Expected to find list of series with UID ["
                        + seriesUid + "] in StudyToRetrieve's Series map");
            }
        }
    }

}

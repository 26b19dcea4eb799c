package MelvaVo;

import Viewer.TeachingFile.TeachingCaseFilter;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.patientsearch.client.search.SeriesLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * A specialized search for loading series related to a teaching file case.
 * This class is deprecated.
 */
@Deprecated
public class TeachingCaseSeriesSearch extends SeriesLoader {

    // a predicate matching presentation state series
    private static final Predicate PR_FILTER = new PresentationStateFilter();
    
    private final TeachingCase teachingCase;

    public TeachingCaseSeriesSearch(SearchFieldConfig searchConfig, TeachingCase teachingCase) {
        // Every series UID of the case is handed to the loader; the remaining arguments are passed
        // through as given.
        super(searchConfig, teachingCase.getSeriesUids(), true, Log.getDebug());
        this.teachingCase = teachingCase;
    }

    private boolean isCaseSeries(StudyRecord study) {
        return TeachingCaseFilter.matchesSeries(study.getSeriesUids(), teachingCase);
    }
    
    /**
     * Keeps only studies that match the teaching case's series. Each is kept as a copy that has
     * had presentation state series removed, and only if removeSeries returns true. The studies in
     * the input list are never modified.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List filterResults(List studies) {
        // construct new list to return
        List result = new ArrayList();
        for (StudyRecord study : (List<StudyRecord>) studies) {
            if (isCaseSeries(study)) {
                StudyRecord copy = copySeries(study);
                if (copy.removeSeries(PR_FILTER)) {
                    result.add(copy);
                }
            }
        }
        return result;
    }

    /**
     * The copy gets a new SeriesRecord for each series, built from its values with the copy as
     * parent.
     */
    private StudyRecord copySeries(StudyRecord study) {
        StudyRecord copy = new StudyRecord(study.getValues());
        for (SeriesRecord series : study.getSeriesList()) {
            copy.addSeries(new SeriesRecord(series.getValues(), copy));
        }
        return copy;
    }
}

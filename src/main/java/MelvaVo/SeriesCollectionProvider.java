/*
 * Declares lookups of series image lists by series or by study, plus operations that update a list
 * of series and remove one.
 */
package MelvaVo;

import java.util.Collection;
import java.util.List;

public interface SeriesCollectionProvider
{
    Collection<SeriesImageList> getSeriesSetsFor(Viewer.StudyInfo.Series series);

    Collection<SeriesImageList> getSeriesSetsForStudy(Viewer.StudyInfo.Study study);

    void updateSeries(List<Viewer.StudyInfo.Series> series);

    void removeSeries(Viewer.StudyInfo.Series series);
}

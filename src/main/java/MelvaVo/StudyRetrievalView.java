package MelvaVo;

import Viewer.StudyInfo.Series2;

import com.syrobex.datamodels.DataModel;

import java.util.List;

/**
 * The thumbnail and loading operations the manager delegates to; the package-private constructor
 * accepts any implementation.
 */
interface StudyRetrievalView
{
    void clearThumbnails(String studyUid);
    List<Series2> loadStudies(List<DataModel> models);
    void refreshThumbnails(String studyUid);
}

/*
 * Thumbnail and model-loading operations that the retrieval manager needs from a frame.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.DataModel;

import java.util.List;

interface StudyRetrievalView
{
    void clearThumbnails(String studyUid);
    List<Series> loadStudies(List<DataModel> models);
    void refreshThumbnails(String studyUid);
}

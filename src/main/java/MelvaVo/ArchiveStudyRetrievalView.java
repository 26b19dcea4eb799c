/*
 * Implements the retrieval view against a viewing frame. Thumbnail clearing and refreshing go
 * through the frame's thumbnail state, and the loader utilities convert models to series using the
 * frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;

import java.awt.EventQueue;
import java.util.List;

class ArchiveStudyRetrievalView implements StudyRetrievalView
{
    final ViewingFrame mainFrame;

    public ArchiveStudyRetrievalView(ViewingFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    @Override
    public void clearThumbnails(String studyUid)
    {
        ThumbnailFeature.getThumbnailState(mainFrame).clearThumbnails(studyUid);
    }

    @Override
    public List<Series> loadStudies(List<DataModel> models)
    {
        return LoaderUtilities.toStudyInfos(models, mainFrame);
    }

    @Override
    public void refreshThumbnails(final String studyUid)
    {
        // The refresh is queued on the event thread rather than run at once, so it runs only after
        // the current event has been handled.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                ThumbnailFeature.getThumbnailState(mainFrame).refreshThumbnails(studyUid);
            }
        });
    }
}

/*
 * Feature that needs no PACS and adds no frame extender. On initialization it switches on
 * viewed-status support in the main frame's viewer session.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;

/**
 * Enables studies to be marked viewed.
 */
public class StudyViewedStatusFeature extends Feature
{
    @Override
    public boolean requiresPacs()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return "Study Viewed Status";
    }

    @Override
    public void initializeFeature(AbstractMainFrame mainFrame)
    {
        // Frames of any other type are skipped silently, leaving the session setting unchanged.
        if (mainFrame instanceof AbstractMainframe)
        {
            ((AbstractMainframe)mainFrame).getViewerSession().setViewedStatusEnabled(true);
        }
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainframe)
    {
        return null;
    }
}

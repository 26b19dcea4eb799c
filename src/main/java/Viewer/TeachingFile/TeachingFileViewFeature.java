/*
 * Feature for viewing teaching files that needs a PACS connection and creates a
 * TeachingFileManager as each session's state. It picks a frame extender by frame type. Its static
 * menu types and mouse target are shared constants through which other code attaches to this
 * feature's menus and mouse events.
 */
package Viewer.TeachingFile;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.MouseListenerRegistration;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * The menu types and mouse target are separate instances compared by identity, so extenders must
 * use these exact constants.
 */
public class TeachingFileViewFeature extends Feature 
{
    /**
     * Each constant is its own new instance, so no two of them are ever identical.
     */
    public static final FeatureMenuType CASE_MENU = new FeatureMenuType();
    public static final FeatureMenuType SHARED_MENU = new FeatureMenuType();
    public static final FeatureMenuType DETAIL_CASE_MENU = new FeatureMenuType();
    public static final FeatureMenuType COLLECTION_MENU = new FeatureMenuType();
    
    public static final MouseListenerRegistration MOUSE_TARGET = new MouseListenerRegistration();

    @Override
    public boolean requiresPacs()
    {
        return true;
    }
    
    @Override
    public String getName()
    {
        return "View Teaching Files";
    }

    /**
     * Search frames get TeachingFileSearchTabsExtender and teaching file viewer frames get the case
     * details toggle. Other frame types get null.
     */
    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame)
    {
        // The frame type decides the cast: a SEARCH frame is taken to be a SearchFrame, and a
        // TEACHING_FILE_VIEWER frame a ViewingFrame.
        if (frame.getFrameType() == FrameExtender.FrameType.SEARCH) {
            return new TeachingFileSearchTabsExtender((SearchFrame) frame, this);
        }
        if (frame.getFrameType() == FrameExtender.FrameType.TEACHING_FILE_VIEWER) {
            return new CaseDetailsToggleExtender((ViewingFrame)frame);
        }
        return null;
    }

    /**
     * TeachingFileSearchExtender casts this session state back to TeachingFileManager.
     */
    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
    {
        // One manager per session; the search tabs extender finds it again through
        // getFeatureSession, with this feature as the key.
        return new TeachingFileManager(session);
    }

}

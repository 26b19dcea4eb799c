/*
 * Closes a viewing frame, or starts the exit path when that frame is the last mainframe window of
 * its session. createWindow hands back the session's last window instead of building one, and
 * showWindow then closes it. In the last-window case, with the worklist feature on, frames are
 * closed and the exit confirmation is registered as a hook to run later. With the feature off, the
 * confirmation runs at once. The confirmation asks the session closer, calls the GUI exit handler
 * when at most one session is open, and then closes the session.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.collect.Lists;

import java.util.ArrayList;

public class CloseWindowHandler extends WindowHandler
{
    public CloseWindowHandler (ViewingFrame frame) 
    {
        super(frame);
    }

    @Override
    public ViewingFrame createWindow (ViewerSession session)
    {
        return session.getMainframeState().getLastWindow();
    }

    @Override
    public int getWindowLimit ()
    {
        // A limit of zero.
        return 0;
    }

    @Override
    public void showWindow (ViewingFrame newFrame)
    {
        this.createNewWindowAction(newFrame);
    }
    
    private static void createNewWindowAction (ViewingFrame viewerFrame)
    {
        try {
            ViewerSession session = viewerFrame.getSession();
            // The "<= 1" test treats an empty window list the same as a single window.
            if (session.getMainframeWindows().size() <= 1)
            {
                if (session.getFeatures().isWorklistFeatureEnabled()) {
                    Log.trace("Worklist feature is enabled, will close frames and register exit hook."); //$NON-NLS-1$
                    ArrayList<ViewerSession> list = Lists.newArrayList(session);
                    GUIExitHandler.closeFramesAndRegisterExitHook(list, () -> confirmExit(session));
                }
                else {
                    Log.trace("Worklist feature not enabled. Confirming exit immediately."); //$NON-NLS-1$
                    confirmExit(session);
                }
            }
            else {
                viewerFrame.close();
            }
        }
        catch (Error e)
        {
            // Only Errors are caught, and Exceptions propagate to the caller. A failure while
            // logging is swallowed so that System.exit(0) is still reached.
            try {
                Log.logException("Caught error in close window", e); //$NON-NLS-1$
            }
            catch (Throwable t)
            {
            }
            System.exit(0);
        }
    }
    
    private static void confirmExit (ViewerSession session)
    {
        SessionManager manager = SessionManager.getInstance();
        // Whether this is the last session is computed before anything closes, and it is passed to
        // canClose and used to choose the exit path.
        boolean lastSession = manager.getSessionCount() <= 1;
        // When the closer refuses, nothing is closed and the application keeps running.
        if (!session.createSessionCloser().canClose(false, lastSession)) {
            return;
        }
        
        if (lastSession) {
            GUIExitHandler.exitNow();
        }
        manager.closeSession(session);
    }
    
}

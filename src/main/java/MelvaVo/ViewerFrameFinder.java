/*
 * Finds the viewer frame for a workflow item in a session using the LoaderUtilities matching
 * predicate. The private constructor keeps the class from being instantiated.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

public final class ViewerFrameFinder {

    private ViewerFrameFinder() {
    }

    /**
     * Returns the first matching frame in getMainframeWindows order, or null when none matches,
     * which includes a session with no frames.
     */
    public static ViewingFrame findFrame(ViewerSession session, UniversalWorkflowItemId universalId) {
        Predicate<ViewingFrame> frameMatching = LoaderUtilities.frameMatching(universalId);
        for (ViewingFrame frame : session.getMainframeWindows()) {
            if (frameMatching.apply(frame)) {
                return frame;
            }
        }
        return null;
    }

    public static boolean hasFrame(ViewerSession session, UniversalWorkflowItemId universalId) {
        return (findFrame(session, universalId) != null);
    }
}

/*
 * Registers patient search as a viewer feature that works without PACS. The session state it
 * creates for each session is fetched again in createFrameExtender and handed to the frame
 * extender. Both therefore share one protocol-version query and one close callback.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

public class PatientSearchFeature extends Feature
{
    @Override
    public boolean requiresPacs()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return PatientSearchLocalization.localize("PatientSearchToolFeature.PatientSearchTool.Feature.Name");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
    {
        return new PatientSearchSessionState(session);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame)
    {
        // The cast relies on the session holding, for this feature, the state made by
        // createFeatureSessionState.
        PatientSearchSessionState sessionState = (PatientSearchSessionState) frame.getSession().getFeatureSession(this);
        return new PatientSearchFrameExtender(frame, sessionState);
    }
}

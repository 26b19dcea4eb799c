/*
 * Registers idle session locking as a viewer feature that requires a PACS connection. It extends
 * no frame: createFrameExtender returns null for every main frame.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;

/**
 * Locking of idle sessions. The lock itself is watched by the session's {@link SessionLockingManager},
 * which covers every window of the session, so no frame is extended.
 */
public class SessionLockingFeature extends Feature
{
    @Override
    public String getName()
    {
        return "Session Locking";
    }

    @Override
    public boolean requiresPacs()
    {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame)
    {
        return null;
    }
}

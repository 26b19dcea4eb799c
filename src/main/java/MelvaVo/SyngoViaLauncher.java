/*
 * Registers the external viewer as an application-path launch feature under a fixed name, creating
 * a new launcher for the given frame and path preference each time a handler is requested.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;

public class SyngoViaLauncher extends ApplicationPathLaunchFeature
{
    /** Name of this launch Feature */
    public static final String SYNGO_VIA_NAME = "SyngoVia";

    public SyngoViaLauncher()
    {
        super(SYNGO_VIA_NAME);
    }

    @Override
    public String getName()
    {
        return SYNGO_VIA_NAME;
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference appPref, ViewingFrame frame)
    {
        return new SyngoViaExternalViewer(frame, appPref);
    }
}

/*
 * Registers ViewPoint as an application path launch feature named ViewPoint, and builds a
 * ViewPointLauncher for the given preference and main frame whenever a handler is requested.
 */
package Viewer.Launch3rdParty.ViewPoint;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;

public class ViewPointLauncherFactory extends ApplicationPathLaunchFeature {
    private static final String NAME = "ViewPoint";

    public ViewPointLauncherFactory() {
        super(NAME);
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference preference, ViewingFrame mainFrame) {
        return new ViewPointLauncher(preference, mainFrame);
    }

    @Override
    public String getName() {
        return NAME;
    }
}

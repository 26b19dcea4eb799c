/*
 * Registers Voxar3D as an application-path launch feature whose handler for each viewing frame is
 * a Voxar3DLauncher.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ApplicationPathLaunchFeature;

public class Voxar3DProvider extends ApplicationPathLaunchFeature {

    public Voxar3DProvider() {
        super("Voxar3D");
    }

    @Override
    protected Launch3rdPartyHandler createHandler(ApplicationPathPreference feature, ViewingFrame frame) {
        return new Voxar3DLauncher(feature, frame);
    }

    @Override
    public String getName() {
        return "Voxar3D";
    }

}

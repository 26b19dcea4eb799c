/*
 * Plugs the fusion tool into the viewer's launch framework. The superclass gets the display name,
 * frame and handler, while this class supplies a fixed UUID and a version of 1 and forwards each
 * launch to the same handler's requestLaunch.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

import java.util.UUID;

public class ConvergentFusionTool extends ProtocolLaunchPlugin {

    private static final int priority = 1;
    private static final UUID fusionUid = UUID.fromString("c1852f0e-d716-4245-8e6b-9f8a5cd78221");
    private final ConvergentFusionHandler fusionHandler;

    public ConvergentFusionTool(ViewingFrame viewingFrame, ConvergentFusionHandler fusionHandler) {
        super("Convergent Fusion", viewingFrame, fusionHandler);
        this.fusionHandler = fusionHandler;
    }

    @Override
    public UUID getUid() {
        return fusionUid;
    }

    @Override
    public int getVersion() {
        return priority;
    }

    @Override
    protected void launchOnEdt() {
        fusionHandler.requestLaunch();
    }
}

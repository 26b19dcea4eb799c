/*
 * Command-line launcher bound to a launch handler, using the handler's display name as the command
 * path it runs.
 */
package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

public abstract class LaunchActionBase extends CommandLineLauncher {
    final Launch3rdPartyHandler handler;

    public LaunchActionBase(Launch3rdPartyHandler handler, ViewingFrame frame) {
        super(frame);
        this.handler = handler;
    }

    @Override
    protected String getCommandPath() {
        return handler.getDisplayName();
    }
}

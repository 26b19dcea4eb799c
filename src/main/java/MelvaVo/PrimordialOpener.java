/*
 * Starts the external Primordial application for a viewing frame by running a command-line
 * LaunchTask whose single argument is the application path read from the PrimordialFeature
 * delegate. The command path is the Primordial name constant, and the task always agrees to run.
 * Launch failures are logged and swallowed, so callers never see an exception.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.LaunchTask;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

public class PrimordialOpener {
    PrimordialFeature delegate;

    PrimordialOpener(PrimordialFeature delegate) {
        this.delegate = delegate;
    }

    protected void openPrimordial(ViewingFrame vf) {
        LaunchTask launcher = this.createLauncher(vf);
        try {
            launcher.execute();
        }
        catch (Exception e) {
            DebugUtilities.printError("Primordial: An error occurred while opening Primordial ", e);
        }
    }

    /**
     * Protected so a subclass can substitute a different task; openPrimordial calls it on each
     * launch.
     */
    protected LaunchTask createLauncher(ViewingFrame vf) {
        return PrimordialOpener.createLauncherWithArgs(vf, new String[]{this.delegate.getApplicationPath()});
    }

    private static LaunchTask createLauncherWithArgs(ViewingFrame vf, final String[] arguments) {
        return new CommandLineLauncher(vf){

            @Override
            protected String[] getCommandParameters() throws IOException {
                return arguments;
            }

            @Override
            protected boolean shouldRun() {
                return true;
            }

            @Override
            protected String getCommandPath() {
                return PrimordialLauncher.primordialName;
            }
        };
    }

}

/*
 * Operations a main frame offers the launcher: launching from a server entry, showing, hiding and
 * closing, authentication, and access to the session mode and launch parameters.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionMode;

import com.syrobex.viewer.launcher.LauncherView;
import com.syrobex.viewer.launcher.ServerEntry;

public interface MainframeController {
    boolean tryLaunch(LauncherView launcherView, ServerEntry serverEntry);
    void show();
    void close();
    void openLauncher(ServerEntry serverEntry);
    void setVisible(boolean visible);
    boolean authenticate(String username, String password);
    SessionMode getSession();
    InitialisationParameters getParameters();
}

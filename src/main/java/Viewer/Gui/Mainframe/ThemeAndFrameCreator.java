/*
 * Runs on the event thread through invokeAndWait. It applies the user's theme and font, rebuilds
 * the session's search frame, shows the main frame state and then disposes of the launcher splash,
 * tracing the time of each stage.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.viewer.launcher.LauncherView;

class ThemeAndFrameCreator implements Runnable {

    final LauncherView splash;
    final ApplicationStartupPerformer owner;

    ThemeAndFrameCreator(ApplicationStartupPerformer owner, LauncherView splash) {
        this.owner = owner;
        this.splash = splash;
    }

    @Override
    public void run() {
        DebugUtilities.Instrumentor inst = new Instrumentor();
        DebugManager.getDefault().printTrace("Applying Look & Feel");
        ThemeUtils.changeTheme(owner.session.getViewerPreferences().getTheme(),
                owner.session.getViewerPreferences().getThemeFont());
        owner.session.recreateSearchFrame();

        inst.printTimingDebugAndReset("Creating search tool");

        DebugManager.getDefault().printTrace("Creating ViewingFrame");
        owner.session.getMainframeState().show();
        inst.printTimingDebugAndReset("Creating frame");
        // Disposed last, so the splash stays up until the main frame has been shown.
        splash.dispose();
    }
}

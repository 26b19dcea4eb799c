/*
 * Entry points that queue an ApplicationInitRequest, built from default initialisation parameters,
 * on the CommandProcessor. The login sequence runs when that command executes.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.launcher.LoginRequest;

public class LoginWindowLauncher
{

    public static void launchLoginWindow(boolean isStartup)
    {
        DebugManager.getDefault().printTrace("====[ Launching New Login Window ]====");

        InitialisationParameters parameters = InitialisationParametersFactory.createDefault();

        AbstractCommand request = new ApplicationInitRequest(parameters);
        CommandProcessor.getInstance().enqueue(request);
    }

    /**
     * Signs in the request's user as the login window does; the login window follows when that
     * fails.
     */
    public static void launchLogin(LoginRequest loginRequest)
    {
        InitialisationParameters parameters = InitialisationParametersFactory.createDefault();
        // The request is applied before the command is queued, so the queued login already carries
        // its credentials.
        InitialisationApplier.apply(loginRequest, parameters);
        CommandProcessor.getInstance().enqueue(new ApplicationInitRequest(parameters));
    }
}

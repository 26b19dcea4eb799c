package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;

public class LoginWindowLauncher
{

    public static void launchLoginWindow(boolean isStartup)
    {
        DebugManager.getDefault().printTrace("====[ Launching New Login Window ]====");

        InitialisationParameters parameters = InitialisationParametersFactory.createDefault();

        // Opens no window directly; it queues an init request with default parameters, and the
        // login window appears when the queue runs it.
        Command2 request = new ApplicationInitRequest(parameters);
        CommandProcessor.getInstance().enqueue(request);
    }
}

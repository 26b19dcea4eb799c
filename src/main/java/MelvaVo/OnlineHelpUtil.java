/*
 * Checks whether the online help index answers with HTTP 200, and opens that page through
 * HelpHandler with a localized description. Both steps build the same URL by resolving a fixed
 * relative path against the session. The check runs as a Callable through CallableUtilities, and
 * its boolean goes to the given callback along with the event-thread invoker.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.HelpHandler;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Utility class to provide access to the Online Help.
 */
public class OnlineHelpUtil {
    /**
     * HelpHandler.buildDocumentUrl resolves this path against the session, for both the
     * availability check and the display.
     */
    public static final String ONLINE_HELP_INDEX_PATH = "OnlineHelp/en/index.html";
    
    public static TaskController<Boolean> checkOnlineHelpAsync(
            final ViewerSession session,
            CallListener<Boolean> callback) {
        
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return isOnlineHelpAvailableFor(session);
            }
        };
        
        return CallableUtilities.execute(callable, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    private static boolean isOnlineHelpAvailable(ViewerSession session) {
        URL url = getOnlineHelpUrl(session);
        // Without a URL the help counts as unavailable, and no connection is made.
        if (url == null) {
            return false;
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Only 200 counts. Any other code, such as 404, gives false, and an IOException is
            // logged and also gives false, so this method never throws it.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unexpected exception while trying to determine if the online help is available.", e);
            return false;
        }
    }

    private static URL getOnlineHelpUrl(ViewerSession session) {
        return HelpHandler.buildDocumentUrl(session, ONLINE_HELP_INDEX_PATH);
    }

    public static void showOnlineHelp(AbstractMainframe mainframe)
    {
        HelpHandler.openUrl(mainframe, getOnlineHelpUrl(mainframe.getSession()),
                        OnlineHelpStrings.getLocalizedString("OnlineHelpUtil.OnlineHelp.Description"));
    }

    /**
     * Package-private entry point; the callable in checkOnlineHelpAsync calls it.
     */
    static boolean isOnlineHelpAvailableFor(ViewerSession session) {
        return isOnlineHelpAvailable(session);
    }
}

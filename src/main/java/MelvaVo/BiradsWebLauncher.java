/*
 * Opens Birads worksheets in a browser without blocking the caller. launch hands a task to the
 * shared thread cache; the task builds the encrypted worksheet URL and navigates the browser
 * launcher to it. Any failure is logged and reported to the user through the event-queue utility.
 * The browser launcher is chosen once per instance: the Internet Explorer launcher on Windows and
 * the desktop launcher elsewhere.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.net.URL;

public class BiradsWebLauncher
{
    private final WebLauncher m_launcher;
    private final BiradsFeatureState feature;

    public BiradsWebLauncher(BiradsFeatureState p_feature)
    {
        // The choice is fixed for the life of this object and shared by every launch.
        m_launcher = createDefaultLauncher();
        feature = p_feature;
    }

    private static WebLauncher createDefaultLauncher()
    {
        WebLauncher launcher;
        if (PlatformUtilities.isWindows())
        {
            launcher = new WebLauncherInternetExplorer();
        }
        else
        {
            launcher = new WebLauncherDesktop();
        }
        return launcher;
    }

    public void launch(String p_accessionNumber)
    {
        Runnable runnable = createLaunchTask(feature, m_launcher, p_accessionNumber);
        // Runs on a pooled thread, so launch returns before the URL is built or the browser
        // starts.
        ThreadCache.getUnderlyingThreadCache().execute(runnable);
    }

    private static Runnable createLaunchTask(final BiradsFeatureState p_feature, final WebLauncher p_launcher, final String p_accessionNumber)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = BiradsUrlBuilder.buildUrl(p_feature, p_accessionNumber);
                    DebugUtilities.printTrace(formatMessage("Launching with URL: " + url.toExternalForm()));
                    p_launcher.navigate(url);
                }
                catch (Exception e)
                {
                    String message = formatMessage("an error occured while launching.");
                    DebugUtilities.printException(message, e);
                    // The user sees only the generic prefixed message; the exception detail goes
                    // to the debug log.
                    showStatusMessage(p_feature.getSession(), message);
                }
            }
        };
    }

    private static void showMessageLater(final ViewerSession p_session, final String p_message)
    {
        // Reporting is handed to the event-queue utility so the GUI report runs on the event
        // thread.
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run()
            {
                ErrorReporter.getInstance().reportMessageFlagged(p_session, p_message);
            }
        });
    }

    private static String prefixMessage(String p_message)
    {
        return "Birads: " + p_message;
    }

    /**
     * Delegates to prefixMessage, so "an error occured while launching." becomes "Birads: an error
     * occured while launching.".
     */
    static String formatMessage(final String p_message)
    {
        return prefixMessage(p_message);
    }

    static void showStatusMessage(final ViewerSession p_session, final String p_message)
    {
        showMessageLater(p_session, p_message);
    }
}

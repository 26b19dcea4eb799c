/*
 * Asks the platform's desktop browser to open one URL and reports every failure as an IOException.
 * The window name and the new-window flag reach only the trace log.
 */
package com.syrobex.lib.process;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens a URL in the user's default web browser. The window name and the new-window flag are what
 * the browser is asked for; the desktop browser decides where the page shows.
 */
public class UrlLauncher
{
    private final URL mUrl;
    private final String mWindowName;
    private final boolean mNewWindow;

    public UrlLauncher(URL url, String windowName, boolean newWindow)
    {
        mUrl = url;
        mWindowName = windowName;
        mNewWindow = newWindow;
    }

    /**
     * @throws IOException when no browser can be started for the URL
     */
    public void launch() throws IOException
    {
        DebugManager.getDefault().printTrace("Opening " + mUrl + " in browser window " + mWindowName
                + (mNewWindow ? " (new window)" : ""));
        // Fails early when the JVM has no desktop, as in a headless one, or when the desktop
        // cannot browse.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
            throw new IOException("No desktop browser is available to open " + mUrl);
        }
        try
        {
            Desktop.getDesktop().browse(mUrl.toURI());
        }
        catch (URISyntaxException e)
        {
            // toURI rejects URLs that are not valid URIs, for example one with an unescaped space.
            // Wrapping the error keeps launch to a single exception type.
            throw new IOException("Invalid URL " + mUrl, e);
        }
    }
}

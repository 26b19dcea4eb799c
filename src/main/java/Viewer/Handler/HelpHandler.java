/*
 * Maps the USER_GUIDE and QUICK_REF commands to fixed PDF names, resolves each name against the
 * session's help base URL, and passes the result to a ShowUrlHandler built for that one call. The
 * static methods let other code open any help document or URL the same way. A URL that cannot be
 * built is logged and passed on as null, with no exception thrown.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the help documents, found under the session's help location, in a web browser.
 */
public class HelpHandler extends BaseActionHandler
{
    static final String USER_GUIDE_DOCUMENT = "User_Guide.pdf";
    static final String QUICK_REFERENCE_DOCUMENT = "Quick_Reference.pdf";

    private AbstractMainframe frame;

    public HelpHandler(AbstractMainframe frame)
    {
        this.frame = frame;
    }

    @Override
    public void executeAction(ActionEvent event)
    {
        if (event.getActionCommand().equals("USER_GUIDE")) {
            openDocument(this.frame, USER_GUIDE_DOCUMENT, event.getActionCommand());
        }
        else if (event.getActionCommand().equals("QUICK_REF")) {
            openDocument(this.frame, QUICK_REFERENCE_DOCUMENT, event.getActionCommand());
        }
    }

    /**
     * Returns null when the session has no help location or the path cannot be resolved against it.
     */
    public static URL buildDocumentUrl(ViewerSession session, String path)
    {
        URL helpBaseUrl = session.getHelpBaseUrl();
        if (helpBaseUrl == null) {
            return null;
        }
        try {
            // Standard relative resolution: the document name is appended to a base path ending in
            // a slash and replaces the last segment of a base path without one.
            return new URL(helpBaseUrl, path);
        } catch (MalformedURLException e) {
            Log.logException("cannot build help url for " + path, e);
            return null;
        }
    }

    public static void openDocument(AbstractMainframe frame, String document, String description)
    {
        openUrl(frame, buildDocumentUrl(frame.getSession(), document), description);
    }

    /**
     * Opens the URL the way the help menu's URL entries are opened; a null URL opens nothing.
     */
    public static void openUrl(AbstractMainframe frame, URL url, String description)
    {
        // Runs the URL handler at once on the caller's thread, with the frame as event source and
        // the description as action command.
        new ShowUrlHandler(frame, new UrlEntry(description, url)).executeAction(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, description));
    }
}

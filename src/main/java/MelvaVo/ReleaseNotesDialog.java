/*
 * All the work happens in the constructor: creating the object passes the fixed document name and
 * the RELEASE-NOTES key to HelpHandler.openDocument, and the object keeps no state.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.HelpHandler;

/**
 * Shows the release notes of this version, found under the session's help location, in a web
 * browser.
 */
public class ReleaseNotesDialog
{
    static final String RELEASE_NOTES_DOCUMENT = "MelvaVoReleaseNotes.html";

    public ReleaseNotesDialog(AbstractMainframe frame)
    {
        HelpHandler.openDocument(frame, RELEASE_NOTES_DOCUMENT, "RELEASE-NOTES");
    }
}

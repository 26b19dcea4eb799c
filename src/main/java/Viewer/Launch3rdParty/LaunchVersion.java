/*
 * One variant of a launch feature, chosen through LaunchSessionState, that builds the frame
 * extender, action handler and preference pane for a given frame or session.
 */
package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

public interface LaunchVersion {

    FrameExtender createFrameExtender(LaunchSessionState feature, ViewingFrame mainFrame);

    Launch3rdPartyHandler createHandler(LaunchSessionState feature, ViewingFrame mainFrame);

    AbstractPreferencePane createPreferences(ViewerSession session, Launch3rdPartyHandler handler);
}

/*
 * Variant of the integration that only launches a web page. It builds a QiVueLauncher and its
 * frame extender and uses the plain server URL preference pane. It reports itself always supported
 * and launchable, and it never starts the gateway or logs users on or off.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

/**
 * This class creates all the objects necessary to enable the PeerVue 3rd party launching feature.
 */
public class QiVueFeatureFactory implements PeerVueCommunicator
{
   @Override
   public FrameExtender createFrameExtender(LaunchSessionState state, ViewingFrame frame)
   {
      // The cast holds because createHandler below always returns a QiVueLauncher.
      QiVueLauncher qiVueLauncher = (QiVueLauncher) createHandler(state, frame);
      return new QiVueFrameExtender(frame, qiVueLauncher);
   }
   
   @Override
   public Launch3rdPartyHandler createHandler(LaunchSessionState state, ViewingFrame frame)
   {
      return new QiVueLauncher((PeerVueSessionState)state, frame);
   }

   @Override
   public boolean checkLaunchable(PeerVueSessionState state)
   {
      // No privilege check here, unlike PeerVueFeatureFactory, which requires the
      // reporting-worklist and dictate-report privileges.
      return true;
   }

   @Override
   public void registerUser(String userId, String queryKey)
   {
      // Do nothing.
   }

   @Override
   public void unregisterUser(String queryKey)
   {
      // Do nothing.
   }

   @Override
   public void startCommunicator(PeerVueSessionState state)
   {
      // Do nothing.
   }

   @Override
   public boolean isSupported(PeerVueSessionState state)
   {
      return true;
   }

   @Override
   public AbstractPreferencePane createPreferences(ViewerSession session, Launch3rdPartyHandler launcher)
   {
      // launcher must be a VendorIntegrationLauncher, or the cast throws.
      return new ServerUrlPreferencePane(session, session.getState(PeerVueSessionState.class),
            (VendorIntegrationLauncher) launcher);
   }

}

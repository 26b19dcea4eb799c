/*
 * Frame extender for the vendor integration launchers; its preference pane comes from whichever
 * communicator the session state reports as current.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

public class QiVueFrameExtender extends LaunchFrameExtender
{
   
   public QiVueFrameExtender(ViewingFrame frame, VendorIntegrationLauncher handler)
   {
      super(frame, handler);
   }
   

   
   @Override
   public ImmutableList<PreferencePane> getPreferencePanes()
   {
      ViewerSession session = getSession();
      // The pane is built by the current version's createPreferences. With PeerVueFeatureFactory
      // current it is a PeerVuePreferencePane, and with QiVueFeatureFactory it is a plain
      // ServerUrlPreferencePane.
      return ImmutableList.<PreferencePane>of(session.getState(PeerVueSessionState.class).getCurrentVersion()
            .createPreferences(session, getLauncher()));
   }
   
}

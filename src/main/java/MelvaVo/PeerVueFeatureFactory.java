/*
 * Supplies the pieces the PeerVue integration needs and drives PeerVueGateway around them.
 * startCommunicator gives the gateway its command directory, file name, timeout and an encrypting
 * parameter encoder. isSupported requires the gateway's encryptor, complete preferences and the
 * right user privileges. registerUser and unregisterUser share one static counter, so the gateway
 * logs on with the first registered user and logs off only when the last one leaves. createHandler
 * always builds a PeerVueWorkspaceLauncher, and the frame extender and preference pane depend on
 * that.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class creates all the objects necessary to enable the PeerVue 3rd party launching feature.
 */
public class PeerVueFeatureFactory implements PeerVueCommunicator
{
   // Placeholder key used to decrypt the configured secret key.
   static final byte[] keyBytes = new byte[32];

   /**
    * Counts registered users; it is static, so every factory instance sees the same count.
    */
   private static AtomicInteger sessionCount = new AtomicInteger(0);

   
   @Override
   public FrameExtender createFrameExtender(LaunchSessionState state, ViewingFrame frame)
   {
      // The cast holds because createHandler always returns a PeerVueWorkspaceLauncher.
      PeerVueWorkspaceLauncher peerVueLauncher = (PeerVueWorkspaceLauncher)createHandler(state, frame);
      return new PeerVueFrameExtender(frame, peerVueLauncher);
   }

   @Override
   public void startCommunicator(PeerVueSessionState state)
   {
      try
      {
         // Any failure, such as a key that cannot be decrypted, is only logged here and is not
         // passed to the caller.
         PeerVueGateway.initialize(state.getCommandDirectory(), state.getXmlCommandFilename(), state.getCommandTimeoutMs(),
               ParamEncoderFactory.createEncrypted(keyBytes, state.getSecretKey()));
      }
      catch ( Exception e )
      {
         DebugUtilities.printException("Failed to initialize the PeerVueCommunicator.", e);
      }
   }

   @Override
   public void registerUser(String userId, String queryKey)
   {
      
      // getAndIncrement returns the old count, so only the call that moves it from 0 to 1 logs on.
      // For example, when two users register the count becomes 2, and logOn runs once, with the
      // first user's id.
      if ( sessionCount.getAndIncrement() == 0 )
      {
         PeerVueGateway.logOn(userId, queryKey);
      }
   }

   @Override
   public void unregisterUser(String queryKey)
   {
      // decrementAndGet returns the new count, so logOff runs only when the count falls back to 0,
      // at the second of two unregistrations.
      if ( sessionCount.decrementAndGet() == 0 )
      {
         PeerVueGateway.logOff();
      }

   }

   @Override
   public boolean isSupported(PeerVueSessionState state)
   {
      // All three checks run before they are combined, with no short-circuit, so the privilege and
      // configuration trace lines are always logged.
      boolean check = checkLaunchable(state);
      boolean isPrefSet = isPreferencesValid(state);
      
      boolean isEncryptorSet = PeerVueGateway.getEncryptor() != null;
      DebugUtilities.printTrace("PeerVue: Encryption is " + (isEncryptorSet ? "" : "not") + " configured correctly.");
      DebugUtilities.printTrace("PeerVue: Preferences are " + (isPrefSet ? "" : "not") + " configured correctly.");
      
      return isEncryptorSet && check && isPrefSet;
   }

   protected boolean isPreferencesValid(PeerVueSessionState state)
   {
      return ServerUrlPreference.areAllNonBlank(state.getQiSpaces(), state.getDefaultQiSpaceId(), state.getSecretKey());
   }
   
   
   
   @Override
   public Launch3rdPartyHandler createHandler(LaunchSessionState state, ViewingFrame frame)
   {
      return new PeerVueWorkspaceLauncher((PeerVueSessionState)state, frame);
   }

   @Override
   public AbstractPreferencePane createPreferences(ViewerSession session, Launch3rdPartyHandler launcher)
   {
      return new PeerVuePreferencePane(session, session.getState(PeerVueSessionState.class),
            (PeerVueWorkspaceLauncher) launcher);
   }

   @Override
   public boolean checkLaunchable(PeerVueSessionState state)
   {
      List privs = state.getSession().getUser().getPrivileges().getPrivilegeList();
      boolean reportingWorklistFlag = privs.contains(PrivilegeSet.REPORTING_WORKLIST);
      boolean dictateFlag = privs.contains(PrivilegeSet.DICTATE_REPORT);
      // The reporting-worklist and dictate-report privileges are both required; either one alone
      // is not enough.
      boolean hasPrivs =  reportingWorklistFlag && dictateFlag;
      String msg = "PeerVue: User privilege is {0}. Flags: Reporting Worklist is {1}, Dictate Report is {2}.";
      DebugUtilities.printTrace(MessageFormat.format(msg, hasPrivs ? "enabled" : "not enabled", reportingWorklistFlag ? "enabled" : "not enabled", dictateFlag ? "enabled" : "not enabled"));
      return hasPrivs; 
   }
   
   
}

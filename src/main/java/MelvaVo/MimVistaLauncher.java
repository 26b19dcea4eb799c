/*
 * Registers the external viewer as an application-path launch feature with a MimVistaLaunchItem as
 * its handler. The feature is offered only to users whose privileges include MIM_VISTA, and each
 * availability check is written to the debug trace.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class MimVistaLauncher extends Viewer.Launch3rdParty.ApplicationPathLaunchFeature
{
   static final String IDENTIFIER = "MimVista";
   static final String DISPLAY_NAME = "MIM Vista";

   public MimVistaLauncher()
   {
      super(IDENTIFIER);
   }


   @Override
   protected Viewer.Launch3rdParty.Launch3rdPartyHandler createHandler(
      Viewer.Launch3rdParty.ApplicationPathPreference preferences, Viewer.Gui.Mainframe.ViewingFrame mainFrame)
   {
      return new MimVistaLaunchItem(mainFrame, preferences);
   }


   @Override
   public boolean isAvailableFor(Viewer.Session.ViewerSession session)
   {
      boolean supportedFeature = getPrivileges(session).contains(PrivilegeSet.MIM_VISTA);
      // Both outcomes are traced, so the log shows why the feature was or was not offered.
      final String adjective = supportedFeature ? "has" : "does not have";
      DebugUtilities.printTrace(getName() + ": User " + adjective + " privilege to use " + getName()
         + ".");
      return supportedFeature;
   }


   @Override
   public String getName()
   {
      return DISPLAY_NAME;
   }
}

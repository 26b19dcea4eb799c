/*
 * Application path preference that also reads the MaxVisits value from a preference node once, at
 * construction.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MaxVisitsSetting  extends ApplicationPathPreference
{
   
   static final String maxVisitsKey = "MaxVisits";
   private final String maxVisits;

   public MaxVisitsSetting(String name, ViewerSession session, PreferenceNodeInterface node, String nodeName) {
      super(name, session, nodeName);
      // null is the fallback passed here, so a node without a MaxVisits entry leaves this null.
      maxVisits = node.get(maxVisitsKey, null);
   }

   /**
    * Returns the MaxVisits value read by the constructor, not a node.
    */
   String getPreferenceNode()
   {
      return maxVisits;
   }
   
}

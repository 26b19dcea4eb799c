/*
 * Decides whether the PeerVue launch is offered by checking whether the session user's privilege
 * list contains the PeerVue privilege, and traces the result.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * PeerVue version 3: launched by users who hold the PeerVue privilege, rather than the reporting
 * privileges that version 2 asks for.
 */
public class PeerVuePrivilegeCheck extends PeerVueFeatureFactory
{
   @Override
   public boolean checkLaunchable(PeerVueSessionState state)
   {
      boolean hasPrivilege = state.getSession().getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.PEER_VUE);
      DebugUtilities.printTrace("PeerVue: User privilege is " + (hasPrivilege ? "enabled." : "not enabled."));
      return hasPrivilege;
   }
}

/*
 * Stand-in for the PACS server's analytics dashboard login (part of the PACS stand-in, see
 * PacsStandIn): gives the signed-in user a login token for the dashboard web application, with
 * the dashboard roles that the user's privileges grant.
 */
package pacsstandin;

import com.google.common.collect.ImmutableList;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardProtocol1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardService1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardRole;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

final class ClairvoyanceDashboards implements ClairvoyanceDashboardService1
{
    private final PacsStandIn mServer;

    ClairvoyanceDashboards(PacsStandIn server)
    {
        mServer = server;
        server.serve("/MelvaVoService/MelvaVoService", ClairvoyanceDashboardProtocol1.getInstance(), this);
    }

    @Override
    public ClairvoyanceDashboardSessionInfo login()
    {
        String user = PacsStandIn.currentUser();
        String privileges = mServer.getUserSetting(user, "privileges");
        List<String> held = privileges == null ? ImmutableList.<String>of() : Arrays.asList(privileges.split("\\s*,\\s*"));
        ImmutableList.Builder<ClairvoyanceDashboardRole> roles = ImmutableList.builder();
        for (ClairvoyanceDashboardRole role : Arrays.asList(ClairvoyanceDashboardRole.RADIOLOGIST_INSIGHTS,
                ClairvoyanceDashboardRole.TEAM_INSIGHTS))
        {
            if (held.contains(role.getName() + "_dashboard"))
            {
                roles.add(role);
            }
        }
        return new ClairvoyanceDashboardSessionInfo(user, UUID.randomUUID().toString(), roles.build());
    }
}

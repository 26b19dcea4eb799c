/*
 * Stand-in for the PACS server's analytics dashboard login (part of the PACS stand-in, see
 * PacsStandIn): gives the signed-in user a login token for the dashboard web application, with
 * the dashboard roles that the user's privileges grant; and for that web application, the page
 * at /Clairvoyance/Dashboard (MelvaVo.cfg [ClairvoyanceDashboards]), shown for a token it gave.
 */
package pacsstandin;

import com.google.common.collect.ImmutableList;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardProtocol1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardService1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardRole;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ClairvoyanceDashboards implements ClairvoyanceDashboardService1
{
    static final String PAGE_PATH = "/Clairvoyance/Dashboard";

    private final PacsStandIn mServer;
    private final Set<String> mTokens = ConcurrentHashMap.newKeySet();

    ClairvoyanceDashboards(PacsStandIn server)
    {
        mServer = server;
        server.serve("/MelvaVoService/MelvaVoService", ClairvoyanceDashboardProtocol1.getInstance(), this);
        server.handle(PAGE_PATH, this::answerPage);
    }

    /** The dashboard of the token's user, in the roles the viewer names. */
    private void answerPage(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.requestParameters();
        if (!mTokens.contains(String.valueOf(parameters.get("yellowfinToken"))))
        {
            PacsStandIn.reply(exchange, 403, "Unknown login token");
            return;
        }
        String page = "<html><body style=\"color: white; font-family: sans-serif\"><h1>Analytics dashboard</h1><p>"
                + String.valueOf(parameters.get("userRole")).replace("<", "&lt;") + "</p></body></html>";
        PacsStandIn.reply(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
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
        String token = UUID.randomUUID().toString();
        mTokens.add(token);
        return new ClairvoyanceDashboardSessionInfo(user, token, roles.build());
    }
}

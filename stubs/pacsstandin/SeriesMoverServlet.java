/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the series mover servlet,
 * at the path the control file names ([PATIENT_SEARCH] SERIES_MOVER_SERVLET). getSeriesLocation
 * names, for each series, the image server that streams it: this stand-in, at the address the
 * viewer reached it on ("OK|uid|host|false"), or "NA|uid" for a series it does not hold.
 * moveStudyHere brings offline studies online; every series of the stand-in is online already.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class SeriesMoverServlet
{
    private final DicomFolderIndex mIndex;

    SeriesMoverServlet(DicomFolderIndex index)
    {
        mIndex = index;
    }

    void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.readParameters(exchange);
        String action = parameters.getOrDefault("action", "");
        StringBuilder reply = new StringBuilder();
        if (action.equals("getSeriesLocation"))
        {
            String host = exchange.getLocalAddress().getAddress().getHostAddress();
            for (String uid : parameters.getOrDefault("seriesUid", "").split("\\|"))
            {
                reply.append(mIndex.getSeries(uid) == null ? "NA|" + uid : "OK|" + uid + "|" + host + "|false").append('\n');
            }
        }
        else if (action.equals("moveStudyHere"))
        {
            for (String uid : parameters.getOrDefault("seriesUid", "").split("\\|"))
            {
                if (mIndex.getSeries(uid) == null)
                {
                    PacsStandIn.reply(exchange, 200, "ERROR|Unknown series " + uid + "\n");
                    return;
                }
            }
            reply.append("OK\n");
        }
        else
        {
            reply.append("ERROR|Unknown action ").append(action).append('\n');
        }
        PacsStandIn.reply(exchange, 200, reply.toString());
    }
}

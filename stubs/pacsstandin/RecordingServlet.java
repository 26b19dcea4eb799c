/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): a servlet that keeps what
 * the viewer posts to it and answers "OK" (with no line end: the viewer compares the whole reply).
 * Serves the audit servlet (USER_ID_KEY, USER_ID_VALUE, PATIENT_ID_KEY, PATIENT_ID_VALUE, ACTION,
 * SOURCE) and the notification servlet (PRODUCT, VERSION, SEVERITY, TYPE, CODE, MESSAGE). The
 * records are kept while the stand-in runs and printed on its output.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class RecordingServlet
{
    private final String mName;
    private final List<Map<String, String>> mRecords = new CopyOnWriteArrayList<>();

    RecordingServlet(String name)
    {
        mName = name;
    }

    void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> record = PacsStandIn.readParameters(exchange);
        mRecords.add(record);
        System.out.println(mName + " record: " + record);
        PacsStandIn.reply(exchange, 200, "OK");
    }

    List<Map<String, String>> getRecords()
    {
        return mRecords;
    }
}

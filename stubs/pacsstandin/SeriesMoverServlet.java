/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the series mover servlet,
 * at the path the control file names ([PATIENT_SEARCH] SERIES_MOVER_SERVLET). getSeriesLocation
 * names, for each series, the image server that streams it: this stand-in, at the address the
 * viewer reached it on ("OK|uid|host|offline"), or "NA|uid" for a series it does not hold.
 * The studies of offline.properties (by accession number) are held offline, in the archive:
 * moveStudyHere brings them online, which takes the archive retrievalSeconds; the study of an order
 * opened for its second read is restored at once.
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SeriesMoverServlet
{
    private final DicomFolderIndex mIndex;
    /** The study UIDs held offline. */
    private final Set<String> mOffline = ConcurrentHashMap.newKeySet();
    private final long mRetrievalSeconds;
    private final ScheduledExecutorService mArchive = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "PacsStandIn archive");
        thread.setDaemon(true);
        return thread;
    });

    SeriesMoverServlet(DicomFolderIndex index, File settingsFolder) throws IOException
    {
        mIndex = index;
        Properties settings = new Properties();
        File file = new File(settingsFolder, "offline.properties");
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                settings.load(in);
            }
        }
        List<String> accessions = Arrays.asList(settings.getProperty("accessions", "").trim().split("\\s*,\\s*"));
        for (DicomFolderIndex.Study study : index.getStudies())
        {
            if (accessions.contains(study.get(DicomFolderIndex.ACCESSION)))
            {
                mOffline.add(study.mUid);
            }
        }
        mRetrievalSeconds = Long.parseLong(settings.getProperty("retrievalSeconds", "0").trim());
    }

    /**
     * The archive restores the study of the accession number at once (a reader opens its order).
     */
    void restore(String accession)
    {
        mIndex.getStudies().stream().filter(study -> accession.equals(study.get(DicomFolderIndex.ACCESSION)))
                .forEach(study -> mOffline.remove(study.mUid));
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
                DicomFolderIndex.Series series = mIndex.getSeries(uid);
                reply.append(series == null ? "NA|" + uid : "OK|" + uid + "|" + host + "|" + mOffline.contains(series.mStudy.mUid)).append('\n');
            }
        }
        else if (action.equals("moveStudyHere"))
        {
            for (String uid : parameters.getOrDefault("seriesUid", "").split("\\|"))
            {
                DicomFolderIndex.Series series = mIndex.getSeries(uid);
                if (series == null)
                {
                    PacsStandIn.reply(exchange, 200, "ERROR|Unknown series " + uid + "\n");
                    return;
                }
                if (mOffline.contains(series.mStudy.mUid))
                {
                    System.out.println("Retrieving study " + series.mStudy.mUid + " from the archive");
                    mArchive.schedule(() -> mOffline.remove(series.mStudy.mUid), mRetrievalSeconds, TimeUnit.SECONDS);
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

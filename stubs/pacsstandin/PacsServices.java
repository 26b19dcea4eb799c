/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the study and support
 * services it registers on the stand-in. The index of the DICOM folder; the study search and the
 * series mover; the image server (on the control file's WAVELET_SERVER_PORT) and its wavelet proxy
 * (5022, where the viewer looks for it on the server's host; both on free ports when the stand-in's
 * own port is 0, as in tests); the XmlDataServlet's report query and log upload; the audit and
 * notification servlets; the upgrade manifest (MelvaVo.upgrade in the settings folder).
 */
package pacsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PacsServices
{
    static final String UPGRADE_PATH = "/MelvaVo/MelvaVo.upgrade";
    static final int WAVELET_PROXY_PORT = 5022;

    private final PacsStandIn mStandIn;
    private final DicomFolderIndex mIndex;
    private final ImageServer mImageServer;
    private final SearchServlet mSearch;
    private final ReportQuery mReports;
    private final SeriesMoverServlet mSeriesMover;
    private final LogUploadServlet mLogUpload = new LogUploadServlet(
            Arrays.asList("login", "extendSession", "killSession", "reportViewerQuery", "uploadLogFiles"));
    private final RecordingServlet mAudit = new RecordingServlet("Audit");
    private final RecordingServlet mNotifications = new RecordingServlet("Notification");

    PacsServices(PacsStandIn standIn, int port) throws IOException
    {
        mStandIn = standIn;
        mIndex = new DicomFolderIndex(standIn.getDicomFolder());
        mSearch = new SearchServlet(mIndex);
        File controlFile = new File(standIn.getSettingsFolder(), "MelvaVo.cfg");
        ControlFile control = new ControlFile(new StringReader(""), "none");
        try
        {
            control = controlFile.isFile() ? new ControlFile(controlFile.getPath()) : control;
            control.Read();
        }
        catch (ControlFileException e)
        {
            throw new IOException(e);
        }
        mImageServer = new ImageServer(mIndex, port == 0 ? 0 : control.getInt("CLINICAL_VIEWER_SITE_PREFERENCES",
                "WAVELET_SERVER_PORT", 5020), port == 0 ? 0 : WAVELET_PROXY_PORT);
        mReports = new ReportQuery(mIndex, standIn.getSettingsFolder());
        standIn.handle(SearchServlet.PATH, mSearch::answer);
        String seriesMover = control.GetValue("PATIENT_SEARCH", "SERIES_MOVER_SERVLET");
        mSeriesMover = new SeriesMoverServlet(mIndex, standIn.getSettingsFolder());
        standIn.handle(seriesMover == null ? "/SeriesMover/SeriesMover.SeriesMoverServlet" : seriesMover, mSeriesMover::answer);
        standIn.getXmlDataServlet().handleAction("reportViewerQuery", exchange -> mReports.answer(exchange, PacsStandIn.requestParameters()));
        standIn.getXmlDataServlet().handleAction("uploadLogFiles", exchange -> mLogUpload.answerUpload(exchange, PacsStandIn.requestParameters()));
        standIn.handle(LogUploadServlet.AVAILABLE_ACTIONS_PATH, mLogUpload::answerAvailableActions);
        standIn.handle("/Auditing/Auditing.AuditServlet", mAudit::answer);
        standIn.handle("/Notification/Notification.NotificationServlet", mNotifications::answer);
        standIn.handle(UPGRADE_PATH, this::answerUpgradeManifest);
    }

    void start()
    {
        mImageServer.start();
        System.out.println(mIndex.getStudies().size() + " studies; images on port " + mImageServer.getPort()
                + ", wavelet proxy on port " + mImageServer.getProxyPort() + "; uploaded logs go to " + mLogUpload.getFolder());
    }

    void stop()
    {
        mImageServer.stop();
    }

    public SearchServlet getSearch()
    {
        return mSearch;
    }

    public DicomFolderIndex getIndex()
    {
        return mIndex;
    }

    SeriesMoverServlet getSeriesMover()
    {
        return mSeriesMover;
    }

    public int getImagePort()
    {
        return mImageServer.getPort();
    }

    public int getWaveletProxyPort()
    {
        return mImageServer.getProxyPort();
    }

    public List<Map<String, String>> getAuditRecords()
    {
        return mAudit.getRecords();
    }

    public List<Map<String, String>> getNotificationRecords()
    {
        return mNotifications.getRecords();
    }

    public File getUploadFolder()
    {
        return mLogUpload.getFolder();
    }

    private void answerUpgradeManifest(HttpExchange exchange) throws IOException
    {
        File manifest = new File(mStandIn.getSettingsFolder(), "MelvaVo.upgrade");
        if (!manifest.isFile())
        {
            PacsStandIn.reply(exchange, 404, "No upgrade manifest");
            return;
        }
        PacsStandIn.reply(exchange, 200, "text/plain; charset=UTF-8", Files.readAllBytes(manifest.toPath()));
    }
}

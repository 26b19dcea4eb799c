/*
 * Runs a local JDK HttpServer that logs each request as "method URI body" and answers three paths
 * with fixed text, replying 404 to any other path. openSession drives the login for a bookmark at
 * that server. It applies a LoginRequest to default initialisation parameters, configures the
 * session through SessionMode and loads the site control file. The tests then check the
 * control-file fetch and the sign-in credentials. They also check a PACS search for an order's
 * study and its series location, after giving the session a user and a session id.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataStructures.GenericCache;

import MelvaVo.ConnectionInfo;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.ViewerDefaults;

import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.LoadTarget;
import Viewer.Gui.Mainframe.LoadTargetFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.intelepacs.SeriesSearcher;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A server session opened from a login request against a local PACS: the site control file is
 * fetched for the bookmark's server, and a study is then searched on the PACS.
 */
class WebSessionServerTest {
    private HttpServer server;
    /**
     * The handler runs on the server's threads while the tests read the log on their own thread,
     * so a concurrent list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 picks a free port, and the tests read it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" receives every path, and answer dispatches on the path itself.
        server.createContext("/", this::answer);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // The body is always appended to the log, so a GET is logged with a trailing space after
        // its URI.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String reply;
        switch (exchange.getRequestURI().getPath()) {
        case "/cgi-bin/readControlfile.cgi":
            // Sets sessionTimeout to 30, and sets SERIES_MOVER_SERVLET to the same path that the
            // SeriesMover case answers.
            reply = "[CLINICAL_VIEWER_SITE_PREFERENCES]\nsessionTimeout = 30\n[SEARCH_FORM_ENGLISH]\n"
                    + "[PATIENT_SEARCH]\nSERIES_MOVER_SERVLET = /SeriesMover/SeriesMover\n";
            break;
        case "/InteleBrowser/InteleBrowser.Search":
            // Two studies for PID-1, each followed by a series line; only the first has accession
            // ACC-1, which lets the order filter in the second test drop the other.
            reply = "PID-1|1.2.3|1|DOE^JOHN|x|ACC-1|20240101|CT|x|Head CT\n"
                    + "1.2.3.4|DOE^JOHN|PID-1|20240101|CT|1|10|Axial\n"
                    + "PID-1|1.2.9|1|DOE^JOHN|x|ACC-0|20200101|CT|x|Head CT\n"
                    + "1.2.9.4|DOE^JOHN|PID-1|20200101|CT|1|10|Axial\n";
            break;
        case "/SeriesMover/SeriesMover":
            reply = "OK|1.2.3.4|127.0.0.1|false\n";
            break;
        default:
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is declared before the body is written.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The login window's request for the bookmark, up to the sign-in, which is not part of this build. */
    private ViewerSession openSession() throws Exception {
        URL bookmark = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        InitialisationParameters params = InitialisationParametersFactory.createDefault();
        InitialisationApplier.apply(new LoginRequest(bookmark, "drsmith", "secret", false), params);
        SessionMode mode = SessionMode.createFor(params);
        // The second argument is true only when the parameters carry a host name.
        ViewerSession session = new ViewerSession(params.getServerUrl(), params.getHostName() != null);
        mode.configureSession(session, true, false);
        // The tests read the control file as soon as this returns, so they depend on the fetch
        // having finished here.
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        return session;
    }

    @Test
    void loginWithABookmarkFetchesTheSiteControlFileAndAsksTheSignInWithItsCredentials() throws Exception {
        ViewerSession session = openSession();

        // The control-file fetch must be the first request the server sees; the trailing space
        // comes from the empty GET body.
        assertEquals("GET /cgi-bin/readControlfile.cgi?control_file=MelvaVo.cfg ", requests.get(0));
        assertEquals("30", session.getControlFile().GetValue("CLINICAL_VIEWER_SITE_PREFERENCES", "sessionTimeout"));
        assertNotNull(session.getSearchSession().getFileConfig());
        // The credentials come from the LoginRequest passed to InitialisationApplier in
        // openSession.
        ConnectionInfo signIn = ViewerSession.createServerSession(session);
        assertEquals("drsmith", signIn.getUsername());
        assertEquals("secret", signIn.getPassword());
    }

    @Test
    void studyOfAnOrderIsFoundOnThePacsAndItsSeriesLocated() throws Exception {
        ViewerSession session = openSession();
        // What the sign-in gives the session: its user and the server's session id.
        session.updateUser(ViewerDefaults.create("drsmith"));
        session.setSessionId("sid-7");

        // Both the search and the series lookup go through this data source.
        DataSource pacs = IntelePacsFactory.createDataSource(session);
        LoadTarget order = LoadTargetFactory.fromWorkflowItemId(new UniversalWorkflowItemId("ACC-1", "PID-1"));
        // The results are copied into an ArrayList so that filterResults can change the list.
        List<DataModel> studies = new ArrayList<>(new SeriesSearcher(session, order.getMatch(), true, SearchScope.SEARCH_ALL,
                pacs, new SeriesModelCache(), new GenericCache<>(60000), Optional::empty).search().getStudies());
        // The server returns the ACC-1 and ACC-0 studies, and filtering for the order leaves one,
        // as the size check expects.
        order.filterResults(studies);

        // The user name and SID in the query come from updateUser and setSessionId above; the POST
        // body is empty, hence the space before "&sf0".
        assertTrue(requests.contains("POST /InteleBrowser/InteleBrowser.Search?UserName=drsmith&SID=sid-7 "
                + "&sf0=PID-1&comparator0=EQUALS&searchScope=all&Action=appletsearch&searchProtocolVersion=4"), requests.toString());
        assertEquals(1, studies.size());
        assertEquals("1.2.3", studies.get(0).getProperty(DicomAttribute.StudyInstanceUID));
        assertEquals("ACC-1", studies.get(0).getProperty(DicomAttribute.AccessionNumber));

        // locateSeriesLegacy returns a task that call() runs at once, and the first element of the
        // first row holds the location.
        List<Object[]> located = pacs.getSearchView().locateSeriesLegacy(List.of(new SeriesKey("1.2.3", "1.2.3.4"))).call();
        // The identifier is the user name with an "IV_" prefix.
        assertTrue(requests.contains("POST /SeriesMover/SeriesMover?action=getSeriesLocation&returnIpAddress=true"
                + "&returnImageFailureCount=true &seriesUid=1.2.3.4&identifier=IV_drsmith"), requests.toString());
        PacsSeriesLocation location = (PacsSeriesLocation) located.get(0)[0];
        assertEquals("127.0.0.1", location.getHost());
        assertEquals(SeriesSource.ONLINE, location.getAvailability());
    }
}

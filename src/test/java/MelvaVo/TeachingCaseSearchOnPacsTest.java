/*
 * Writes a DICOMDIR holding one image into a temporary folder, serves that folder with PacsStandIn
 * on a free port, and signs a user in. It then submits a teaching case naming the image's series
 * and searches for teaching cases through TeachingCaseSearchPanel. The search fills its master
 * rows asynchronously, so the test polls for them before selecting them on the event thread. The
 * selected case must list exactly one series, with the expected UID. The server is kept in a field
 * that the @AfterEach method stops.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Term;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFileServiceWorker;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.launcher.LoginRequest;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The teaching case search on the PACS stand-in lists the series of the case found.
 */
public class TeachingCaseSearchOnPacsTest {
    /**
     * The study UID of the written image; with ".1" appended it is also the series UID that the
     * case names and that the detail row must carry.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.9.7.91";

    private PacsStandIn server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** A session of drsmith on the stand-in, with the site's control file and the user's preferences. */
    public static ViewerSession signIn(PacsStandIn server) throws Exception {
        // The defaults are created first and then filled from the login request by apply.
        DefaultInitialisationParameters params = (DefaultInitialisationParameters) InitialisationParametersFactory.createDefault();
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", "secret", false), params);
        // Order matters here: the mode is derived from the applied parameters, then the session is
        // configured and the user loaded. After that the site control file is loaded and printed,
        // and the user preferences are loaded last. The search panel reads its date formatter from
        // those preferences.
        SessionMode mode = SessionMode.createFor(params);
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        mode.configureSession(session, true, false);
        mode.loadUser(session, false);
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        session.loadUserPreferences(null);
        return session;
    }

    @Test
    void theSeriesOfTheCaseFoundAreListed(@TempDir Path folder) throws Exception {
        // The DICOMDIR is written at the top of the temporary folder, which is the folder the
        // server is given.
        DicomDirFileWriter writer = new DicomDirFileWriter(folder.resolve("DICOMDIR").toFile(), "CASES");
        CdDiscLayoutTest.image(folder.toFile(), writer, "PID-A", STUDY, "20240315", "CT", 1);
        // Closed before the server is created, so the writer's output is finished before the
        // folder is served.
        writer.close();
        // Port 0 lets the server pick a free port, which signIn reads back with getPort.
        server = new PacsStandIn(folder.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        ViewerSession session = signIn(server);

        // The case names the series of the image written above.
        submitCase(session, STUDY + ".1");

        // A one-element array lets the lambda run on the event thread hand the panel back, since
        // captured locals must be effectively final.
        TeachingCaseSearchPanel[] panel = new TeachingCaseSearchPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new TeachingCaseSearchPanel(new TeachingFileManager(session), AccessLevel.getAllAccessLevels(),
                    session.getPreferences().getDateStringFormatter());
            // The match is built from no terms at all.
            panel[0].performSearch(MatchValidator.createMatch(new Term[0]));
        });
        // Polls up to 100 times at 100 ms, about 10 seconds, until master rows arrive. If none
        // arrive, an empty selection is made below and the size assertion fails.
        for (int i = 0; i < 100 && panel[0].getMasterDetailPanel().getMasterRows().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Selecting every master row, here the single case, fills the detail rows with that case's
        // series.
        SwingUtilities.invokeAndWait(() -> panel[0].masterSelectionChange(panel[0].getMasterDetailPanel().getMasterRows()));
        List<?> series = panel[0].getMasterDetailPanel().getDetailRows();
        assertEquals(1, series.size());
        assertEquals(STUDY + ".1", ((Series) series.get(0)).getSeriesInstanceUid());
    }

    /** Submits a teaching case of the series, as the Teaching Case Editor does. */
    static void submitCase(ViewerSession session, String seriesUid) throws Exception {
        TeachingCase teachingCase = new TeachingCase();
        teachingCase.setDescription("Chest CT");
        // The editor's document for an impression typed as "Mass of <b>3 cm</b> & fluid".
        teachingCase.setClinicalImpression("<html>\n  <head>\n\n  </head>\n  <body>\n"
                + "    Mass of &lt;b&gt;3 cm&lt;/b&gt; &amp; fluid\n  </body>\n</html>\n");
        teachingCase.setSeriesUids(Collections.singletonList(seriesUid));
        teachingCase.setKeywords(Collections.singletonList("nodule"));
        new TeachingFileServiceWorker(session) {
            @Override
            protected Object callService(TeachingFileServices services) throws Exception {
                return ((TeachingFileServices2) services).submitCase(teachingCase, Collections.emptyList(), Collections.emptyList());
            }

            @Override
            public void handleSuccess(Object result) {
            }

            @Override
            public void handleException(Exception e) {
            }

            @Override
            public void handleCancel() {
            }
        }.call();
    }
}

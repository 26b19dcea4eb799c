/*
 * Runs SearchPrefetchTask against a PacsStandIn server holding one two-image CT study under
 * accession ACC1001. The session is assembled by hand: session mode and user, site defaults, a
 * MelvaVo.cfg whose image port is rewritten to the server's, user preferences, then the PACS data
 * source built from it. A LoadEventListener on the session's loader records each opened series
 * UID, or a failure text. Two prefetches run in turn, each awaited through its
 * OrderPrefetchListener.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Load.LoadEventListener;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.worklist.integration.OrderPrefetchListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pacsstandin.PacsStandIn;

/**
 * A worklist order's prefetch on the PACS stand-in: the series found for its accession number are
 * located and handed to the session's loader, which streams them (into the local store, once the
 * local DICOM service runs); an accession number without a study prefetches nothing, and still ends.
 */
class SearchPrefetchTaskTest {
    /**
     * Study UID; the series UID is this plus ".1", and each instance UID adds a further dot and
     * the instance number.
     */
    private static final String CT = "1.2.826.0.1.3680043.9.27.1";

    private PacsStandIn server;

    /**
     * Each table entry is a tag as eight hex digits with its string value. For instance 2 this
     * writes instance UID CT + ".1.2" into ACC1001-2.dcm, with pixel data of 32 zero bytes.
     */
    private static void image(File folder, String study, String accession, int instance) throws Exception {
        DicomObject dicom = new DicomObject();
        String[][] attributes = { { "00080016", "1.2.840.10008.5.1.4.1.1.2" }, { "00080018", study + ".1." + instance },
            { "0020000d", study }, { "0020000e", study + ".1" }, { "00100010", "DOE^JOHN" }, { "00100020", "PID001" },
            { "00080050", accession }, { "00080020", "20240315" }, { "00080060", "CT" }, { "00200011", "1" },
            { "00200013", String.valueOf(instance) }, { "00280002", "1" }, { "00280004", "MONOCHROME2" },
            { "00280010", "4" }, { "00280011", "4" }, { "00280100", "16" }, { "00280101", "16" }, { "00280102", "15" },
            { "00280103", "0" } };
        for (String[] attribute : attributes) {
            // Splits, for example, "0020000d" into group 0x0020 and element 0x000d, both parsed in
            // base 16.
            dicom.set_ge(Integer.parseInt(attribute[0].substring(0, 4), 16), Integer.parseInt(attribute[0].substring(4), 16), attribute[1]);
        }
        dicom.set_ge(0x7fe0, 0x0010, new byte[32]);
        try (OutputStream out = new FileOutputStream(new File(folder, accession + "-" + instance + ".dcm"))) {
            dicom.write(out, true, 8194, true, false);
        }
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Prefetches the order as the worklist's prefetcher does, and waits until it ends. */
    private static void prefetch(DataSource pacs, ViewerSession session, String accession) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // OrderPrefetchListener takes a method reference, so it has a single abstract method,
        // bound here to countDown.
        OrderPrefetchListener listener = done::countDown;
        // Started on the event thread; the call may return before the prefetch ends, so the latch
        // marks the end.
        SwingUtilities.invokeAndWait(() -> SearchPrefetchTask.startPrefetch(pacs, session, "PID001", accession, listener));
        // A prefetch that never ends is not reported here; after 30 seconds the test goes on and
        // the final assertion decides.
        done.await(30, TimeUnit.SECONDS);
    }

    @Test
    void theLocatedSeriesOfAPrefetchedOrderAreHandedToTheSessionsLoader(@TempDir Path folder) throws Exception {
        image(folder.toFile(), CT, "ACC1001", 1);
        image(folder.toFile(), CT, "ACC1001", 2);
        // The server reads the unedited stubs folder; only the session's copy of MelvaVo.cfg is
        // changed, in memory.
        server = new PacsStandIn(folder.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        DefaultInitialisationParameters params = (DefaultInitialisationParameters) InitialisationParametersFactory.createDefault();
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", "secret", false), params);
        params.setProxyHost("127.0.0.1");
        params.setProxyPort(server.getPacsServices().getWaveletProxyPort());
        SessionMode mode = SessionMode.createFor(params);
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        mode.configureSession(session, true, false);
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        mode.loadUser(session, false);
        // Re-read from the stubs with the image port replaced by the one the server chose, then
        // set on the session.
        ControlFile site = new ControlFile(new StringReader(new String(Files.readAllBytes(new File("stubs/pacsstandin/MelvaVo.cfg").toPath()))
                .replace("WAVELET_SERVER_PORT = 5020", "WAVELET_SERVER_PORT = " + server.getPacsServices().getImagePort())), "MelvaVo.cfg");
        site.Read();
        session.setControlFile(site);
        session.loadUserPreferences(null);
        DataSource pacs = IntelePacsFactory.createDataSource(session);

        // Loader callbacks may come from other threads, hence a thread-safe list.
        List<String> opened = new CopyOnWriteArrayList<>();
        session.getDatasetLoaderManager().addListener(new LoadEventListener() {
            public void seriesOpen(Series series) { opened.add(series.getSeriesInstanceUid()); }
            // A failure goes into the same list as text, so it appears in the assertion message.
            public void seriesOpenFailure(LocalizedMessage message, SeriesSource source) { opened.add("failed " + message); }
            public void seriesReloadFailure(LocalizedMessage message, Series series) { }
            public void loaderHasShutdown() { }
        });

        // ACC7777 has no study on the server; its prefetch must still call the listener, or this
        // step waits the full 30 seconds.
        prefetch(pacs, session, "ACC7777");
        prefetch(pacs, session, "ACC1001");
        // The series may open after the listener was called, so the test polls up to 10 seconds
        // for a first entry.
        for (int wait = 0; wait < 100 && opened.isEmpty(); wait++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(CT + ".1"), opened);
    }
}

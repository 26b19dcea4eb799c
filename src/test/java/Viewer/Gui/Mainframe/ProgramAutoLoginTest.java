/*
 * Starts a PacsStandIn and replaces the launcher's stored bookmarks with one entry for that server
 * carrying drsmith's credentials. It then starts the program through LoginController with only
 * -baseURL. The test polls SessionManager until a session for drsmith appears and checks that the
 * server's servlet knows that session id as drsmith's. Next it writes a one-image series into the
 * local store and waits until the image is loaded. Because the bookmarks live in shared
 * preferences, the old list is saved back in finally, before the server stops.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ViewerPreferencesStore;

import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.OfflineSeriesSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.ServerEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * With automatic login on (the user's credentials kept on the server's bookmark), the program's
 * start with only the server URL signs the user in on the PACS stand-in without the login window;
 * the started program reads the images of a series opened from the local store in the background
 * (its start tells the reader that it is not in a unit test). It starts the whole program, so it
 * runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class ProgramAutoLoginTest {

    @Test
    @Timeout(120)
    void theStartSignsTheStoredUserInWithoutTheLoginWindow(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        ViewerPreferencesStore launcher = PreferencesManager.getInstance().getLauncher();
        // Kept so that the finally block can restore the user's bookmarks after this test
        // overwrites them.
        List<ServerEntry> kept = launcher.loadBookmarks();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getPort());
            // The bookmark list becomes this single entry; the same URL is used for the bookmark,
            // for the credentials and for -baseURL.
            launcher.saveBookmarks(List.of(new ServerEntry(url)), false);
            BookmarkManager.updateCredentials(url, "drsmith", "secret");

            new LoginController(new ApplicationStartupPerformer(new ArgumentParser().parse(new String[] { "-baseURL:" + url }))).start();

            String sessionId = null;
            // Checks at most 300 times, 100 ms apart, which is about 30 seconds and well inside
            // the 120-second timeout; the sleep sits in the update clause, so it runs only after a
            // check finds no session.
            for (int i = 0; i < 300 && sessionId == null; i++, Thread.sleep(100)) {
                List<?> sessions = SessionManager.getInstance().findSessions(null, "drsmith");
                sessionId = sessions.isEmpty() ? null : ((ViewerSession) sessions.get(0)).getSessionId();
            }
            assertEquals("drsmith", server.getXmlDataServlet().getSessionUser(sessionId));
            assertTrue(readInTheBackground(dicom.toFile()));
        } finally {
            launcher.saveBookmarks(kept, false);
            server.stop();
        }
    }

    /**
     * Whether the started program reads the image of a series opened from the local store (here in
     * the folder) without its being shown, as it reads a series that fills its thumbnail.
     */
    private static boolean readInTheBackground(File folder) throws Exception {
        // The store's base directory is process-wide, so it is pointed at the test folder and
        // restored in finally; otherwise later code would keep writing into this folder.
        File base = TempDirManager.getInstance().getBaseDir();
        TempDirManager.getInstance().setBaseDir(folder);
        try {
            DicomObject object = new DicomObject();
            object.set(62, "1.2.840.10008.5.1.4.1.1.2");
            object.set(63, "1.2.9.110.1.1");
            object.set(425, "1.2.9.110");
            object.set(426, "1.2.9.110.1");
            object.set(81, "CT");
            object.set(461, Integer.valueOf(1));
            object.set(462, "MONOCHROME2");
            object.set(466, Integer.valueOf(2));
            object.set(467, Integer.valueOf(2));
            object.set(475, Integer.valueOf(16));
            object.set(476, Integer.valueOf(16));
            object.set(477, Integer.valueOf(15));
            object.set(478, Integer.valueOf(0));
            object.set(1184, new byte[8]);
            try (OutputStream out = new FileOutputStream(StoragePaths.getFilePath(
                    new StoragePaths().getOrCreateSeriesDirectory("1.2.9.110", "1.2.9.110.1"), "1.2.9.110.1.1"))) {
                object.write(out, true, 8194, true, false);
            }
            // The series header is built from the same in-memory object that was just written, so
            // its UIDs match the stored file.
            DicomSeriesDataset reader = new DicomSeriesDataset(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
                    Collections.singletonList(object)), true), SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
            // As in GeneratedSeries.read, the reader is held by a series of a SeriesSet, the way a
            // session holds a loaded series.
            SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
            Series series = seriesSet.makeSeries(reader.getSeriesHeader(), new OfflineSeriesSource("1.2.9.110.1"));
            // loadSeries gets true as its last argument here, while GeneratedSeries.read passes
            // false.
            seriesSet.loadSeries(series, reader, 0, true);
            ImageDataset images = series.getDataset(0);
            // Waits at most 100 times 100 ms, ten seconds, for the first image; nothing here
            // displays the series, so the image can only be loaded by the program's own reading.
            for (int i = 0; i < 100 && !images.isImageLoaded(images.getImages().get(0)); i++) {
                Thread.sleep(100);
            }
            // Checked once more after the loop, because the loop also ends when its count runs
            // out.
            boolean read = images.isImageLoaded(images.getImages().get(0));
            // The series' view reference is released before returning, whatever the result.
            series.releaseViewReference();
            return read;
        } finally {
            TempDirManager.getInstance().setBaseDir(base);
        }
    }
}

/*
 * Opens one CT image in the full viewer and waits until the first cell's series has a reader. It
 * then builds a PrintComposerFrame for the session on the event thread. The first film view must
 * be hidden while the film is empty. After the selected series' current image view is passed to
 * the composer state, that view must hold one image and be showing.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The print composer shows the image added to its film, and no empty film view. It starts the
 * whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscPrintComposerTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void theImageAddedToTheFilmShowsInTheComposer() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.71", "CT");
        ViewingFrame frame = null;
        // Polls about 30 s, fetching the frame again each round until isLoaded holds.
        for (int i = 0; i < 300 && !isLoaded(frame); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        ViewingFrame shown = frame;
        // Carries the composer out of the event-thread lambdas, which can only capture effectively
        // final variables.
        AtomicReference<PrintComposerFrame> composer = new AtomicReference<>();
        // The composer of the session's print feature, shown, as Print > Show Print Composer does.
        EventQueue.invokeAndWait(() -> {
            composer.set(new PrintComposerFrame(new DicomPrintSessionState(session)));
            composer.get().setVisible(true);
        });
        // Checked before any image is added: an empty film must not be shown.
        assertFalse(composer.get().getViewingArea().getSeriesView(0).isShowing());

        // Print > Add Image to Film.
        EventQueue.invokeAndWait(() -> composer.get().getComposerState()
                .onImageViewUpdated(shown.getViewingArea().getSelectedSeriesView().getCurrentImageView()));
        // An empty task queued after the update; because the queue runs in order, waiting for it
        // lets the work that the update queued finish first.
        EventQueue.invokeAndWait(() -> { });
        SeriesView film = composer.get().getViewingArea().getSeriesView(0);
        assertEquals(1, film.getDataset().getImageCount());
        assertTrue(film.isShowing());
    }

    /**
     * False while there is no frame or the first cell is empty; otherwise the cell's series must
     * exist and have a reader.
     */
    private static boolean isLoaded(ViewingFrame frame) {
        if (frame == null || frame.getViewingArea().getCellArray()[0] == null) {
            return false;
        }
        Series series = frame.getViewerSession().findSeries(frame.getViewingArea().getCellArray()[0].getSeriesUid());
        return series != null && series.hasSeriesReader();
    }
}

/*
 * Opens one CT image, waits until it is loaded and installs a handler on the frame's event
 * dispatcher that collects every exception a listener throws. It then fires, on the event thread,
 * a TeachingFileLoadEvent for an empty TeachingCase. The test passes only when no listener threw.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A teaching case's load request, fired on the frame its series are laid out in, reaches the
 * frame's load listeners with that frame's load, as a study's does. It starts the whole program,
 * so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscTeachingCaseLoadTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void theFramesLoadListenersTakeATeachingCasesLoad() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.7.81", "CT");
        ViewingFrame frame = null;
        for (int i = 0; i < 300 && !isLoaded(frame); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        ViewingFrame shown = frame;
        // Synchronized because the handler may add from a thread other than the test's.
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
        // Keeps only the exception from what the handler is given.
        shown.getEventDispatcher().setExceptionHandler((event, reason, exception, firedBy) -> failures.add(exception));

        // As SeriesLoadCallback fires it once the case's series are laid out.
        TeachingFileLoadEvent event = new TeachingFileLoadEvent(shown, new TeachingCase(), Collections.emptyList(),
                LoadRequestType.LOAD_IN_CURRENT, false);
        EventQueue.invokeAndWait(() -> {
            // The event gets its mainframe before it is fired.
            event.setMainframe(shown);
            shown.fireEvent(event);
        });
        // Comparing with an empty list shows any collected exceptions in the failure message.
        assertEquals(Collections.emptyList(), failures);
    }

    private static boolean isLoaded(ViewingFrame frame) {
        if (frame == null || frame.getViewingArea().getCellArray()[0] == null) {
            return false;
        }
        Series series = frame.getViewerSession().findSeries(frame.getViewingArea().getCellArray()[0].getSeriesUid());
        return series != null && series.hasSeriesReader();
    }
}

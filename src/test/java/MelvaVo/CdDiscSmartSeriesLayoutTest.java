/*
 * Opens a single CT image and waits only until a main frame exists. Then, in one event-thread
 * task, it presses preset 3, selects the view at index 1 and presses preset 2. It reads back the
 * first layout element's grid as rows x columns, which must be 2x1.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A series layout preset key pressed with the second of three side by side views selected turns
 * the preset to that view's upright cell. It starts the whole program, so it runs in a JVM of its
 * own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscSmartSeriesLayoutTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void aPresetFollowsTheSelectedViewOfTheMonitor() throws Exception {
        ViewerSession session = CdDiscLayoutTest.openOneImage(disc, "1.2.826.0.1.3680043.9.40.11", "CT");
        ViewingFrame frame = null;
        // Waits only for the frame to exist, not for the series to be loaded.
        for (int i = 0; i < 300 && frame == null; i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        ViewingFrame shown = frame;
        // A one-element array carries the result out of the event-thread lambda.
        String[] grid = new String[1];
        // All the steps run in one task, so no other event can come between the presses and the
        // read.
        EventQueue.invokeAndWait(() -> {
            press(shown, SmartSeriesLayoutAction.PRESET_3);
            shown.getViewingArea().selectSeriesAt(1);
            press(shown, SmartSeriesLayoutAction.PRESET_2);
            Grid monitor = shown.getViewingArea().getLayout().getElement(0).getGrid();
            grid[0] = monitor.getRows() + "x" + monitor.getColumns();
        });
        assertEquals("2x1", grid[0]);
    }

    private static void press(ViewingFrame frame, String preset) {
        // A new action is created for the preset and fired directly, with the frame as its source.
        frame.createAction(preset).actionPerformed(new ActionEvent(frame, 0, preset));
    }
}

/*
 * Checks that a dot pitch entered in the calibration dialog's table and confirmed with OK becomes
 * the calibration found for the first screen and is written to workstation.config. user.dir is
 * pointed at a temporary folder so the file lands there. WorkstationConfig and ScreenCalibration
 * are reset so cached state does not leak between tests, and the finally block restores user.dir.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.ScreenCalibration;

import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pixel pitch entered for a monitor in the calibration dialog is saved with OK (in the working
 * folder's workstation.config) and is the calibration that the true size zoom of a view on that
 * monitor reads.
 */
class MonitorCalibrationDialogTest {

    @TempDir
    File folder;

    /**
     * Depth-first search that returns the first JTable among the children, descending into nested
     * containers; null when there is none.
     */
    private static JTable findTable(Container parent) {
        for (Component child : parent.getComponents()) {
            JTable table = child instanceof JTable ? (JTable) child
                    : child instanceof Container ? findTable((Container) child) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    @Test
    void pitchEnteredForTheMonitorIsItsCalibrationAfterOk() throws Exception {
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getAbsolutePath());
        try {
            Rectangle screen = GuiUtilities.getScreenConfiguration().getScreenBounds().get(0);
            // Clears any cached calibration so the first lookup must return null.
            ScreenCalibration.reset();
            assertNull(PixelSpacingCalibrator.findCalibrationFor(screen));

            MonitorCalibrationDialog dialog = new MonitorCalibrationDialog(null);
            // Sets the cell at row 0, column 3 to 0.25, the value later expected for screen 0.
            findTable(dialog.getContentPane()).setValueAt(Double.valueOf(0.25), 0, 3);
            dialog.ok();

            assertEquals(0.25, PixelSpacingCalibrator.findCalibrationFor(screen).getDotPitch(), 1e-9);
            // Resetting drops the cached config, so the next getInstance reads the file that OK
            // wrote.
            WorkstationConfig.reset();
            // The saved pitch is read back through getGamma of the first stored monitor
            // calibration.
            assertEquals(0.25, WorkstationConfig.getInstance().getMonitorCalibrations().values().iterator().next()
                    .getGamma(), 1e-9);
        } finally {
            System.setProperty("user.dir", workingFolder);
            WorkstationConfig.reset();
            ScreenCalibration.reset();
        }
    }
}

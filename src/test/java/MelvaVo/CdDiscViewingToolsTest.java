/*
 * Starts the viewer once for the whole class, on a three-image CT stack and a config file that
 * enables the polygonal markup tool. The main frame and the image view showing the stack are kept
 * in static fields that every test shares. Each test drives actions by command string through run,
 * mostly inside EventQueue.invokeAndWait. It then reads back the status text, the cine state, the
 * stack index, a measurement length, the chosen tool or the zoom. Because the view is shared,
 * tests first scroll to the image they need.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Statusbar.MainFrameStatusModel;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.CalibrationDialog;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Session.DragEvent;
import Viewer.Session.MarkupExitRequest;
import Viewer.Session.ViewerSession;
import Viewer.Util.ScreenCalibration;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer started on a disc with a stack of three 2 x 2 CT images (no window, no pixel
 * spacing, no histogram percentiles) and a site control file offering the free-hand ROI: the
 * viewing tools on the image shown, run as their keys, menus and mouse reach them. It starts the
 * whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscViewingToolsTest {

    @TempDir
    static Path disc;

    /**
     * Assigned inside event-thread tasks during startup and read by every test.
     */
    static ViewingFrame frame;

    /**
     * Stays null until the stack is fully shown, which ends the startup poll.
     */
    static ImageView view;

    @BeforeAll
    static void start() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        // Three images numbered 1 to 3 in one CT study, so the stack index below ranges from 0 to
        // 2.
        for (int n = 1; n <= 3; n++) {
            CdDiscLayoutTest.image(dir, writer, "PID-V", "1.2.826.0.1.3680043.9.7.61", "20240315", "CT", n);
        }
        writer.close();
        Files.createDirectories(disc.resolve("config"));
        // Written before the viewer starts; the polygonal entry is what later offers the polygonal
        // command.
        Files.writeString(disc.resolve("config/MelvaVo.cfg"),
                "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n[MelvaVoMarkupTools]\npolygonal = true\n");

        ViewerSession session = CdDiscLayoutTest.openFirstStudy(disc, dicomdir);
        // Up to 300 rounds 100 ms apart; a view is accepted only when it is showing, has a valid
        // image and holds all three sorted images, so no test starts on a partly loaded stack.
        for (int i = 0; i < 300 && view == null; i++, Thread.sleep(100)) {
            EventQueue.invokeAndWait(() -> {
                frame = session.getMainframeWindows().iterator().next();
                ImageView shown = frame.getViewingArea() == null || frame.getViewingArea().getSeriesView(0) == null ? null
                        : frame.getViewingArea().getSeriesView(0).getCurrentImageView();
                if (shown != null && shown.isShowing() && shown.getSliceDisplay().hasValidImage()
                        && shown.getSliceState().getSortedImages().size() == 3) {
                    view = shown;
                }
            });
        }
    }

    private static void run(String command) {
        // An action the frame already has is reused; otherwise one is created for the command. The
        // view is the event source.
        Action action = frame.findAction(command) != null ? frame.findAction(command) : frame.createAction(command);
        action.actionPerformed(new ActionEvent(view, 0, command));
    }

    private static Object status() {
        // Reads the status message from a copy of the status model.
        return frame.getStatusbar().getStatusModelCopy().getProperty(MainFrameStatusModel.StatusMessage);
    }

    @Test
    @Timeout(60)
    void presetsOfAnImageWithoutThemAreReportedAsNone() throws Exception {
        Object[] shown = new Object[2];
        // Both presets run in one task, and the status is read after each because the second
        // overwrites the first.
        EventQueue.invokeAndWait(() -> {
            run("WINDOW-LEVEL-NEXT-AUTO-PRESET");
            shown[0] = status();
            run("WINDOW-LEVEL-NEXT-DICOM-PRESET");
            shown[1] = status();
        });
        assertEquals(Messages.getString("WindowLevelPresetHandler.NoAutoPreset.StatusMessage"), shown[0]);
        assertEquals(Messages.getString("WindowLevelPresetHandler.NoDicomPreset.StatusMessage"), shown[1]);
    }

    @Test
    @Timeout(60)
    void cineSwitchedOffStopsPlaying() throws Exception {
        CineFrameExtender cine = frame.getFrameExtender(CineFrameExtender.class);
        AbstractSyncControl[] control = new AbstractSyncControl[1];
        // Ctrl+I, then the play button of the control it gives the stack.
        EventQueue.invokeAndWait(() -> {
            run(CineFeature.CINE_KEY);
            // Reads the cine controller's fields directly and casts the view's controller to
            // AbstractSyncControl.
            control[0] = (AbstractSyncControl) cine.cineController.controllers.get(view);
            control[0].activateFirst();
        });
        // The first key press plus activateFirst starts playback; the second key press must stop
        // it.
        assertFalse(control[0].controller.isStopped());
        EventQueue.invokeAndWait(() -> run(CineFeature.CINE_KEY));
        assertTrue(control[0].controller.isStopped());
    }

    @Test
    @Timeout(60)
    void buttonlessStackingFollowsThePointer() throws Exception {
        int[] index = new int[1];
        EventQueue.invokeAndWait(() -> {
            // Starts at image 0, with a drag at the top of the view before stacking is switched
            // on.
            ImageNavigator.scrollToIndex(view, 0, ImageNavigator.Originator.USER);
            frame.getEventBus().publish(new DragEvent(view, new Point(view.getWidth() / 2, 1), new Point()));
            // The middle click's action, then the pointer moved to the bottom of the view.
            run("BUTTONLESS_STACKING");
            frame.getEventBus().publish(new DragEvent(view, new Point(view.getWidth() / 2, view.getHeight() - 1),
                    new Point(0, view.getHeight() - 2)));
            // With the pointer moved to the bottom, the index must reach 2, the last of three
            // images; the second run switches stacking off again.
            index[0] = view.getImageSelection().getIndex();
            run("BUTTONLESS_STACKING");
        });
        assertEquals(2, index[0]);
    }

    @Test
    @Timeout(60)
    void calibrationTakesTheLengthInMillimetres() throws Exception {
        LinearMeasurementTool[] line = new LinearMeasurementTool[1];
        EventQueue.invokeAndWait(() -> {
            ImageNavigator.scrollToIndex(view, 0, ImageNavigator.Originator.USER);
            SliceRenderer renderer = view.getSliceDisplay();
            // A vertical line half a pixel long on image 0, measured on a stack without pixel
            // spacing.
            line[0] = new LinearMeasurementTool(renderer.getCurrentImageDataset(), renderer.getCurrentResolvedImageId(),
                    new Coordinate4D(0.5, 0.5, 0), new Coordinate4D(0.5, 0, 0));
            view.getMeasurementTools().addTool(line[0]);
        });
        // Ctrl+M, and 100 entered in its dialog.
        EventQueue.invokeLater(() -> run("CALIBRATE-MEASUREMENT"));
        CalibrationDialog dialog = null;
        // Up to about 10 s, scanning every window; a showing CalibrationDialog is taken.
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                dialog = window instanceof CalibrationDialog && window.isShowing() ? (CalibrationDialog) window : dialog;
            }
        }
        CalibrationDialog entered = dialog;
        EventQueue.invokeAndWait(() -> {
            textField(entered).setText("100");
            entered.ok();
        });
        // Publishes a markup exit request on the event bus before the result is read.
        EventQueue.invokeAndWait(() -> frame.getEventBus().publish(new MarkupExitRequest()));
        // 100 mm entered for the line is reported as 10.0 in centimetre units.
        assertEquals(10.0, line[0].getLengthValue(0), 1e-9);
        assertEquals(AnnotatedMeasurementTool.CM_UNITS, line[0].getUnitLabel(0));
    }

    /**
     * Depth-first search that returns the first JTextField found, or null when there is none.
     */
    private static JTextField textField(Container parent) {
        for (Component child : parent.getComponents()) {
            JTextField field = child instanceof JTextField ? (JTextField) child
                    : child instanceof Container ? textField((Container) child) : null;
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    @Test
    @Timeout(60)
    void freeHandRoiIsChosenAsTheMeasurementTool() throws Exception {
        EventQueue.invokeAndWait(() -> run("polygonal"));
        // The preference is read before the markup exit request is published.
        String chosen = frame.getPreferences().getDefaultMeasurementToolId();
        EventQueue.invokeAndWait(() -> frame.getEventBus().publish(new MarkupExitRequest()));
        assertEquals("Free Hand Region of Interest Tool", chosen);
    }

    @Test
    @Timeout(60)
    void trueSizeShowsTheImageAtThePitchOfTheMonitor() throws Exception {
        // The temporary folder becomes the working directory while the calibration is saved; the
        // finally block restores it and resets both singletons.
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", disc.toString());
        try {
            // The monitor calibrated at 0.25 mm a pixel (Utilities > Monitor Calibration).
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().getBounds();
            WorkstationConfig.reset();
            // The calibration covers the full bounds of the default screen.
            WorkstationConfig.getInstance().setMonitorCalibrations(List.of(
                    new MonitorCalibration("screen", "Monitor 1", screen.x, screen.y, screen.width, screen.height, 0.25)));
            WorkstationConfig.getInstance().saveConfig();
            // Reset after saving, so the new monitor calibration is picked up.
            ScreenCalibration.reset();
            double[] zoom = new double[1];
            EventQueue.invokeAndWait(() -> {
                ImageNavigator.scrollToIndex(view, 2, ImageNavigator.Originator.USER);
                // The image calibrated at 0.5 mm a pixel.
                view.getSliceDisplay().setCurrentImageValue(0.5);
                run("ZOOM-TRUE-SIZE");
                zoom[0] = view.getSliceDisplay().getAbsoluteZoomFactor();
            });
            assertEquals(2.0, zoom[0], 1e-6);
        } finally {
            System.setProperty("user.dir", workingFolder);
            WorkstationConfig.reset();
            ScreenCalibration.reset();
        }
    }
}

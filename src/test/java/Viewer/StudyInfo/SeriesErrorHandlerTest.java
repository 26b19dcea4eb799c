/*
 * Opens a viewer session holding one offline CT series and registers it with the SessionManager
 * after the SeriesErrorHandler is created. It then fires a storage error for another series of the
 * same patient through the ExceptionDispatcher and checks that the error text reached the
 * ErrorReporter.
 */
package Viewer.StudyInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ErrorReporter;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;

import java.io.File;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A storage error reported by the local DICOM storage reaches the sessions that show the patient.
 */
class SeriesErrorHandlerTest {

    @Test
    void aStorageErrorForANewSeriesOfAShownPatientIsReported() throws Exception {
        InitialisationParameters params = InitialisationParametersFactory.createForFile(new File("DICOMDIR"), "cduser");
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.2");
        object.set(63, "1.2.9.66.1.1");
        object.set(425, "1.2.9.66");
        object.set(426, "1.2.9.66.1");
        object.set(81, "CT");
        object.set(147, "Doe^John");
        object.set(148, "PID-66");
        session.getSeriesSet().makeSeries(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
                Collections.singletonList(object)), true), new OfflineSeriesSource("1.2.9.66.1"));
        // The result is unused; the call ensures the handler exists before the session is added
        // and the error is fired.
        SeriesErrorHandler.getInstance();
        SessionManager.getInstance().addSession(session);
        try {
            // A second series of the shown patient arrives at the local storage and fails to be stored.
            DicomStorageSeriesError error = new DicomStorageSeriesError("DicomScp", "Series could not be stored");
            // The error's patient id matches the session's patient, while its series UID
            // 1.2.9.66.2 differs from the offline series 1.2.9.66.1 made above.
            error.setPatientId("PID-66");
            error.setSeriesInstanceUid("1.2.9.66.2");
            error.setSourceName("CT_SCANNER");
            ExceptionDispatcher.getInstance().fireEvent(error);
            // Two empty invokeAndWait calls let event-thread work queued by the dispatch run, and
            // also any work that work queues in turn.
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });

            // The reporter's full text is the failure message, so a failing run shows what was
            // reported.
            assertTrue(ErrorReporter.getInstance().getText().contains("Series could not be stored"),
                    ErrorReporter.getInstance().getText());
        } finally {
            // Closing the session in finally removes it from the shared SessionManager even when
            // the assertion fails.
            SessionManager.getInstance().closeSession(session);
        }
    }
}

/*
 * Writes three single-image DICOM files into a temporary folder, two for patient PID001 and one
 * for PID002, and serves them from a PacsStandIn. The start arguments are parsed into
 * InitialisationParameters. The SessionMode made from those parameters builds an OrderLoader whose
 * target supplies the search match. After the login is applied, the session is configured, its
 * site defaults are loaded and the user is loaded, in that order, and then SeriesSearcher runs the
 * search.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataStructures.GenericCache;

import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.intelepacs.SeriesSearcher;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * "-patientId:" alone, as the program's start (or a running program handed the arguments) turns it
 * into a load: the search finds the studies of that patient on the PACS stand-in.
 */
class PatientIdLoadTest {

    /**
     * Writes one image into a file named after its accession, so each accession gets a file of its
     * own; the name value set at 147 is DOE^ followed by the patient id.
     */
    private static void image(File folder, String patientId, String study, String accession) throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, study + ".1.1");
        image.set(425, study);
        image.set(426, study + ".1");
        image.set(77, accession);
        image.set(147, "DOE^" + patientId);
        image.set(148, patientId);
        image.set(1184, new byte[2]);
        try (OutputStream out = new FileOutputStream(new File(folder, accession + ".dcm"))) {
            image.write(out, true);
        }
    }

    @Test
    void aPatientIdAloneFindsThatPatientsStudies(@TempDir Path dicom) throws Exception {
        // The two PID001 studies get ACC1001 and ACC0900, in that order, so the sorted check below
        // does not depend on the order of the files.
        image(dicom.toFile(), "PID001", "1.2.826.0.1.3680043.9.7.39.1", "ACC1001");
        image(dicom.toFile(), "PID001", "1.2.826.0.1.3680043.9.7.39.2", "ACC0900");
        // PID002's study must stay out of the result; if it were found, ACC2002 would join the set
        // and the assertion would fail.
        image(dicom.toFile(), "PID002", "1.2.826.0.1.3680043.9.7.39.3", "ACC2002");
        // The base URL below is built from getPort rather than from a fixed number.
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            InitialisationParameters params = new ArgumentParser().parse(
                    new String[] { "-baseURL:http://127.0.0.1:" + server.getPort() + "/", "-patientId:PID001" });
            SessionMode mode = SessionMode.createFor(params);
            // The cast holds only because a start with a patient id alone makes createFor choose a
            // mode whose mainframe is an OrderLoader; its target carries the match passed to the
            // search.
            LoadTarget target = ((OrderLoader) mode.createMainframe(params)).target;
            // Logs in as drbrown on the parsed server URL before the session is built on that same
            // URL.
            InitialisationApplier.apply(new LoginRequest(params.getServerUrl(), "drbrown", "secret", false), params);
            ViewerSession session = new ViewerSession(params.getServerUrl(), false);
            mode.configureSession(session, true, false);
            // Site defaults are loaded through the session before the user is loaded on the next
            // line.
            ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
            mode.loadUser(session, false);

            // A TreeSet sorts the accessions, so toString lists them in ascending order whatever
            // order the search returns: ACC0900 before ACC1001.
            TreeSet<Object> accessions = new TreeSet<>();
            for (DataModel study : new SeriesSearcher(session, target.getMatch(), true, SearchScope.SEARCH_ALL,
                    IntelePacsFactory.createDataSource(session), new SeriesModelCache(), new GenericCache<>(60000), Optional::empty)
                    .search().getStudies()) {
                accessions.add(study.getProperty(DicomAttribute.AccessionNumber));
            }
            assertEquals("[ACC0900, ACC1001]", accessions.toString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}

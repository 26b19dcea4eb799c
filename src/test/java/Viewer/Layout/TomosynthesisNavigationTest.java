/*
 * Builds a small mammography study of one 2D image and three tomosynthesis slices, and serves it
 * from a PacsStandIn server. A viewer session is set up against that server the way the viewer
 * does at login. Each series header is read through the wavelet reader and turned into mammography
 * view entries. The test checks the view read from a slice, the view read from a local copy of
 * that slice's object, and that the toggle from the slice with no direction lands on the 2D
 * series.
 */
package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.DatasetInspectors;
import MelvaVo.ObjectSourceFactory;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Imaging.Dataset.WaveletSeriesReader;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfo;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfoCache;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyViewInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A mammography study on the PACS stand-in with a right CC image and right CC breast
 * tomosynthesis slices (single-frame objects of one series), streamed as the viewer streams it: a
 * slice is a right CC tomosynthesis view in its series header and in the local copy the viewer
 * keeps, and the 2D/3D toggle from it goes to the 2D view of its side, not to another slice.
 */
class TomosynthesisNavigationTest {
    /**
     * Every UID is built from this root: series are <STUDY>.<series> and instances are
     * <STUDY>.<series>.<instance>.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.9.28.7";

    private PacsStandIn server;

    /** A 4 x 4 right CC image of the study; the series description names no view. */
    private static void image(File folder, String sopClass, int series, int instance) throws Exception {
        DicomObject dicom = new DicomObject();
        String[][] attributes = { { "00080016", sopClass }, { "00080018", STUDY + "." + series + "." + instance },
            { "0020000d", STUDY }, { "0020000e", STUDY + "." + series }, { "00100010", "BROWN^MARY" }, { "00100020", "PID003" },
            { "00080050", "ACC3001" }, { "00080020", "20241203" }, { "00080060", "MG" }, { "0008103e", "Breast" },
            { "00200011", String.valueOf(series) }, { "00200013", String.valueOf(instance) }, { "00200062", "R" }, { "00185101", "CC" },
            { "00280002", "1" }, { "00280004", "MONOCHROME2" }, { "00280010", "4" }, { "00280011", "4" }, { "00280100", "8" },
            { "00280101", "8" }, { "00280102", "7" }, { "00280103", "0" } };
        // Each tag is given as eight hex digits: the first four are parsed as the group and the
        // last four as the element.
        for (String[] attribute : attributes) {
            dicom.set_ge(Integer.parseInt(attribute[0].substring(0, 4), 16), Integer.parseInt(attribute[0].substring(4), 16), attribute[1]);
        }
        // Sixteen zero bytes, one for each sample of the 4 x 4 image.
        dicom.set_ge(0x7fe0, 0x0010, new byte[16]);
        // Each object gets its own file, named <series>-<instance>.dcm, in the folder the server
        // serves.
        try (OutputStream out = new FileOutputStream(new File(folder, series + "-" + instance + ".dcm"))) {
            dicom.write(out, true, 8194, true, false);
        }
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void theToggleFromATomosynthesisSliceGoesToTheTwoDimensionalViewOfItsSide(@TempDir Path folder) throws Exception {
        // Series 1 holds the single 2D image. Series 3 holds three slices of a different SOP
        // class.
        image(folder.toFile(), "1.2.840.10008.5.1.4.1.1.1.2", 1, 1);
        for (int slice = 1; slice <= 3; slice++) {
            image(folder.toFile(), "1.2.840.10008.5.1.4.1.1.13.1.3", 3, slice);
        }
        server = new PacsStandIn(folder.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        DefaultInitialisationParameters params = (DefaultInitialisationParameters) InitialisationParametersFactory.createDefault();
        // The login request carries the server URL. The proxy host and port then send image
        // streaming to the server's wavelet proxy.
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", "secret", false), params);
        params.setProxyHost("127.0.0.1");
        params.setProxyPort(server.getPacsServices().getWaveletProxyPort());
        SessionMode mode = SessionMode.createFor(params);
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        mode.configureSession(session, true, false);
        // Site defaults are loaded and printed, then the user is loaded, before the site control
        // file is replaced below.
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        mode.loadUser(session, false);
        // The stubbed control file names image port 5020. It is rewritten to the port the server
        // actually listens on before it is parsed.
        ControlFile site = new ControlFile(new StringReader(new String(Files.readAllBytes(new File("stubs/pacsstandin/MelvaVo.cfg").toPath()))
                .replace("WAVELET_SERVER_PORT = 5020", "WAVELET_SERVER_PORT = " + server.getPacsServices().getImagePort())), "MelvaVo.cfg");
        // Read() parses the file, and only afterwards is the file set on the session.
        site.Read();
        session.setControlFile(site);

        List<MammographyViewInfo> views = new ArrayList<>();
        SeriesHeader stack = null;
        // Series 1 is read before series 3, so view entries are added in that order and stack ends
        // up holding the header of series 3.
        for (int series : new int[] { 1, 3 }) {
            stack = new WaveletSeriesReader(session.createWaveletParameters("127.0.0.1"), STUDY + "." + series, null,
                    SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY, new LogDebugInfo(STUDY), StreamingImageTaskExecutor.getInstance(),
                    (uid, images) -> { }, 0).getSeriesHeader();
            for (SeriesImageList images : DatasetInspectors.createInspectors(stack)) {
                views.add(new SimpleMammographyViewInfo(images));
            }
        }
        // Index 0 is the entry for the 2D image, so index 1 is the first entry of the slice
        // series.
        MammographyViewInfo slice = views.get(1);
        assertEquals("R CCBTO", slice.getMammographyView().toString());
        // The local copy of the first slice is built from the series 3 header, and its view is
        // then read from that copy alone.
        DicomObject copy = ObjectSourceFactory.create(stack, null, STUDY + ".3.1").createDicomObject(null, 0);
        assertEquals("R CCBTO", DatasetInspectors.getMammographyView(
                DatasetInspectors.createInspectors(DefaultDicomObjectSupplier.singletonList(copy)).get(0)).toString());

        // With no navigation direction, the call toggles between 2D and 3D. The cache holds every
        // entry, so the 2D image is among the candidates.
        Optional<MammographyViewInfo> toggled = TomosynthesisUtils.findAdjacentViewInfo(Arrays.asList(STUDY), slice,
                Optional.<TomosynthesisUtils.NavigationDirection>absent(), MammographyViewInfoCache.create(views));
        assertEquals(STUDY + ".1", toggled.get().getPersistentImageId().getSeriesInstanceUid());
    }
}

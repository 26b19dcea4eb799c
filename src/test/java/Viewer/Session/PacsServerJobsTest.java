/*
 * Runs the viewer's server-side jobs against a PACS server started in-process over a temporary
 * folder of DICOM files. signIn writes three CT images and one MR for one patient and one CT for
 * another, and starts the server on a free port. It then signs a session in the way login does:
 * launch parameters, session mode, site defaults, user load, then the site control file with this
 * run's image port, and last the PACS data source. Every test works through session, mode and
 * pacs. stop shuts the server down and clears the upload folder property.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Auditing.AuditMessage;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.GenericCache;

import DrariNix.RisDataClient.RisDataClient;

import MelvaVo.HtmlRenderer;
import MelvaVo.LogFileUploadClient;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.SeriesRecord;
import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;
import MelvaVo.SliceThumbnailController;

import Notification.NotificationType;
import Notification.Notifier;

import ReportViewerXml.ReportViewerRoot;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Upgrade.UpgradeChecker;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Imaging.Dataset.WaveletSeriesReader;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageUploadFactory;
import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelSpec;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletPingTool;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesAvailability;
import com.syrobex.viewer.datasource.SeriesModelCache;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.intelepacs.SeriesSearcher;
import com.syrobex.viewer.launcher.BookmarkDialog;
import com.syrobex.viewer.launcher.HttpBookmarkUrlValidator;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.layout.protocol.manager.DefaultStudyClassifierDataProvider;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ForwardingListener;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ProviderListenerHub;
import com.syrobex.viewer.thumbnails.provider.Thumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A session signed in to the PACS stand-in as the login window opens it, over a folder of two
 * patients' CT and MR studies: searching, locating and streaming series, DICOM objects, reports,
 * audit records, log upload and the upgrade check.
 */
class PacsServerJobsTest {
    /**
     * Three study UIDs; each study's single series is its UID plus .1, the rule the tests use to
     * build series keys and locations.
     */
    private static final String CT = "1.2.826.0.1.3680043.9.26.1", MR = "1.2.826.0.1.3680043.9.26.2", ROE = "1.2.826.0.1.3680043.9.26.3";

    /**
     * Set up fresh before each test and stopped after it.
     */
    private PacsStandIn server;
    private ViewerSession session;
    private SessionMode mode;
    /**
     * Built last in signIn, after the control file is replaced; searches and series lookups go
     * through it.
     */
    private DataSource pacs;

    /** A 4 x 4 16-bit image whose samples are all the given value, windowed at 0 / 200 after rescale -1024. */
    private static void image(File folder, String patient, String id, String study, String accession, String date,
            String modality, int instance, int value) throws Exception {
        // Each study has one series, its UID plus .1, and instance UIDs add the instance number;
        // the rescale of -1024 turns a stored sample v into v - 1024 before the window applies.
        DicomObject dicom = new DicomObject();
        String[][] attributes = { { "00080016", "1.2.840.10008.5.1.4.1.1.2" }, { "00080018", study + ".1." + instance },
            { "0020000d", study }, { "0020000e", study + ".1" }, { "00100010", patient }, { "00100020", id }, { "00100030", "19600101" },
            { "00080050", accession }, { "00080020", date }, { "00080060", modality }, { "00200011", "1" },
            { "00200013", String.valueOf(instance) }, { "00280002", "1" }, { "00280004", "MONOCHROME2" },
            { "00280010", "4" }, { "00280011", "4" }, { "00280100", "16" }, { "00280101", "16" }, { "00280102", "15" },
            { "00280103", "0" }, { "00281050", "0" }, { "00281051", "200" }, { "00281052", "-1024" }, { "00281053", "1" } };
        for (String[] attribute : attributes) {
            // The first four hex digits give the group and the last four the element, both parsed
            // base 16.
            dicom.set_ge(Integer.parseInt(attribute[0].substring(0, 4), 16), Integer.parseInt(attribute[0].substring(4), 16), attribute[1]);
        }
        // 32 bytes for 16 samples of two bytes each.
        byte[] pixels = new byte[32];
        for (int i = 0; i < 16; i++) {
            // Low byte first, then high: 1074, which is 0x0432, is stored as 0x32 then 0x04.
            pixels[2 * i] = (byte) value;
            pixels[2 * i + 1] = (byte) (value >> 8);
        }
        dicom.set_ge(0x7fe0, 0x0010, pixels);
        // Files are named by accession and instance, so the three CT images get distinct names.
        try (OutputStream out = new FileOutputStream(new File(folder, accession + "-" + instance + ".dcm"))) {
            dicom.write(out, true, 8194, true, false);
        }
    }

    @BeforeEach
    void signIn(@TempDir Path folder, @TempDir Path uploads) throws Exception {
        // The upload folder is passed as a system property before the server starts; stop clears
        // it again.
        System.setProperty("pacsstandin.uploads", uploads.toString());
        for (int i = 1; i <= 3; i++) {
            // Writes instances 3, 2, 1 in that order with values 1074, 1024 and 974, which after
            // the rescale hold 50, 0 and -50, so instance 1 is the darkest.
            image(folder.toFile(), "DOE^JOHN", "PID001", CT, "ACC1001", "20240315", "CT", 4 - i, 924 + 50 * (4 - i));
        }
        // The first patient's second, older study, which the archive tests find nearline until it
        // is retrieved.
        image(folder.toFile(), "DOE^JOHN", "PID001", MR, "ACC0900", "20220110", "MR", 1, 1024);
        image(folder.toFile(), "ROE^JANE", "PID002", ROE, "ACC2002", "20241101", "CT", 1, 1024);
        // Port 0 lets the server take a free port, which the tests read back through getPort.
        server = new PacsStandIn(folder.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();

        DefaultInitialisationParameters params = (DefaultInitialisationParameters) InitialisationParametersFactory.createDefault();
        // Applies a login against the server's base URL the way the login window does.
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", "secret", false), params);
        // The image proxy is the server's wavelet proxy port on this machine; a test below checks
        // the session takes that port.
        params.setProxyHost("127.0.0.1");
        params.setProxyPort(server.getPacsServices().getWaveletProxyPort());
        mode = SessionMode.createFor(params);
        session = new ViewerSession(params.getServerUrl(), false);
        mode.configureSession(session, true, false);
        // Site defaults are loaded and printed before loadUser, which follows.
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        mode.loadUser(session, false);
        // The site's image server port: the stand-in of a test listens on a free one.
        ControlFile site = new ControlFile(new StringReader(new String(Files.readAllBytes(new File("stubs/pacsstandin/MelvaVo.cfg").toPath()))
                .replace("WAVELET_SERVER_PORT = 5020", "WAVELET_SERVER_PORT = " + server.getPacsServices().getImagePort())), "MelvaVo.cfg");
        // The stub control file's text is changed before parsing; the replace takes effect only if
        // the text contains that exact port line.
        site.Read();
        session.setControlFile(site);
        // Created last, once the session holds the rewritten control file.
        pacs = IntelePacsFactory.createDataSource(session);
    }

    @AfterEach
    void stop() {
        server.stop();
        System.clearProperty("pacsstandin.uploads");
    }

    private List<String> search(Term... terms) throws Exception {
        List<String> accessions = new ArrayList<>();
        // Each search gets fresh caches, so no result carries over from an earlier search, and the
        // accessions keep the order the searcher returns.
        for (DataModel study : new SeriesSearcher(session, new Match(new Clause(Arrays.asList(terms))), true, SearchScope.SEARCH_ALL,
                pacs, new SeriesModelCache(), new GenericCache<>(60000), Optional::empty).search().getStudies()) {
            accessions.add((String) study.getProperty(DicomAttribute.AccessionNumber));
        }
        return accessions;
    }

    @Test
    void theSearchToolFindsStudiesByNameIdAccessionDateAndModalityAndNothingElse() throws Exception {
        // BEGINS with lower-case doe finds both of the first patient's studies, newer first, so
        // name matching ignores case.
        assertEquals(Arrays.asList("ACC1001", "ACC0900"), search(new Term(DicomAttribute.PatientName.getName(), Operator.BEGINS, "doe")));
        assertEquals(Arrays.asList("ACC2002"), search(new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, "PID002")));
        assertEquals(Arrays.asList("ACC0900"), search(new Term(DicomAttribute.AccessionNumber.getName(), Operator.BEGINS, "ACC09")));
        // The two bounds on the study date act together as a range that only ACC1001 falls within.
        assertEquals(Arrays.asList("ACC1001"), search(new Term(DicomAttribute.StudyDate.getName(), Operator.GREATEREQUAL, "20240101"),
                new Term(DicomAttribute.StudyDate.getName(), Operator.LESSEQUAL, "20240630")));
        assertEquals(Arrays.asList("ACC0900"), search(new Term(DicomAttribute.ModalitiesInStudy.getName(), Operator.EQUALS, "MR")));
        // A name that matches nobody gives an empty list rather than an error.
        assertEquals(Arrays.asList(), search(new Term(DicomAttribute.PatientName.getName(), Operator.BEGINS, "zzz")));
    }

    /** Anonymization looks up the studies of the views by UID: only those are listed. */
    @Test
    void aStudySearchByUidFindsThatStudyAlone() throws Exception {
        AtomicReference<TaskController<StudyResults>> search = new AtomicReference<>();
        // The search is started on the Swing thread, and its result is then awaited off it for up
        // to 30 seconds.
        SwingUtilities.invokeAndWait(() -> search.set(LoaderUtilities.searchStudies(pacs, Collections.singleton(ROE))));
        List<String> accessions = new ArrayList<>();
        for (DataModel study : search.get().get(30, TimeUnit.SECONDS).getStudies()) {
            accessions.add((String) study.getProperty(DicomAttribute.AccessionNumber));
        }
        assertEquals(Arrays.asList("ACC2002"), accessions);
    }

    /** The roaming profiles are reached with the session id that the sign-in returned; the server refuses another. */
    @Test
    void theRoamingProfilesAreReachedWithTheSessionIdAndNotWithAnother() throws Exception {
        RoamingProfileBackingStore profiles = mode.getProfileStore(session);
        // With the sign-in's session id the profile service answers, and the user has no profiles
        // yet.
        assertEquals(0, profiles.createRoamingProfileService().getProfileIdentifiers("drsmith", MelvaVoTemplateConstants.MELVAVO_CONTEXT).getProfileIdentifiers().size());
        // The store was made before this change, so the refusal below shows it takes the current
        // session id each time a service is created.
        session.setSessionId("secret");
        assertThrows(ServiceException.class, () -> profiles.createRoamingProfileService()
                .getProfileIdentifiers("drsmith", MelvaVoTemplateConstants.MELVAVO_CONTEXT));
    }

    /**
     * The anonymization of a study's series is answered with its job; the server keeps the copy as a
     * new study, which the search finds by its new name, apart from the original.
     */
    @Test
    void anAnonymizedCopyIsANewStudyFoundByItsNewName() throws Exception {
        // Asks for the second patient's series only; the check is just that a job id comes back.
        assertTrue(pacs.getAnonymizationService().findService().get()
                .requestAnonymization(new IvAnonymizationRequest(ImmutableSet.of(new SeriesInstanceUidIms(ROE + ".1")))).getJobId() != null);
        // The copy is found under an anonymous name with accession "-", while the original is
        // still found under its own name and accession.
        assertEquals(Arrays.asList("-"), search(new Term(DicomAttribute.PatientName.getName(), Operator.BEGINS, "anonymous")));
        assertEquals(Arrays.asList("ACC2002"), search(new Term(DicomAttribute.PatientName.getName(), Operator.BEGINS, "roe")));
    }

    @Test
    void anOpenedSeriesIsLocatedThenStreamedThroughTheWaveletProxyImageByImage() throws Exception {
        // Asks for an existing series and one the server lacks; each answer is an array whose
        // first element holds the location or the error.
        List<Object[]> located = pacs.getSearchView().locateSeriesLegacy(Arrays.asList(new SeriesKey(CT, CT + ".1"), new SeriesKey(CT, CT + ".9"))).call();
        PacsSeriesLocation location = (PacsSeriesLocation) located.get(0)[0];
        assertEquals(SeriesSource.ONLINE, location.getAvailability());
        // The unknown series answers with an IOException in place of a location, without spoiling
        // the answer for the other key.
        assertTrue(located.get(1)[0] instanceof IOException);
        // The session takes its image proxy from the launch options: the server's host and proxy port.
        assertEquals(server.getPacsServices().getWaveletProxyPort(), session.createWaveletParameters(location.getHost()).getWaveletProxyPort());

        // A reader over the located CT series; its header is available before any image streams.
        WaveletSeriesReader reader = new WaveletSeriesReader(session.createWaveletParameters(location.getHost()), CT + ".1", null,
                SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY, new LogDebugInfo(CT + ".1"), StreamingImageTaskExecutor.getInstance(),
                (uid, images) -> { }, 0);
        // The header counts the three CT images and carries the study's accession.
        assertEquals(3, reader.getSeriesHeader().getNumberOfImages());
        assertEquals("ACC1001", reader.getSeriesHeader().getStudyAccessionNumber());
        ImageDataset images = reader.getReader(null, 0);
        // the images stream once the reader is enabled, as the stream reader manager enables a loaded series
        Thread.sleep(500);
        assertFalse(images.isImageLoaded(images.getImages().get(0)));
        reader.enable();
        // Instances 1, 2, 3 hold -50, 0 and 50 after the rescale: 64, 128 and 191 through the window.
        int[] expected = { 64, 128, 191 };
        // Window centre 0 and width 200 span -100 to 100 over 0 to 255: -50 lands at a quarter
        // (about 64), 0 at the middle (128) and 50 at three quarters (191), and the tolerance of 2
        // absorbs rounding.
        for (int i = 0; i < 3; i++) {
            ImageId image = images.getImages().get(i);
            // Waits up to 100 times 50 ms, about 5 s, per image.
            for (int wait = 0; wait < 100 && !images.isImageLoaded(image); wait++) {
                Thread.sleep(50);
            }
            // Read as the mammography layout reads an image, before any view has loaded it.
            short[] shown = new short[16];
            images.getImageState(image).readPixels(shown);
            // Image i is instance i + 1 although the files were written as 3, 2, 1, so the images
            // come in instance order.
            assertEquals(i + 1, reader.getSeriesHeader().getImageInstanceNumber(image.getSeriesHeaderIndex()));
            // Sample 5 of 16; every sample of an image is equal, so any index would do.
            assertEquals(expected[i], shown[5], 2);
        }
    }

    /** Opening a series the image server cannot open fails with the server's answer, without waiting for the header. */
    @Test
    void aSeriesTheImageServerCannotOpenFailsToOpenAtOnce() {
        // The 60-second limit aborts a constructor left waiting for a header, and the inner
        // assertThrows expects the server's refusal as a J2cProtocolException.
        J2cProtocolException refused = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> assertThrows(J2cProtocolException.class,
                () -> new WaveletSeriesReader(session.createWaveletParameters("127.0.0.1"), CT + ".9", null,
                        SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY, new LogDebugInfo(CT + ".9"), StreamingImageTaskExecutor.getInstance(),
                        (uid, images) -> { }, 0)));
        // The message doubles as the failure text, to show what came back instead.
        assertTrue(refused.getMessage().contains("Unable to open series"), refused.getMessage());
    }

    /** The Auto window/level presets (Ctrl+F2) come from the percentiles the series header gives each image's pixels. */
    @Test
    void theAutoWindowLevelPresetsOfAStreamedSeriesComeFromItsPixels() throws Exception {
        // This reader is never enabled, so the presets are worked out without streaming any image.
        WaveletSeriesReader reader = new WaveletSeriesReader(session.createWaveletParameters("127.0.0.1"), CT + ".1", null,
                SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY, new LogDebugInfo(CT + ".1"), StreamingImageTaskExecutor.getInstance(),
                (uid, images) -> { }, 0);
        ImageDataset images = reader.getReader(null, 0);
        // The three images show 64, 128 and 191 throughout: each preset is the median image's range.
        for (WindowLevelPreset preset : images.getWindowLevels(images.getImages().get(0))) {
            assertEquals(128, preset.getCentre(), 0.5);
            assertEquals(0, preset.getWidth(), 0.5);
        }
    }

    /** The thumbnail strip draws a streamed series by its middle image, which no view has loaded. */
    @Test
    void aStreamedSeriesIsDrawnInItsThumbnail() throws Exception {
        // Same reader as above, but enabled and waited on for up to 5 s until every image is
        // loaded.
        WaveletSeriesReader reader = new WaveletSeriesReader(session.createWaveletParameters("127.0.0.1"), CT + ".1", null,
                SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY, new LogDebugInfo(CT + ".1"), StreamingImageTaskExecutor.getInstance(),
                (uid, images) -> { }, 0);
        ImageDataset images = reader.getReader(null, 0);
        reader.enable();
        for (int wait = 0; wait < 100 && !images.isAllLoaded(); wait++) {
            Thread.sleep(50);
        }
        AtomicReference<com.google.common.base.Optional<Thumbnail>> thumbnail = new AtomicReference<>();
        // Created on the Swing thread with DICOM colour mapping and the same width 200, centre 0
        // window the images carry; a present result means a thumbnail was drawn.
        SwingUtilities.invokeAndWait(() -> thumbnail.set(new SliceThumbnailController(ImageKey.of(ImageDatasets.persistentIdOf(images)), images,
                com.google.common.base.Optional.absent(), new ColourMapSettings(ColourMapMode.DICOM,
                        new WindowLevelSpec(WindowLevel.createWindowLevelFromWidthCentre(200, 0))),
                new ForwardingListener(new ProviderListenerHub(), new ThumbnailCache())).createThumbnail()));
        assertTrue(thumbnail.get().isPresent());
    }

    @Test
    void theImageServerAnswersThePingAndSendsTheDicomObjectsOfASeries() throws Exception {
        WaveletConnectionParameters direct = session.createWaveletParameters("127.0.0.1");
        // NO_PROXY sends the ping straight to the image server rather than through the proxy port
        // set at sign-in.
        direct.setProxyType(ProxyType.NO_PROXY);
        new WaveletPingTool(2000, DebugManager.getDefault()).ping(direct);

        List<DicomObjectSupplier> objects = DicomObjectSupplierLoader.getSuppliersForLocation(session,
                new PacsSeriesLocation(CT + ".1", "127.0.0.1", SeriesSource.ONLINE, 0), CT + ".1.2", DicomObjectSupplierListProducerFactory.create());
        assertEquals(1, objects.size());
        assertEquals("ACC1001", objects.get(0).get().getS(77));
    }

    /** A presentation state of the CT study (an object without pixel data) as the viewer saves one. */
    private static DicomObject presentationState(String series, String description) throws Exception {
        // The object's instance UID is its series UID plus .1, and its description is what
        // seriesDescriptions shows next to its modality.
        DicomObject dicom = new DicomObject();
        String[][] attributes = { { "00080016", "1.2.840.10008.5.1.4.1.1.11.1" }, { "00080018", series + ".1" }, { "0020000d", CT },
            { "0020000e", series }, { "00200011", "101" }, { "00080060", "PR" }, { "0008103e", description }, { "00100020", "PID001" } };
        for (String[] attribute : attributes) {
            dicom.set_ge(Integer.parseInt(attribute[0].substring(0, 4), 16), Integer.parseInt(attribute[0].substring(4), 16), attribute[1]);
        }
        return dicom;
    }

    /** The series of the patient's CT (0) or MR (1) study as the search finds them. */
    private List<DataModel> series(int study, SearchScope scope) throws Exception {
        // Searches the first patient's studies; index 0 is the CT and 1 the MR, in the newer-first
        // order seen above, and the hidden series property holds each study's series.
        Match patient = new Match(new Clause(Arrays.asList(new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, "PID001"))));
        return (List<DataModel>) new SeriesSearcher(session, patient, true, scope, pacs, new SeriesModelCache(), new GenericCache<>(60000),
                Optional::empty).search().getStudies().get(study).getProperty(PatientStudyDataModel.HiddenSeriesProperty);
    }

    private List<String> seriesDescriptions(SearchScope scope) throws Exception {
        List<String> descriptions = new ArrayList<>();
        for (DataModel series : series(0, scope)) {
            // Modality and description are joined by a space; a series without a description reads
            // as "-", as for the CT images.
            descriptions.add(series.getProperty(DicomAttribute.Modality) + " " + series.getProperty(DicomAttribute.SeriesDescription));
        }
        return descriptions;
    }

    @Test
    void aSavedPresentationStateIsListedWithItsStudyAndServedButATeachingCaseOnlyInTeachingFiles() throws Exception {
        // Uploads two presentation states into the CT study as new series .7 and .8, using the
        // session's base URL, user and id.
        DicomUploadClient upload = KeyImageUploadFactory.create(session.getBaseUrl(), session.getUsername(), session.getSessionId(),
                new DicomObject[] { presentationState(CT + ".7", "IMS PRESENTATION: Ann Smith"), presentationState(CT + ".8", "TeachingCase Images") });
        upload.upload();
        assertTrue(upload.isSuccessful());

        // The plain search lists the CT series and the saved state, while the teaching case series
        // appears only in the teaching-files scope.
        assertEquals(Arrays.asList("CT -", "PR IMS PRESENTATION: Ann Smith"), seriesDescriptions(SearchScope.SEARCH_ALL));
        assertEquals(Arrays.asList("CT -", "PR IMS PRESENTATION: Ann Smith", "PR TeachingCase Images"),
                seriesDescriptions(SearchScope.SEARCH_TEACHING_FILES));
        // A null instance fetches the whole uploaded series, whose first object carries the
        // instance UID presentationState gave it.
        List<DicomObjectSupplier> objects = DicomObjectSupplierLoader.getSuppliersForLocation(session,
                new PacsSeriesLocation(CT + ".7", "127.0.0.1", SeriesSource.ONLINE, 0), null, DicomObjectSupplierListProducerFactory.create());
        assertEquals(CT + ".7.1", objects.get(0).get().getS(63));
    }

    /** The study of ACC0900's double read, held offline in the archive, is online once its second reader opens the review. */
    @Test
    void aDoubleReadIsOnlineOnceItsReviewIsOpened() throws Exception {
        // A tracker that reads the session's current id on every call and ignores listeners.
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return session.getSessionId(); }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        // Builds the worklist data service for the signed-in user against the server's base URL
        // and takes its report review service from it.
        ReportReviewService1 reviews = ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs", new SessionInfoProvider(
                        new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", sessionId, true, Collections.emptyList()),
                false, Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService().getReportReviewService()
                .getReportReviewService1();

        // Starts the first item the server lists, which the assertion below ties to the MR study.
        reviews.startReportReview(reviews.queryReportReviewItems().getReportReviewItems().iterator().next().getItemId());

        assertEquals(SeriesSource.ONLINE, ((PacsSeriesLocation) pacs.getSearchView().locateSeriesLegacy(
                Arrays.asList(new SeriesKey(MR, MR + ".1"))).call().get(0)[0]).getAvailability());
    }

    @Test
    void anOfflineStudyIsOnlineOnceRetrievedFromTheArchive() throws Exception {
        SeriesKey mr = new SeriesKey(MR, MR + ".1");
        // Before any retrieval the MR series is nearline.
        assertEquals(SeriesSource.NEARLINE, ((PacsSeriesLocation) pacs.getSearchView().locateSeriesLegacy(Arrays.asList(mr)).call().get(0)[0])
                .getAvailability());

        // Applying the MR study's record to a location loader asks for its retrieval; status 0 is
        // expected right after.
        SeriesLocationLoader archive = session.getSearchSession().createSearchResults();
        archive.applyLocations(Arrays.asList(((SeriesRecord) series(1, SearchScope.SEARCH_ALL).get(0).getProperty(IntelePacsFactory.seriesProperty)).getStudy()));
        assertEquals(0, archive.getStatus());
        SeriesAvailability availability = SeriesSource.NEARLINE;
        // Polls every 100 ms, up to 100 times, until the availability leaves NEARLINE.
        for (int wait = 0; wait < 100 && availability == SeriesSource.NEARLINE; wait++) {
            Thread.sleep(100);
            availability = ((PacsSeriesLocation) pacs.getSearchView().locateSeriesLegacy(Arrays.asList(mr)).call().get(0)[0]).getAvailability();
        }
        assertEquals(SeriesSource.ONLINE, availability);
    }

    /** A structured report of the CT study as a reporting system stores it: one finding, in text. */
    @Test
    void aStructuredReportOfTheStudyIsServedAndShownAsItsText() throws Exception {
        // Starts from a presentation state for its UIDs and patient, then overrides the class and
        // modality to make it a structured report.
        DicomObject report = presentationState(CT + ".5", "Report"), finding = new DicomObject(), title = new DicomObject(), name = new DicomObject();
        report.set_ge(0x0008, 0x0016, "1.2.840.10008.5.1.4.1.1.88.11");
        report.set_ge(0x0008, 0x0060, "SR");
        report.set_ge(0x0040, 0xa040, "CONTAINER");
        title.set_ge(0x0008, 0x0104, "Diagnostic Imaging Report");
        // The content items are nested objects: a title code for the whole report, and one TEXT
        // item with its own name and text.
        report.append_ge(0x0040, 0xa043, title);
        name.set_ge(0x0008, 0x0104, "Finding");
        finding.append_ge(0x0040, 0xa043, name);
        finding.set_ge(0x0040, 0xa040, "TEXT");
        finding.set_ge(0x0040, 0xa160, "Small nodule in the right upper lobe.");
        report.append_ge(0x0040, 0xa730, finding);
        DicomUploadClient upload = KeyImageUploadFactory.create(session.getBaseUrl(), session.getUsername(), session.getSessionId(),
                new DicomObject[] { report });
        upload.upload();
        assertTrue(upload.isSuccessful());

        // As the SR view loads a study's SR series: its objects from the image server, each rendered.
        List<DicomObjectSupplier> objects = DicomObjectSupplierLoader.getSuppliersForLocation(session,
                new PacsSeriesLocation(CT + ".5", "127.0.0.1", SeriesSource.ONLINE, 0), null, DicomObjectSupplierListProducerFactory.create());
        // The renderer returns a file path; the HTML read from it must show the title as a heading
        // and the finding as name and text.
        String html = new String(Files.readAllBytes(new File(new HtmlRenderer().render((DicomObject) objects.get(0).get())).toPath()));
        assertTrue(html.contains("<h2>Diagnostic Imaging Report</h2>"), html);
        assertTrue(html.contains("<b>Finding</b>: Small nodule in the right upper lobe."), html);
    }

    /** The matching rules editor's body parts and procedures, as the site's study classifier gives them. */
    @Test
    void theMatchingRulesEditorOffersTheServersBodyPartsAndProcedures() throws Exception {
        DefaultStudyClassifierDataProvider classifier = new DefaultStudyClassifierDataProvider(session);
        // Blocks until initialisation reports true, failing after 20 seconds.
        classifier.getInitializationComplete().filter(Boolean::booleanValue).timeout(20, TimeUnit.SECONDS).toBlocking().first();

        // No status message means initialisation ended without an error; the lists are then
        // compared in the server's order.
        assertNull(classifier.getStatusMessage());
        assertEquals(Arrays.asList("CHEST", "ABDOMEN", "HEAD", "BRAIN", "PELVIS", "BREAST"), classifier.getNormalizedBodyParts());
        assertEquals("CTCHEST", classifier.getUniformStudyDescriptors().get(0).getNormalizedProcedureCode());
    }

    @Test
    void theReportQueryGivesThePatientsOrdersWithTheirReports() throws Exception {
        // The query URL is built from the patient id; the first patient has two orders, and the
        // first one carries an impression.
        ReportViewerRoot reports = new RisDataClient(session.buildQueryUrl("PID001").toString(), DebugManager.getDefault()).getReportData();

        assertEquals("DOE^JOHN", reports.getReportViewerHeader().getPatient().getName());
        assertEquals(2, reports.getReportViewerHeader().getOrderHeaderList().getOrderHeaderList().size());
        assertEquals("No acute intracranial abnormality.", reports.getOrderList().getOrderList().get(0).getImpressions());
        // The second patient's first order has no report, which reads as null.
        assertNull(new RisDataClient(session.buildQueryUrl("PID002").toString(), DebugManager.getDefault()).getReportData()
                .getOrderList().getOrderList().get(0).getReport());
    }

    @Test
    void theBookmarkCheckPasses() throws Exception {
        // The validator gets HTTP OK from the server's base URL.
        assertEquals(BookmarkDialog.BookmarkUrlValidator.ValidationResult.HTTP_OK,
                new HttpBookmarkUrlValidator().validate(new URL("http://127.0.0.1:" + server.getPort() + "/")));
    }

    @Test
    void auditRecordsAndNotificationsReachTheServer() throws Exception {
        session.getAuditSender().sendMessage(AuditMessage.builder().setUsername("drsmith").setStudyInstanceUid(CT)
                .setAction(AuditAction.VIEW_STUDY_IMAGES_ACTION).build());
        // A major network notification with code IV_2, looked for at the server below.
        session.getNotifier2().notifyMajor("Cannot open series", NotificationType.NETWORK, "IV_2");
        // Polls every 50 ms, up to 100 times, until the server holds at least one audit record and
        // one notification record.
        for (int wait = 0; wait < 100 && (server.getPacsServices().getAuditRecords().isEmpty()
                || server.getPacsServices().getNotificationRecords().isEmpty()); wait++) {
            Thread.sleep(50);
        }
        // The audit record's PATIENT_ID_VALUE field holds the study UID that was sent.
        assertEquals(CT, server.getPacsServices().getAuditRecords().get(0).get("PATIENT_ID_VALUE"));
        assertEquals("VIEW_STUDY_IMAGES_ACTION", server.getPacsServices().getAuditRecords().get(0).get("ACTION"));
        assertEquals("IV_2", server.getPacsServices().getNotificationRecords().get(0).get("CODE"));
    }

    @Test
    void logFilesAreUploadedAsAZipTheServerKeeps(@TempDir Path logs) throws Exception {
        File log = Files.write(logs.resolve("viewer.log"), "a log line".getBytes()).toFile();
        // The server must report log upload as supported before the upload is tried.
        assertTrue(LogFileUploadClient.isUploadSupported(session.getBaseUrl()));

        assertTrue(new LogFileUploadClient(session.getBaseUrl(), session.getUsername(), session.getSessionId(), ViewerSession.CLIENT_ID,
                "MelvaVo").uploadFiles(ProgressMeter.NULL_PROGRESS_METER, Arrays.asList(log)));

        // The upload folder is a fresh temporary directory for each test, so exactly one zip is
        // this upload, and it must hold an entry ending in viewer.log.
        File[] zips = server.getPacsServices().getUploadFolder().listFiles();
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertTrue(zip.stream().anyMatch(entry -> entry.getName().endsWith("viewer.log")));
        }
    }

    @Test
    void theUpgradeCheckReadsTheServersManifest() throws Exception {
        UpgradeChecker checker = new UpgradeChecker(session.getUpgradeUrl(), "stable");

        // The server's manifest offers no newer stable release, and the release notes resolve
        // against the upgrade URL.
        assertFalse(checker.hasUpdateAvailable());
        assertEquals(new URL(session.getUpgradeUrl(), "MelvaVoReleaseNotes.html"), checker.getViewerUrl());
    }
}

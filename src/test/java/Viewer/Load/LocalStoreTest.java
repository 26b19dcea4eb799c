/*
 * Exercises the local DICOM store end to end, with its database and files redirected into one
 * temporary directory shared by every test in the class. Tests start the local DICOM service from
 * config files written there. They drive it over its command port, through a node run by
 * DicomNodeStandIn, or through a hand-written peer on a loopback socket. They then check the
 * database, the files in the store, and what an opened series draws. Because the directory and its
 * database outlive each test, every test uses its own study and series UIDs.
 */
package Viewer.Load;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Event.EventListener;

import MelvaVo.DataModelSource;
import MelvaVo.SearchFactories;

import Viewer.Imaging.Dataset.DicomSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.StreamedImages;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.OfflineSeriesSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.DicomScpListener;
import Viewer.Util.ExceptionDispatcher;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.network.Association;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.waveletclient.JpegIncomingStreamingImage;
import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomscp.DicomScpClient;
import com.syrobex.viewer.dicomscp.ScpConnection;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.export.dicomdir.DicomDirSeriesWriter;
import com.syrobex.viewer.export.dicomdir.DicomStoreExporter;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dicomstandin.DicomNodeStandIn;
import dicomstandin.LocalDicomService;

/**
 * The local store: an object received into it is found by the local data source as the program
 * registers it, with the terms the query panel builds, and the series opened from the result
 * hands the stored file on; a series on a DICOM node is moved into it (against a small peer on the
 * loopback address). The jobs of the local DICOM service and a DICOM node run against their stand-ins
 * (stubs/dicomstandin), begun as the program does once its licence lets it search DICOM nodes.
 */
class LocalStoreTest {

    /**
     * SERIES and SOP extend the study UID, so each one names its parent.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.9.7.20";
    private static final String SERIES = STUDY + ".1";
    private static final String SOP = SERIES + ".1";

    /** One store for the class: the program opens its database once. */
    @TempDir
    static Path directory;

    /**
     * The values each test replaces, saved so they can be restored afterwards.
     */
    private String userDir;
    private File baseDir;

    @BeforeEach
    void useTemporaryStore() throws Exception {
        // the database lies under the install directory (user.dir here), the files under the base dir
        userDir = System.getProperty("user.dir");
        baseDir = TempDirManager.getInstance().getBaseDir();
        // Set before each test body runs, so the database and storage paths created during the
        // test land in the shared directory.
        System.setProperty("user.dir", directory.toString());
        TempDirManager.getInstance().setBaseDir(directory.toFile());
    }

    @AfterEach
    void restore() throws Exception {
        // Restores the saved values, then resets WorkstationConfig.
        System.setProperty("user.dir", userDir);
        TempDirManager.getInstance().setBaseDir(baseDir);
        WorkstationConfig.reset();
    }

    /** The local DICOM service of this store, as WORKSTATION on a free port. */
    private static LocalDicomService startService() throws Exception {
        // DataDirectory points the service at the shared directory. Port 0 asks for a free SCP
        // port, and WORKSTATION is the AE title the node tests route objects to.
        Files.write(directory.resolve("datadir.config"), ("DataDirectory=" + directory).getBytes(StandardCharsets.ISO_8859_1));
        Files.write(directory.resolve("workstation.config"), "melvavo.pacs.ae_title=WORKSTATION\nmelvavo.dicom_scp_port=0\n".getBytes());
        return new LocalDicomService();
    }

    /**
     * Builds a bare object whose patient ID is derived from the name's hashCode. Objects with the
     * same patient name, such as the two written for one patient below, therefore share an ID.
     */
    private static DicomObject object(String patient, String study, String series, String sop) throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.2");
        object.set(63, sop);
        object.set(425, study);
        object.set(426, series);
        object.set(81, "CT");
        object.set(147, patient);
        object.set(148, "PID-" + patient.hashCode());
        return object;
    }

    /**
     * Creates any missing parent folders and returns the file, so calls can be chained into
     * storeInDatabase or importDicomdir.
     */
    private static File write(File file, DicomObject object) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            object.write(out, true, 8194, true, false);
        }
        return file;
    }

    /**
     * Reads the file back as a whole object for the assertions.
     */
    private static DicomObject read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            DicomObject object = new DicomObject();
            object.read(in);
            return object;
        }
    }

    /** The program's signal listener, connected to the service's signals on the port it listens to. */
    private static void listenForSignals(LocalDicomService service) throws Exception {
        // The service signals on the fixed port 5038, the port the program's listener connects to.
        service.listenForSignals(5038);
        // a listener begun before waits up to 30 s to connect again
        for (int i = 0; i < 400 && !DicomScpListener.getInstance().isConnected(); i++) {
            // Up to 400 sleeps of 100 ms allow 40 s, more than the 30 s wait, and the loop stops
            // as soon as the listener is connected.
            Thread.sleep(100);
        }
    }

    @Test
    void studyFoundOnANodeByNameIsRetrievedAndShown() throws Exception {
        LocalDicomService service = startService();
        // The receiver's port is where the node sends the objects a move asks for; the node's map
        // routes the destination WORKSTATION to it.
        int receiver = service.startReceiver();
        listenForSignals(service);
        File folder = directory.resolve("node").toFile();
        // One object of one patient, and two objects of another patient in one series. Only the
        // latter study should match the search.
        write(new File(folder, "a"), object("DOE^JOHN", "1.2.9.40", "1.2.9.40.1", "1.2.9.40.1.1"));
        write(new File(folder, "b1"), object("ROE^JANE", "1.2.9.41", "1.2.9.41.1", "1.2.9.41.1.1"));
        write(new File(folder, "b2"), object("ROE^JANE", "1.2.9.41", "1.2.9.41.1", "1.2.9.41.1.2"));
        DicomNodeStandIn node = new DicomNodeStandIn("NODE", 0, folder, Collections.singletonMap("WORKSTATION", "127.0.0.1:" + receiver));
        node.start("node");
        try {
            DataSource source = DicomSearches.createSearch(new DicomNode("NODE", "127.0.0.1", node.getPort(), "Node", true));
            // The lower-case pattern roe* matches exactly one study, the one with two objects.
            List<DataModel> studies = source.getSearchView().search(new Match(new Clause(new Term("PatientName", Operator.SIMPLE_MATCH,
                    "roe*"))), 10, false, SearchScope.SEARCH_INTERNAL).get().getStudies();
            assertEquals(1, studies.size());
            // The first series of that study is the one to move.
            DataModel series = source.getSearchView().loadStudies(studies.get(0)).get().get(0);

            // Time is measured around the load, which must finish well before a minute-long poll
            // of the store would have noticed the objects.
            long start = System.currentTimeMillis();
            DicomLoadTracker tracker = DicomDatasetLoaderWorker.loadSeries(
                    new DicomConnectionParameters("127.0.0.1", node.getPort(), "NODE", "WORKSTATION"), source, series);
            // told by the signals of the stored objects, not by the store's poll a minute later
            assertTrue(System.currentTimeMillis() - start < 30000);
            List<File> shown = DataModelSource.listStoredObjects(tracker.getSeriesLocation());
            // Both objects of the moved series reached the store, and the first file holds the
            // moved patient's name.
            assertEquals(2, shown.size());
            assertEquals("ROE^JANE", read(shown.get(0)).getS(147));
        } finally {
            // Closing the node in finally frees its port even when an assertion fails.
            node.close();
        }
    }

    /** The command port of the service of a test; the program's own requests go to the fixed port. */
    private static ScpConnection commandPort(int port) {
        // Each call returns a new connection whose socket is opened only in connect(), so its
        // streams can be used only between connect() and disconnect().
        return new ScpConnection() {
            private Socket socket;

            public void connect() throws IOException {
                socket = new Socket(InetAddress.getLoopbackAddress(), port);
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }

            public void disconnect() throws IOException {
                socket.close();
            }
        };
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s. On timeout it returns silently, so the
     * assertion that follows reports the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void seriesSentToANodeArrivesThere() throws Exception {
        LocalDicomService service = startService();
        service.startReceiver();
        // Port 0 lets the service pick a free command port, which the call returns.
        int commands = service.listenForCommands(0);
        File folder = directory.resolve("destination").toFile();
        // The destination node has an empty routing map, since it only receives.
        DicomNodeStandIn node = new DicomNodeStandIn("NODE", 0, folder, Collections.emptyMap());
        node.start("node");
        try {
            DicomObject object = object("DOE^SENT", "1.2.9.50", "1.2.9.50.1", "1.2.9.50.1.1");
            File file = StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory("1.2.9.50", "1.2.9.50.1"), "1.2.9.50.1.1");
            // The object is placed in the store's series folder and recorded in its database, as a
            // received object would be.
            DatasetCacheAndDatabaseUpdater.storeInDatabase(write(file, object), object);

            // storeSeries records the series as outgoing in the PENDING state. storeScu then sends
            // a request to the service over its command port.
            new DicomStoreExporter(new DicomNode("NODE", "127.0.0.1", node.getPort(), "Node", true),
                    new ViewerSession(new URL("http://127.0.0.1:9/"), true)).storeSeries(OutgoingSeries.PENDING, Arrays.asList("1.2.9.50.1"));
            DicomScpClient.storeScu(commandPort(commands));

            OutgoingSeriesDatabase outgoing = new OutgoingSeriesDatabase();
            // Sending happens in the service, so the state is polled until it becomes SENT.
            waitFor(() -> outgoing.findAll().get(0).getState() == OutgoingSeries.SENT);
            assertEquals(OutgoingSeries.SENT, outgoing.findAll().get(0).getState());
            // The node files what it receives as received/<SOP instance UID>.dcm.
            assertEquals("DOE^SENT", read(new File(folder, "received/1.2.9.50.1.1.dcm")).getS(147));
        } finally {
            node.close();
        }
    }

    @Test
    void rebuildRecordsTheObjectsOfTheStoreAgain() throws Exception {
        LocalDicomService service = startService();
        service.startReceiver();
        int commands = service.listenForCommands(0);
        // This object is written to the store but never recorded, so only the rebuild can record
        // it.
        write(StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory("1.2.9.70", "1.2.9.70.1"), "1.2.9.70.1.1"),
                object("DOE^KEPT", "1.2.9.70", "1.2.9.70.1", "1.2.9.70.1.1"));
        // a recorded series whose folder was removed from the store
        File removed = new StoragePaths().getOrCreateSeriesDirectory("1.2.9.71", "1.2.9.71.1");
        // This series is recorded with a folder that is then deleted. delete() succeeds only on an
        // empty folder, so the assertion also confirms nothing was written into it.
        DatabaseManager.getInstance().add(object("DOE^GONE", "1.2.9.71", "1.2.9.71.1", "1.2.9.71.1.1"), removed);
        assertTrue(removed.delete());

        DicomScpClient.rebuildDatabase(commandPort(commands));
        // The poll ends when the status message is null, which the test takes as the end of the
        // rebuild.
        waitFor(() -> DicomScpClient.queryStatus(commandPort(commands)).getMessage() == null);
        // The rebuild records the kept object and drops the series whose folder is gone.
        assertEquals(Arrays.asList("1.2.9.70.1.1"), new StudyDatabase().getSopInstanceUids("1.2.9.70.1"));
        assertEquals(Collections.emptyList(), new StudyDatabase().getSopInstanceUids("1.2.9.71.1"));
    }

    @Test
    void dicomdirIsImportedThroughTheService() throws Exception {
        LocalDicomService service = startService();
        service.startReceiver();
        int commands = service.listenForCommands(0);
        File disc = directory.resolve("disc").toFile();
        // initialize, export and release are called in that order, after which the disc folder
        // holds the DICOMDIR passed to the import.
        DicomDirSeriesWriter writer = new DicomDirSeriesWriter("DISC", disc, null, Long.MAX_VALUE);
        writer.initialize();
        writer.exportPresentationState(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(Arrays.asList(
                object("DOE^DISC", "1.2.9.60", "1.2.9.60.1", "1.2.9.60.1.1")))), ProgressMeter.NULL_PROGRESS_METER);
        writer.release();

        // The call returns before the import is recorded, so the database is polled afterwards.
        assertTrue(DicomScpClient.importDicomdir(commandPort(commands), Arrays.asList(new File(disc, "DICOMDIR")),
                Collections.<String>emptyList()));
        waitFor(() -> !new StudyDatabase().getSopInstanceUids("1.2.9.60.1").isEmpty());
        assertEquals(Arrays.asList("1.2.9.60.1.1"), new StudyDatabase().getSopInstanceUids("1.2.9.60.1"));
    }

    /**
     * An object that the service imports into a series the viewer holds open (its directory locked)
     * joins the open series at its refresh, and is recorded in the database then.
     */
    @Test
    void objectImportedIntoAnOpenSeriesJoinsIt() throws Exception {
        LocalDicomService service = startService();
        // Only the command port is needed here, because objects arrive by import rather than
        // through the receiver.
        int commands = service.listenForCommands(0);
        File disc = directory.resolve("later").toFile();
        // Thirty-two zero bytes fill a 4 x 4 image of 16-bit samples at two bytes each.
        DicomObject first = image(object("DOE^LATER", "1.2.9.100", "1.2.9.100.1", "1.2.9.100.1.1"), 4, 4, 16, new byte[32]);
        // The list names the object's own file rather than a DICOMDIR.
        DicomScpClient.importDicomdir(commandPort(commands), Arrays.asList(write(new File(disc, "1"), first)), Collections.<String>emptyList());
        waitFor(() -> !new StudyDatabase().getSopInstanceUids("1.2.9.100.1").isEmpty());
        // Opening the series locks its directory until releaseViewReference is called.
        Series series = open(first);

        DicomObject second = image(object("DOE^LATER", "1.2.9.100", "1.2.9.100.1", "1.2.9.100.1.2"), 4, 4, 16, new byte[32]);
        DicomScpClient.importDicomdir(commandPort(commands), Arrays.asList(write(new File(disc, "2"), second)), Collections.<String>emptyList());
        // While the directory is locked, the import writes the new object beside the others with a
        // .dcm.new suffix; the poll waits for that file to have content.
        File stored = new File(new StoragePaths().getSeriesDirectory("1.2.9.100", "1.2.9.100.1"), "1.2.9.100.1.2.dcm.new");
        waitFor(() -> stored.length() > 0);

        // The refresh reports only the newly joined instance. After it, the dataset holds both
        // images and the database records both instances.
        assertEquals(Arrays.asList("1.2.9.100.1.2"), series.loadSopInstanceUids(true));
        assertEquals(2, series.getDataset(0).getImageCount());
        assertEquals(2, new StudyDatabase().getSopInstanceUids("1.2.9.100.1").size());
        series.releaseViewReference();
    }

    @Test
    void receivedObjectIsFoundAndItsFileHandedOn() throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.2");
        object.set(63, SOP);
        object.set(425, STUDY);
        object.set(426, SERIES);
        object.set(81, "CT");
        object.set(147, "DOE^JANE");
        object.set(148, "PID-20");
        object.set(DicomAttribute.StudyDate.getJdtDname(), "20200315");
        File file = StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory(STUDY, SERIES), SOP);
        try (OutputStream out = new FileOutputStream(file)) {
            object.write(out, true, 8194, true, false);
        }

        // Collects every ImageReceivedEvent dispatched while the object is being recorded.
        List<ImageReceivedEvent> received = new ArrayList<>();
        EventListener<ImageReceivedEvent> listener = received::add;
        ExceptionDispatcher.getInstance().addListener(ImageReceivedEvent.class, listener);
        DatasetCacheAndDatabaseUpdater.storeInDatabase(file, object);
        // The listener is removed on the event thread, so anything queued there beforehand, such
        // as the event's delivery, has run by the time received is read.
        EventQueue.invokeAndWait(() -> ExceptionDispatcher.getInstance().removeListener(ImageReceivedEvent.class, listener));
        assertEquals(SOP, received.get(0).getSopInstanceUid());

        GenericSeriesSearcher searcher = new GenericSeriesSearcher(SearchFactories.createIndexedSearchFactory(),
                SearchFactories.createSearchFactory(), SearchFactories.createDataSourceFactory());
        // A local database source with identity equality and a constant hash, so it equals only
        // itself.
        searcher.setDataSource(new AbstractDataSource(DataSourceManager.LOCAL_DATABASE_TYPE, "Local Data Source", "", searcher) {
            @Override
            public boolean equals(Object o) {
                return o == this;
            }

            @Override
            public int hashCode() {
                return 1;
            }
        });

        // a name typed in lower case, a checked modality and a date range that ends on the study day
        List<DataModel> studies = search(searcher, new Term("PatientName", Operator.SIMPLE_MATCH, "doe*"),
                new Term("ModalitiesInStudy", Operator.EXACTLYIN, "CT"), new Term("StudyDate", Operator.GREATEREQUAL, "20200301"),
                new Term("StudyDate", Operator.LESSEQUAL, "20200315"));
        // The single study reports one series and CT as its only modality.
        assertEquals(1, studies.size());
        assertEquals(1, studies.get(0).getProperty(DicomAttribute.NumberOfStudyRelatedSeries));
        assertEquals(Arrays.asList("CT"), studies.get(0).getProperty(DicomAttribute.ModalitiesInStudy));
        // The same patient with only MR checked finds nothing, while the empty modality term below
        // finds the study again.
        assertTrue(search(searcher, new Term("PatientID", Operator.EQUALS, "PID-20"),
                new Term("ModalitiesInStudy", Operator.EXACTLYIN, "MR")).isEmpty());
        // no modality checked
        assertEquals(1, search(searcher, new Term("PatientID", Operator.EQUALS, "PID-20"),
                new Term("ModalitiesInStudy", Operator.EXACTLYIN, "")).size());

        // the received-status search asks for every study
        assertEquals(1, searcher.search(new Match(new Clause(new Term("StudyInstanceUID", Operator.EXACTLYIN, STUDY))), -1, false,
                SearchScope.SEARCH_INTERNAL).get().getStudies().size());

        // The empty invokeAndWait that follows lets updates queued on the event thread finish
        // before the series properties are read.
        List<DataModel> series = searcher.loadStudies(studies.get(0)).get();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(SERIES, series.get(0).getProperty(DicomAttribute.SeriesInstanceUID));
        assertEquals(1, series.get(0).getProperty(DicomAttribute.NumberOfSeriesRelatedImages));

        // locateSeries resolves the study and series pair to its source. That source is the
        // store's source, and its stored objects are the single file written above.
        SeriesSource source = searcher.locateSeries(Collections.singletonList(new SeriesKey(STUDY, SERIES))).get().get(0)
                .getFunctionResult().getResult();
        assertEquals(Collections.singletonList(file), DataModelSource.listStoredObjects((DataModelSource) source));
    }

    /** A monochrome image of the given bits for the object, with its pixels when it has them. */
    private static DicomObject image(DicomObject object, int columns, int rows, int bits, byte[] pixels) throws Exception {
        object.set(461, Integer.valueOf(1));
        object.set(462, "MONOCHROME2");
        object.set(466, Integer.valueOf(rows));
        object.set(467, Integer.valueOf(columns));
        // Three entries follow the width: two take it as given and the third takes one less, so a
        // width of 16 gives 16, 16 and 15.
        object.set(475, Integer.valueOf(bits));
        object.set(476, Integer.valueOf(bits));
        object.set(477, Integer.valueOf(bits - 1));
        object.set(478, Integer.valueOf(0));
        // A null array leaves the object without pixel data, as for the header of a streamed
        // image.
        if (pixels != null) {
            object.set(1184, pixels);
        }
        return object;
    }

    /** Opens the series of the header as the program opens a loaded series: under the lock of its directory. */
    private static Series open(DicomObject header) throws Exception {
        // The header is wrapped as a one-object series and read without splitting.
        DicomSeriesDataset reader = new DicomSeriesDataset(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
                Collections.singletonList(header)), true), SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        // The series is keyed by the UID stored under 426, which is the series argument given to
        // object().
        Series series = seriesSet.makeSeries(reader.getSeriesHeader(), new OfflineSeriesSource(header.getS(426)));
        // The series is loaded under its directory lock, and every caller releases it through
        // releaseViewReference.
        seriesSet.loadSeries(series, reader, 0, true);
        return series;
    }

    /** The samples of the first image of the series, loaded as a render pass loads them. */
    private static short[] drawn(Series series) {
        ImageDataset images = series.getDataset(0);
        VolumeImageBuffer image = images.getImageState(images.getImages().get(0));
        // onLoad comes before readPixels, which fills an array sized to the image.
        image.onLoad();
        short[] samples = new short[image.size()];
        image.readPixels(samples);
        return samples;
    }

    @Test
    void seriesOfTheStoreIsDrawnFromItsFile() throws Exception {
        // Sample i is 100 × i, stored little-endian. For i = 5, the value 500 = 0x01F4 becomes the
        // bytes 0xF4 then 0x01.
        byte[] pixels = new byte[32];
        short[] expected = new short[16];
        for (int i = 0; i < 16; i++) {
            expected[i] = (short) (100 * i);
            pixels[2 * i] = (byte) expected[i];
            pixels[2 * i + 1] = (byte) (expected[i] >> 8);
        }
        DicomObject object = image(object("DOE^DRAWN", "1.2.9.80", "1.2.9.80.1", "1.2.9.80.1.1"), 4, 4, 16, pixels);
        write(StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory("1.2.9.80", "1.2.9.80.1"), "1.2.9.80.1.1"), object);

        // Opening reads the samples back from the file written above.
        Series series = open(object);
        assertArrayEquals(expected, drawn(series));
        series.releaseViewReference();
    }

    @Test
    void writesWaitingWhenTheSeriesChangesAreAllKept() {
        // a full queue of cache writes and one priority write, flushed as a change of series does
        CacheWriteQueue queue = new CacheWriteQueue();
        for (int i = 0; i < 1000; i++) {
            // A thousand ordinary writes fill the queue and enqueueIfIdle adds the 1001st;
            // flushing the priority queue must leave all 1001 pending.
            queue.enqueue(() -> { });
        }
        queue.enqueueIfIdle(() -> { });
        queue.flushPriorityQueue();
        assertEquals(1001, queue.pendingCount());
    }

    @Test
    void seriesStreamedFromThePacsIsShownAndCachedIntoTheStore() throws Exception {
        // A uniform 16 × 16 gray image at 200 is encoded as JPEG; its uniform content lets the
        // decoded samples match exactly.
        BufferedImage gray = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Arrays.fill(((DataBufferByte) gray.getRaster().getDataBuffer()).getData(), (byte) 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(gray, "jpg", out);
        // streamed JPEG is padded to an even length
        byte[] jpeg = Arrays.copyOf(out.toByteArray(), out.size() + out.size() % 2);
        // The header has no pixel data, so the image arrives only through the stream.
        DicomObject header = image(object("DOE^STREAMED", "1.2.9.90", "1.2.9.90.1", "1.2.9.90.1.1"), 16, 16, 8, null);
        short[] expected = new short[256];
        Arrays.fill(expected, (short) 200);

        Series series = open(header);
        ImageDataset images = series.getDataset(0);
        ImageId id = images.getImages().get(0);
        File directory = new StoragePaths().getSeriesDirectory("1.2.9.90", "1.2.9.90.1");
        // as the streaming loader joins them: the compressed sizes of the instance's frames, the cache and database updater
        images.getAuxiliary().put("1.2.9.90.1.1", ImmutableList.of(Long.valueOf(jpeg.length)));
        // The updater listens on the dataset, so the delivery below writes the cache file and
        // records the instance.
        images.getListeners().addListener(new DatasetCacheAndDatabaseUpdater(directory, images, true, false));
        JpegIncomingStreamingImage streamed = new JpegIncomingStreamingImage(id, new ImageSampleModel(16, 16, 1, 8), jpeg.length);
        // The current thread owns the image before data is transferred into it.
        streamed.setOwnerThread(Thread.currentThread());
        streamed.transferData(jpeg);
        // Delivery joins the complete streamed image to the opened series.
        StreamedImages.deliver(series.getSeriesReader(), streamed);

        // recorded, the image stays complete and loaded (an export of the series waits on that and
        // asks whether to export images not loaded at the requested quality)
        assertTrue(images.isImageComplete(id));
        assertTrue(images.isImageLoaded(id));
        assertArrayEquals(expected, drawn(series));
        assertEquals(Arrays.asList("1.2.9.90.1.1"), new StudyDatabase().getSopInstanceUids("1.2.9.90.1"));
        series.releaseViewReference();
        // the next opening draws the image from the cache file in the store
        assertArrayEquals(expected, drawn(open(header)));
    }

    @Test
    void seriesIsMovedFromANodeIntoTheStore() throws Exception {
        // Port 0 with a backlog of one on the loopback address; the peer accepts exactly one
        // association.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<DicomObject> requests = new CopyOnWriteArrayList<>();
            // The peer thread prints any failure, and the assertions on requests then show what
            // was missing.
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    answerMove(socket, requests);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            peer.start();
            // The row holds the study and series UIDs the move asks for.
            Map<String, Object> row = new HashMap<>();
            row.put("StudyInstanceUID", "1.2.9");
            row.put("SeriesInstanceUID", "1.2.9.1");
            DataSource node = DicomSearches.createSearch(new DicomNode("PEER", "127.0.0.1", server.getLocalPort(), "Peer", true));

            DicomLoadTracker tracker = DicomDatasetLoaderWorker.loadSeries(
                    new DicomConnectionParameters("127.0.0.1", server.getLocalPort(), "PEER", "WORKSTATION"), node,
                    new DicomStorageDataModel(row));
            // Waits up to 10 s for the peer to finish answering.
            peer.join(10000);
            // The first recorded message is the command and the second is its data set. The
            // command names WORKSTATION, and the data set asks at level SERIES for the row's
            // series.
            assertEquals("WORKSTATION", requests.get(0).get_ge(0x0000, 0x0600));
            assertEquals("SERIES", requests.get(1).getS(78));
            assertEquals("1.2.9.1", requests.get(1).getS(426));
            // The single object the peer stored is the moved series.
            assertEquals(1, DataModelSource.listStoredObjects(tracker.getSeriesLocation()).size());
        }
    }

    /** Accepts the association, takes the C-MOVE, stores the series here as the local SCP does, answers and releases. */
    private static void answerMove(Socket socket, List<DicomObject> requests) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The request's body is read whole, and its first 68 bytes are copied unchanged into the
        // reply.
        byte[] request = readPdu(in);
        ByteArrayOutputStream accept = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(accept);
        body.write(request, 0, 68);
        // Two items follow. The first holds a UID. The second's value is four bytes, the first of
        // them 1, followed by a nested item holding another UID.
        item(body, 0x10, "1.2.840.10008.3.1.1.1".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        context.write(new byte[] {1, 0, 0, 0});
        item(new DataOutputStream(context), 0x40, "1.2.840.10008.1.2".getBytes(StandardCharsets.US_ASCII));
        item(body, 0x21, context.toByteArray());
        // The reply is framed as a type 2 PDU around the assembled body.
        pdu(out, 0x02, accept.toByteArray());

        // From here on, the association object reads and writes messages on the same streams.
        Association association = new Association(in, out);
        DicomObject command = association.receiveCommand();
        requests.add(command);
        requests.add(association.receiveData());
        // The object is placed in the store's series folder before the response is sent.
        DicomObject object = new DicomObject();
        object.set(63, "1.2.9.1.1");
        object.set(425, "1.2.9");
        object.set(426, "1.2.9.1");
        object.set(81, "CT");
        File file = StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory("1.2.9", "1.2.9.1"), "1.2.9.1.1");
        try (OutputStream stream = new FileOutputStream(file)) {
            object.write(stream, true, 8194, true, false);
        }
        DatasetCacheAndDatabaseUpdater.storeInDatabase(file, object);

        // The response copies the command's value at (0000,0002) and puts the command's
        // (0000,0110) value at (0000,0120).
        DicomObject response = new DicomObject();
        response.set_ge(0x0000, 0x0002, command.get_ge(0x0000, 0x0002));
        response.set_ge(0x0000, 0x0100, Integer.valueOf(0x8021));
        response.set_ge(0x0000, 0x0120, command.get_ge(0x0000, 0x0110));
        response.set_ge(0x0000, 0x0900, Integer.valueOf(0));
        association.sendInPresentationContext(1, response, null);
        // Reads the viewer's next PDU and answers it with a type 6 PDU of four zero bytes.
        readPdu(in);
        pdu(out, 0x06, new byte[4]);
    }

    /**
     * Skips the 2-byte type and reserved field, reads the 4-byte big-endian length, then reads
     * exactly that many bytes. readFully throws EOFException if the stream ends first.
     */
    private static byte[] readPdu(DataInputStream in) throws IOException {
        in.readUnsignedShort();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    /**
     * Frames a body as a type byte, a zero byte and a 4-byte big-endian length; flushing sends it
     * at once.
     */
    private static void pdu(DataOutputStream out, int type, byte[] body) throws IOException {
        out.write(type);
        out.write(0);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /**
     * Items carry a 2-byte length, so a value's length must fit in 16 bits.
     */
    private static void item(DataOutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        out.write(0);
        out.writeShort(value.length);
        out.write(value);
    }

    /**
     * All terms go into one clause of one match, and results are capped at 50 studies.
     */
    private static List<DataModel> search(GenericSeriesSearcher searcher, Term... terms) throws Exception {
        return searcher.search(new Match(new Clause(Arrays.asList(terms))), 50, false, SearchScope.SEARCH_INTERNAL).get()
                .getStudies();
    }
}

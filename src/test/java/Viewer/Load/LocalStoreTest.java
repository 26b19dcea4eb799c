package Viewer.Load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Event.EventListener;

import MelvaVo.DataModelSource;
import MelvaVo.SearchFactories;

import Viewer.Util.ExceptionDispatcher;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.network.Association;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey2;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The local store: an object received into it is found by the local data source as the program
 * registers it, with the terms the query panel builds, and the series opened from the result
 * hands the stored file on; a series on a DICOM node is moved into it (against a small peer on the
 * loopback address).
 */
class LocalStoreTest {

    private static final String STUDY = "1.2.826.0.1.3680043.9.7.20";
    private static final String SERIES = STUDY + ".1";
    private static final String SOP = SERIES + ".1";

    /** One store for the class: the program opens its database once. */
    @TempDir
    static Path directory;

    private String userDir;
    private File baseDir;

    @BeforeEach
    void useTemporaryStore() throws Exception {
        // the database lies under the install directory (user.dir here), the files under the base dir
        userDir = System.getProperty("user.dir");
        baseDir = TempDirManager.getInstance().getBaseDir();
        System.setProperty("user.dir", directory.toString());
        TempDirManager.getInstance().setBaseDir(directory.toFile());
    }

    @AfterEach
    void restore() throws Exception {
        System.setProperty("user.dir", userDir);
        TempDirManager.getInstance().setBaseDir(baseDir);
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

        List<ImageReceivedEvent> received = new ArrayList<>();
        EventListener<ImageReceivedEvent> listener = received::add;
        ExceptionDispatcher.getInstance().addListener(ImageReceivedEvent.class, listener);
        CacheAndDatabaseUpdater2.storeInDatabase(file, object);
        EventQueue.invokeAndWait(() -> ExceptionDispatcher.getInstance().removeListener(ImageReceivedEvent.class, listener));
        assertEquals(SOP, received.get(0).getSopInstanceUid());

        GenericSeriesSearcher searcher = new GenericSeriesSearcher(SearchFactories.createIndexedSearchFactory(),
                SearchFactories.createSearchFactory(), SearchFactories.createDataSourceFactory());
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
        assertEquals(1, studies.size());
        assertEquals(1, studies.get(0).getProperty(DicomAttribute.NumberOfStudyRelatedSeries));
        assertEquals(Arrays.asList("CT"), studies.get(0).getProperty(DicomAttribute.ModalitiesInStudy));
        assertTrue(search(searcher, new Term("PatientID", Operator.EQUALS, "PID-20"),
                new Term("ModalitiesInStudy", Operator.EXACTLYIN, "MR")).isEmpty());
        // no modality checked
        assertEquals(1, search(searcher, new Term("PatientID", Operator.EQUALS, "PID-20"),
                new Term("ModalitiesInStudy", Operator.EXACTLYIN, "")).size());

        // the received-status search asks for every study
        assertEquals(1, searcher.search(new Match(new Clause(new Term("StudyInstanceUID", Operator.EXACTLYIN, STUDY))), -1, false,
                SearchScope.SEARCH_INTERNAL).get().getStudies().size());

        List<DataModel> series = searcher.loadStudies(studies.get(0)).get();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(SERIES, series.get(0).getProperty(DicomAttribute.SeriesInstanceUID));
        assertEquals(1, series.get(0).getProperty(DicomAttribute.NumberOfSeriesRelatedImages));

        SeriesSource source = searcher.locateSeries(Collections.singletonList(new SeriesKey2(STUDY, SERIES))).get().get(0)
                .getFunctionResult().getResult();
        assertEquals(Collections.singletonList(file), DataModelSource.listStoredObjects((DataModelSource) source));
    }

    @Test
    void seriesIsMovedFromANodeIntoTheStore() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<DicomObject> requests = new CopyOnWriteArrayList<>();
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    answerMove(socket, requests);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            peer.start();
            Map<String, Object> row = new HashMap<>();
            row.put("StudyInstanceUID", "1.2.9");
            row.put("SeriesInstanceUID", "1.2.9.1");
            DataSource node = DicomSearches.createSearch(new DicomNode("PEER", "127.0.0.1", server.getLocalPort(), "Peer", true));

            DicomLoadTracker tracker = DicomDatasetLoaderWorker.loadSeries(
                    new DicomConnectionParameters("127.0.0.1", server.getLocalPort(), "PEER", "WORKSTATION"), node,
                    new DicomStorageDataModel(row));
            peer.join(10000);
            assertEquals("WORKSTATION", requests.get(0).get_ge(0x0000, 0x0600));
            assertEquals("SERIES", requests.get(1).getS(78));
            assertEquals("1.2.9.1", requests.get(1).getS(426));
            assertEquals(1, DataModelSource.listStoredObjects(tracker.getSeriesLocation()).size());
        }
    }

    /** Accepts the association, takes the C-MOVE, stores the series here as the local SCP does, answers and releases. */
    private static void answerMove(Socket socket, List<DicomObject> requests) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        byte[] request = readPdu(in);
        ByteArrayOutputStream accept = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(accept);
        body.write(request, 0, 68);
        item(body, 0x10, "1.2.840.10008.3.1.1.1".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        context.write(new byte[] {1, 0, 0, 0});
        item(new DataOutputStream(context), 0x40, "1.2.840.10008.1.2".getBytes(StandardCharsets.US_ASCII));
        item(body, 0x21, context.toByteArray());
        pdu(out, 0x02, accept.toByteArray());

        Association association = new Association(in, out);
        DicomObject command = association.receiveCommand();
        requests.add(command);
        requests.add(association.receiveData());
        DicomObject object = new DicomObject();
        object.set(63, "1.2.9.1.1");
        object.set(425, "1.2.9");
        object.set(426, "1.2.9.1");
        object.set(81, "CT");
        File file = StoragePaths.getFilePath(new StoragePaths().getOrCreateSeriesDirectory("1.2.9", "1.2.9.1"), "1.2.9.1.1");
        try (OutputStream stream = new FileOutputStream(file)) {
            object.write(stream, true, 8194, true, false);
        }
        CacheAndDatabaseUpdater2.storeInDatabase(file, object);

        DicomObject response = new DicomObject();
        response.set_ge(0x0000, 0x0002, command.get_ge(0x0000, 0x0002));
        response.set_ge(0x0000, 0x0100, Integer.valueOf(0x8021));
        response.set_ge(0x0000, 0x0120, command.get_ge(0x0000, 0x0110));
        response.set_ge(0x0000, 0x0900, Integer.valueOf(0));
        association.sendInPresentationContext(1, response, null);
        readPdu(in);
        pdu(out, 0x06, new byte[4]);
    }

    private static byte[] readPdu(DataInputStream in) throws IOException {
        in.readUnsignedShort();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    private static void pdu(DataOutputStream out, int type, byte[] body) throws IOException {
        out.write(type);
        out.write(0);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private static void item(DataOutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        out.write(0);
        out.writeShort(value.length);
        out.write(value);
    }

    private static List<DataModel> search(GenericSeriesSearcher searcher, Term... terms) throws Exception {
        return searcher.search(new Match(new Clause(Arrays.asList(terms))), 50, false, SearchScope.SEARCH_INTERNAL).get()
                .getStudies();
    }
}

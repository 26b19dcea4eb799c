/*
 * Stand-in for the local DICOM SCP service, a separate program that the viewer is a client of. It
 * answers the text protocol of com.syrobex.viewer.dicomscp.DicomScpClient on the command port 5037
 * (status, restart, reloadConfiguration, rebuildDatabase, storescu, importDicomdir and the instance
 * count queries), sends an ImageReceivedEvent on the signal port 5038 for each object it stores, and
 * receives C-STORE (and C-ECHO) on the workstation's DICOM port and AE title from workstation.config.
 * Objects go into the viewer's local store and its Derby database through the program's own classes
 * (StoragePaths, DatabaseManager, StudyDatabase, OutgoingSeriesDatabase); the database is served to
 * the viewer on Derby's network port 1527, so this service is started before the viewer.
 * Run it in the viewer's working folder: java dicomstandin.LocalDicomService
 */
package dicomstandin;

import FileUtilities.DirectoryLock;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.network.Association;
import com.archimed.dicom.network.Request;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
import com.syrobex.viewer.dicomscp.DicomScpServerStatus;
import com.syrobex.viewer.dicomscp.DicomServiceMessageType;
import com.syrobex.viewer.dicomscp.DicomServiceResponseKey;
import com.syrobex.viewer.dicomscp.DicomServiceStatusCode;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.StudyDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalProtocol3;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalDicomService {

    /** The transfer syntax constant of RLE Lossless. */
    private static final int RLE_LOSSLESS = 8216;

    static final int COMMAND_PORT = 5037;
    static final int SIGNAL_PORT = 5038;

    private volatile long mStartupTime = System.currentTimeMillis();
    private volatile String mRebuildStatus;
    private volatile Receiver mReceiver;
    private final List<SyrobexBurlapOutput> mSignals = new CopyOnWriteArrayList<>();

    public LocalDicomService() {
    }

    public static void main(String[] args) throws Exception {
        // the database this service opens is served to the viewer on Derby's network port
        System.setProperty("derby.drda.startNetworkServer", "true");
        if (!DicomStorageSettings.isEnabled()) {
            System.err.println("No " + DicomStorageSettings.getSettingsFile().getAbsolutePath() + " (DataDirectory=...): no local store");
            System.exit(1);
        }
        LocalDicomService service = new LocalDicomService();
        service.startReceiver();
        new StudyDatabase().getSchemaVersion();
        service.listenForSignals(SIGNAL_PORT);
        service.listenForCommands(COMMAND_PORT);
        log("DICOM service: commands on " + COMMAND_PORT + ", signals on " + SIGNAL_PORT + ", store " + TempDirManager.getInstance().getDicomDir());
        Thread.currentThread().join();
    }

    /** Sends the signals of the objects stored to each client of the port (0: any free one), which is returned. */
    public int listenForSignals(int port) throws IOException {
        ServerSocket signals = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listen(signals, this::addSignalClient);
        return signals.getLocalPort();
    }

    /** Answers the client's commands on the port (0: any free one), which is returned. */
    public int listenForCommands(int port) throws IOException {
        ServerSocket commands = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listen(commands, socket -> {
            try (Socket s = socket) {
                serveCommand(this, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return commands.getLocalPort();
    }

    private void listen(ServerSocket server, SocketHandler handler) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    handler.accept(server.accept());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "listener " + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    interface SocketHandler {
        void accept(Socket socket) throws IOException;
    }

    private void addSignalClient(Socket socket) throws IOException {
        mSignals.add(new SyrobexBurlapOutput(socket.getOutputStream(), DicomStorageSignalProtocol3.getInstance(), false));
    }

    /** (Re)reads the settings and listens on the workstation's DICOM port as its AE title; returns the port. */
    public synchronized int startReceiver() throws Exception {
        if (mReceiver != null) {
            mReceiver.close();
        }
        WorkstationConfig.reset();
        DicomStorageSettings settings = new DicomStorageSettings();
        settings.load();
        TempDirManager.getInstance().setBaseDirPath(settings.getDataDirectory());
        WorkstationConfig config = WorkstationConfig.getInstance();
        String aeTitle = config.getPacsAeTitle() == null ? "WORKSTATION" : config.getPacsAeTitle();
        mReceiver = null;
        for (int attempt = 0; mReceiver == null; attempt++) {
            try {
                mReceiver = new Receiver(aeTitle, config.getDicomScpPort());
            } catch (BindException e) {
                // the port of the receiver closed just now is free once its accept has returned
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        mReceiver.start("C-STORE SCP");
        mStartupTime = System.currentTimeMillis();
        log("Receiving as " + aeTitle + " on port " + mReceiver.getPort());
        return mReceiver.getPort();
    }

    private static void serveCommand(LocalDicomService service, Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String message = in.readLine();
        List<String> lines = new ArrayList<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            lines.add(line);
        }
        DicomServiceMessageType type = DicomServiceMessageType.getMessageType(message);
        log("command " + message + " " + lines);
        PrintWriter out = new PrintWriter(socket.getOutputStream());
        if (type == null) {
            out.println(DicomServiceResponseKey.CODE_KEY + "=unknown command " + message);
        } else {
            service.perform(type, lines, out);
        }
        out.println();
        out.flush();
    }

    private void perform(DicomServiceMessageType type, List<String> lines, PrintWriter out) throws Exception {
        switch (type) {
            case STATUS:
                reply(out, DicomServiceResponseKey.STARTUP_TIME, String.valueOf(mStartupTime));
                reply(out, DicomServiceResponseKey.CURRENT_TIME, String.valueOf(System.currentTimeMillis()));
                reply(out, DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS, DicomScpServerStatus.RUNNING.toString());
                if (mRebuildStatus != null) {
                    reply(out, DicomServiceResponseKey.DATABASE_REBUILD_STATUS, mRebuildStatus);
                }
                break;
            case RESTART:
            case RELOAD_CONFIG:
                startReceiver();
                break;
            case REBUILD_DATABASE:
                mRebuildStatus = "Rebuilding the database";
                inBackground(this::rebuildDatabase);
                break;
            case STORE_SCU:
                inBackground(this::sendPendingSeries);
                break;
            case IMPORT_DICOMDIR:
                inBackground(() -> importFiles(values(lines, DicomServiceResponseKey.FILENAME_KEY),
                        values(lines, DicomServiceResponseKey.SERIES_INSTANCE_UID_KEY)));
                break;
            case INSTANCE_COUNT_QUERY_BY_PACSKEY:
                replyCounts(out, new StudyDatabase().countInstancesByPacsKey(values(lines, DicomServiceResponseKey.PACS_KEY)));
                break;
            case INSTANCE_COUNT_QUERY_BY_STUDYUID:
                replyCounts(out, new StudyDatabase().countInstancesByStudyUid(values(lines, DicomServiceResponseKey.STUDY_INSTANCE_UID_KEY)));
                break;
            case INSTANCE_COUNT_QUERY_BY_ACCESSION_NUMBER:
                replyCounts(out, new StudyDatabase().countInstancesByAccessionNumber(values(lines, DicomServiceResponseKey.ACCESSION_NUMBER_KEY)));
                break;
            default:
                reply(out, DicomServiceResponseKey.CODE_KEY, "unsupported " + type);
        }
    }

    private static void reply(PrintWriter out, DicomServiceResponseKey key, String value) {
        out.println(key + "=" + value);
    }

    private static void replyCounts(PrintWriter out, Map<String, Integer> counts) {
        reply(out, DicomServiceResponseKey.CODE_KEY, DicomServiceStatusCode.OK.toString());
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            reply(out, DicomServiceResponseKey.COUNT_KEY, count.getKey() + "=" + count.getValue());
        }
    }

    private static List<String> values(List<String> lines, DicomServiceResponseKey key) {
        List<String> values = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(key + "=")) {
                values.add(line.substring(key.toString().length() + 1));
            }
        }
        return values;
    }

    interface Job {
        void run() throws Exception;
    }

    private static void inBackground(Job job) {
        new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "job").start();
    }

    /** Writes the object into the store, records it in the database (see below) and signals it to the viewer. */
    void store(DicomObject object) throws Exception {
        File directory = new StoragePaths().getOrCreateSeriesDirectory(object.getS(425), object.getS(426));
        int syntax = JdtUtil.getTransferSyntax(object);
        if (syntax == RLE_LOSSLESS) {
            decodeRle(object);
        }
        // a series that the viewer holds open (its directory locked) takes the object as .dcm.new, which the viewer
        // installs and records
        DirectoryLock lock = DirectoryLock.tryLock(directory, "LocalDicomService.store");
        File file = new File(StoragePaths.getFilePath(directory, object.getS(63)) + (lock == null ? ".new" : ""));
        // compressed objects keep their syntax, but RLE, which the viewer has no decoder for, is stored decoded
        try {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                object.write(out, true, syntax != RLE_LOSSLESS && JdtUtil.isEncapsulatedTransferSyntax(syntax) ? syntax : 8194, true, false);
            }
            if (lock != null) {
                DatabaseManager.getInstance().add(object, directory);
            }
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
        signal(DicomStorageUtilities.buildDicomEvent(object, object.getS(426)));
    }

    /**
     * Replaces RLE Lossless pixel data by the plain samples: one fragment a frame, whose header lists
     * its segments, each the PackBits run of one byte of one sample, most significant byte first.
     */
    static void decodeRle(DicomObject object) throws Exception {
        ByteBuffer items = ByteBuffer.wrap((byte[]) object.get_ge(0x7fe0, 0x0010)).order(ByteOrder.LITTLE_ENDIAN);
        int bytes = object.getI(475) / 8;
        int stride = object.getI(461) * bytes;
        byte[] frame = new byte[object.getI(466) * object.getI(467) * stride];
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int item = 8 + items.getInt(4); item < items.limit(); item += 8 + items.getInt(item + 4)) {
            int start = item + 8;
            int segments = items.getInt(start);
            for (int segment = 0; segment < segments; segment++) {
                int in = start + items.getInt(start + 4 + 4 * segment);
                int end = segment + 1 < segments ? start + items.getInt(start + 8 + 4 * segment) : item + 8 + items.getInt(item + 4);
                int at = segment / bytes * bytes + bytes - 1 - segment % bytes;
                while (in < end && at < frame.length) {
                    int n = items.get(in++);
                    for (int i = 0; i <= Math.abs(n) && n != -128 && at < frame.length; i++, at += stride) {
                        frame[at] = items.get(n >= 0 ? in + i : in);
                    }
                    in += n >= 0 ? n + 1 : n != -128 ? 1 : 0;
                }
            }
            pixels.write(frame);
        }
        object.set_ge(0x7fe0, 0x0010, pixels.toByteArray());
    }

    private void signal(ImageReceivedEvent event) {
        for (SyrobexBurlapOutput out : mSignals) {
            try {
                out.writeObject(event);
                out.flush();
            } catch (IOException e) {
                mSignals.remove(out);
            }
        }
    }

    /** Records every object of the store again, and forgets the series whose folders are gone. */
    private void rebuildDatabase() throws Exception {
        for (Object series : new StudyDatabase().findNewSeries(new Date(0))) {
            String uid = (String) ((DataModel) series).getProperty(DicomAttribute.SeriesInstanceUID);
            if (!new StudyDatabase().getSeriesPath(uid).isDirectory()) {
                DatabaseManager.getInstance().recordSeriesDeleted(uid);
            }
        }
        int count = 0;
        for (File file : allFiles(TempDirManager.getInstance().getDicomDir())) {
            if (!DicomStorageUtilities.DCM_FILTER.accept(file.getParentFile(), file.getName())) {
                continue;
            }
            mRebuildStatus = "Rebuilding the database: " + count++ + " objects";
            DatabaseManager.getInstance().add(DicomPeer.read(file), file.getParentFile());
        }
        mRebuildStatus = null;
        log("Database rebuilt: " + count + " objects");
    }

    /** Sends each series queued by the viewer to its destination by C-STORE, and records how it went. */
    private synchronized void sendPendingSeries() throws Exception {
        for (OutgoingSeries series : DatabaseManager.getInstance().getOutgoingSeriesDatabase().findAll()) {
            if (series.getState() != OutgoingSeries.PENDING) {
                continue;
            }
            String uid = series.getProperty(DicomAttribute.SeriesInstanceUID);
            setState(uid, OutgoingSeries.PENDING, OutgoingSeries.SENDING);
            OutgoingSeries.StoreState state = OutgoingSeries.FAILED;
            try {
                File[] files = new StudyDatabase().getSeriesPath(uid).listFiles(DicomStorageUtilities.DCM_FILTER);
                int stored = DicomPeer.store(series.getProperty(OutgoingSeries.DestinationHost),
                        series.<Integer>getProperty(OutgoingSeries.DestinationPort).intValue(),
                        series.getProperty(OutgoingSeries.DestinationAeTitle), mReceiver.mAeTitle, Arrays.asList(files));
                state = stored == files.length ? OutgoingSeries.SENT : OutgoingSeries.FAILED;
                log("Sent " + stored + " of " + files.length + " objects of series " + uid + " to " + series.getProperty(OutgoingSeries.DestinationAeTitle));
            } catch (Exception e) {
                log("Cannot send series " + uid + ": " + e);
            }
            setState(uid, OutgoingSeries.SENDING, state);
        }
    }

    private static void setState(String uid, OutgoingSeries.StoreState from, OutgoingSeries.StoreState to) throws Exception {
        try (Connection connection = DatabaseManager.getInstance().getSqlMapClient().getDataSource().getConnection();
                PreparedStatement update = connection.prepareStatement("UPDATE outgoing_series_table SET \"State\" = ?, "
                        + "\"LastUpdated\" = ? WHERE \"SeriesInstanceUID\" = ? AND \"State\" = ?")) {
            update.setString(1, to.getName());
            update.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            update.setString(3, uid);
            update.setString(4, from.getName());
            update.executeUpdate();
            connection.commit();
        }
    }

    /**
     * Imports the files, or the files that the DICOMDIRs among them name, into the store; with series
     * UIDs, only the objects of those series.
     */
    private void importFiles(List<String> names, List<String> seriesUids) throws Exception {
        int count = 0;
        for (String name : names) {
            File file = new File(name);
            List<File> files = file.getName().equalsIgnoreCase("DICOMDIR") ? referencedFiles(file) : Collections.singletonList(file);
            for (File each : files) {
                DicomObject object = DicomPeer.read(each);
                if (seriesUids.isEmpty() || seriesUids.contains(object.getS(426))) {
                    store(object);
                    count++;
                }
            }
        }
        log("Imported " + count + " objects from " + names);
    }

    /** The DICOM files of the file set, found in the DICOMDIR's folder and below. */
    private static List<File> referencedFiles(File dicomdir) throws IOException {
        List<File> files = new ArrayList<>();
        for (File each : allFiles(dicomdir.getAbsoluteFile().getParentFile())) {
            // Every Part 10 file under the DICOMDIR's folder is taken, whether or not a directory
            // record refers to it. The DICOMDIR's records are never read, though in DICOM they are
            // what lists the files of the file set.
            if (!each.getName().equalsIgnoreCase("DICOMDIR") && isPart10(each)) {
                files.add(each);
            }
        }
        return files;
    }

    static List<File> allFiles(File directory) {
        List<File> files = new ArrayList<>();
        File[] children = directory.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                files.addAll(allFiles(child));
            } else {
                files.add(child);
            }
        }
        return files;
    }

    static boolean isPart10(File file) throws IOException {
        byte[] head = new byte[132];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 132 && new String(head, 128, 4, StandardCharsets.US_ASCII).equals("DICM");
        }
    }

    /** The C-STORE SCP of the service. */
    private class Receiver extends DicomPeer {
        private final String mAeTitle;

        Receiver(String aeTitle, int port) throws IOException {
            super(aeTitle, port);
            mAeTitle = aeTitle;
        }

        @Override
        void handle(Association association, Request request, DicomObject command, DicomObject data) throws Exception {
            int field = ((Number) command.get_ge(0x0000, 0x0100)).intValue();
            if (field == 0x0001) {
                LocalDicomService.this.store(data);
                log("Stored " + data.getS(63) + " from " + request.getCallingTitle());
            }
            answer(association, command, field == 0x0001 || field == 0x0030 ? SUCCESS : 0x0211, null);
        }
    }

    static void log(String text) {
        DicomPeer.log(text);
    }
}

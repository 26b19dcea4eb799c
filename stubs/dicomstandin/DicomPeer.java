/*
 * Stand-in, shared by the two DICOM stand-ins of this package (the local DICOM service and a DICOM
 * node): the accepting side of DICOM associations on a port, DIMSE responses, and C-STORE of files to
 * another node, on the stand-in DICOM network layer in stubs/com/archimed/dicom/network.
 */
package dicomstandin;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UID;
import com.archimed.dicom.network.Acknowledge;
import com.archimed.dicom.network.Association;
import com.archimed.dicom.network.Request;
import com.archimed.dicom.network.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

abstract class DicomPeer implements Runnable {

    static final int SUCCESS = 0x0000;
    static final int PENDING = 0xff00;

    private final String mAeTitle;
    private final ServerSocket mServer;

    /** Listens on the port of this machine for associations called with the AE title. */
    DicomPeer(String aeTitle, int port) throws IOException {
        mAeTitle = aeTitle;
        // Binds only the loopback address, so only peers on this machine can open associations,
        // unlike a DICOM node, which is reached over the network.
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void start(String name) {
        Thread thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        mServer.close();
    }

    @Override
    public void run() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread thread = new Thread(() -> serve(socket), "association " + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!mServer.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Answers one association: each command, with its data set when it has one, until released. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            Association association = new Association(s.getInputStream(), s.getOutputStream());
            Request request = association.receiveAssociateRequest();
            if (!mAeTitle.equals(request.getCalledTitle())) {
                log("rejected " + request.getCallingTitle() + ": called AE title " + request.getCalledTitle() + " is not " + mAeTitle);
                association.sendAssociateReject(1, 1, 7);
                return;
            }
            association.sendAssociateAcknowledge();
            while (true) {
                DicomObject command = association.receiveCommand();
                Object dataSetType = command.get_ge(0x0000, 0x0800);
                DicomObject data = Integer.valueOf(0x0101).equals(dataSetType) ? null : association.receiveData();
                // When handle throws, no response is sent: the exception leaves the loop and the
                // socket is closed. A DICOM SCP would instead answer that request with a failure
                // status and keep the association.
                handle(association, request, command, data);
            }
        } catch (IOException e) {
            // released, aborted or closed by the peer
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Answers one request; the answer goes in the context the request came in. */
    abstract void handle(Association association, Request request, DicomObject command, DicomObject data) throws Exception;

    /** A response command set for the request: its SOP class and instance, message ID and the status. */
    static DicomObject response(DicomObject command, int status) throws Exception {
        DicomObject response = new DicomObject();
        int field = ((Number) command.get_ge(0x0000, 0x0100)).intValue();
        boolean normalized = field >= 0x0100;
        response.set_ge(0x0000, 0x0002, command.get_ge(0x0000, normalized && field != 0x0140 ? 0x0003 : 0x0002));
        response.set_ge(0x0000, 0x0100, Integer.valueOf(field | 0x8000));
        response.set_ge(0x0000, 0x0120, command.get_ge(0x0000, 0x0110));
        response.set_ge(0x0000, 0x0900, Integer.valueOf(status));
        Object instance = command.get_ge(0x0000, normalized && field != 0x0140 ? 0x1001 : 0x1000);
        if (instance != null) {
            response.set_ge(0x0000, 0x1000, instance);
        }
        return response;
    }

    static void answer(Association association, DicomObject command, int status, DicomObject data) throws Exception {
        association.sendInPresentationContext(association.getReceivedContextId(), response(command, status), data);
    }

    static DicomObject read(File file) throws Exception {
        DicomObject object = new DicomObject();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            object.read(in);
        }
        return object;
    }

    /**
     * Sends the files by C-STORE to the node, in implicit VR little endian, one presentation context
     * per SOP class. Returns how many were stored.
     */
    static int store(String host, int port, String calledAe, String callingAe, List<File> files) throws Exception {
        List<DicomObject> objects = new ArrayList<>();
        List<String> sopClasses = new ArrayList<>();
        Request request = new Request();
        request.setCalledTitle(calledAe);
        request.setCallingTitle(callingAe);
        for (File file : files) {
            DicomObject object = read(file);
            objects.add(object);
            String sopClass = object.getS(62);
            if (!sopClasses.contains(sopClass)) {
                sopClasses.add(sopClass);
                request.addPresentationContext(UID.getUIDEntry(sopClass).getConstant(), new int[] {8193});
            }
        }
        int stored = 0;
        try (Socket socket = new Socket(host, port)) {
            Association association = new Association(socket.getInputStream(), socket.getOutputStream());
            association.sendAssociateRequest(request);
            Response answer = association.receiveAssociateResponse();
            if (!(answer instanceof Acknowledge)) {
                throw new IOException("Association refused by " + calledAe + ": " + answer);
            }
            int messageId = 1;
            for (DicomObject object : objects) {
                DicomObject command = new DicomObject();
                command.set_ge(0x0000, 0x0002, object.getS(62));
                command.set_ge(0x0000, 0x0100, Integer.valueOf(0x0001));
                command.set_ge(0x0000, 0x0110, Integer.valueOf(messageId++));
                command.set_ge(0x0000, 0x0700, Integer.valueOf(0));
                command.set_ge(0x0000, 0x1000, object.getS(63));
                association.sendInPresentationContext(request.getID(sopClasses.indexOf(object.getS(62))), command, object);
                if (association.receiveCommand().getI(9) == SUCCESS) {
                    stored++;
                }
            }
            association.sendReleaseRequest();
            association.receiveReleaseResponse();
        }
        return stored;
    }

    static void log(String text) {
        System.out.println(text);
    }
}

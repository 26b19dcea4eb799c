/*
 * Starts a one-thread DICOM peer on a loopback socket. It accepts two associations and, in each,
 * answers one C-FIND at the level it was asked for. The peer records the level and study date of
 * each query in shared lists. The test runs a study search and then a series load through
 * DicomSearches.createSearch. It checks the returned UIDs and name, that the levels came STUDY
 * then SERIES, and that the two date terms reached the peer as one range.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.network.Association;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * A DICOM node's search asks the node for studies and, for a study chosen from the result, for its
 * series; checked against a small C-FIND peer on the loopback address.
 */
class DicomSearchesTest {

    /**
     * Written by the peer thread and read by the test thread after join, so a thread-safe list is
     * used.
     */
    private final List<String> levels = new CopyOnWriteArrayList<>();
    private final List<String> studyDates = new CopyOnWriteArrayList<>();

    @Test
    void searchFindsStudiesAndLoadsTheirSeries() throws Exception {
        // Port 0 picks a free port, and the socket listens only on loopback, with a backlog of 2.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try {
                    // Exactly two associations are expected: the study search and then the series
                    // load. An exception is only printed, and the assertions below then fail.
                    for (int i = 0; i < 2; i++) {
                        try (Socket socket = server.accept()) {
                            answerFind(socket);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            peer.start();
            DataSource source = DicomSearches.createSearch(new DicomNode("PEER", "127.0.0.1", server.getLocalPort(), "Peer", true));

            // a study date range, as the query panel sends it, in two terms
            Match match = new Match(new Clause(Arrays.asList(new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, "PID-7"),
                    new Term(DicomAttribute.StudyDate.getName(), Operator.GREATEREQUAL, "20200301"),
                    new Term(DicomAttribute.StudyDate.getName(), Operator.LESSEQUAL, "20200315"))));
            // The date range is given as two terms, GREATEREQUAL and LESSEQUAL, with a limit of
            // 10.
            List<DataModel> studies = source.getSearchView().search(match, 10, false, SearchScope.SEARCH_INTERNAL).get()
                    .getStudies();
            assertEquals("1.2.7", studies.get(0).getProperty(DicomAttribute.StudyInstanceUID));
            List<DataModel> series = source.getSearchView().loadStudies(studies.get(0)).get();
            assertEquals("1.2.7.1", series.get(0).getProperty(DicomAttribute.SeriesInstanceUID));
            assertEquals("DOE^JOHN", series.get(0).getProperty(DicomAttribute.PatientName));
            // Waits for the peer, so both queries are recorded before the lists are checked.
            peer.join(10000);
            assertEquals(List.of("STUDY", "SERIES"), levels);
            // The two terms must have been merged into one "from-to" range value in the query.
            assertEquals("20200301-20200315", studyDates.get(0));
        }
    }

    /** Accepts the association, answers one C-FIND with one match and releases. */
    private void answerFind(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The A-ASSOCIATE-RQ body starts with 68 bytes of fixed fields: version, reserved, the two
        // AE titles and reserved space. Items follow from offset 68.
        byte[] request = readPdu(in);
        int contextId = 1;
        // Walks the variable items, each with a 4-byte header plus its length. The ID is taken
        // from the last presentation context item (0x20) seen, and defaults to 1 if there is none.
        for (int offset = 68; offset < request.length; offset += 4 + length(request, offset)) {
            if ((request[offset] & 0xff) == 0x20) {
                contextId = request[offset + 4] & 0xff;
            }
        }
        ByteArrayOutputStream accept = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(accept);
        // The accept echoes the request's 68 fixed bytes, then adds the application context item.
        body.write(request, 0, 68);
        item(body, 0x10, "1.2.840.10008.3.1.1.1".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        // Context ID, reserved, result 0 (acceptance) and reserved. A transfer syntax sub-item
        // follows, and the result is wrapped as an accepted presentation context item (0x21).
        context.write(new byte[] {(byte) contextId, 0, 0, 0});
        item(new DataOutputStream(context), 0x40, "1.2.840.10008.1.2".getBytes(StandardCharsets.US_ASCII));
        item(body, 0x21, context.toByteArray());
        // Type 0x02 is the A-ASSOCIATE-AC PDU.
        pdu(out, 0x02, accept.toByteArray());

        Association association = new Association(in, out);
        DicomObject command = association.receiveCommand();
        DicomObject query = association.receiveData();
        // The query's level, STUDY or SERIES, is echoed in the answer and decides whether series
        // values are added.
        String level = query.getS(78);
        levels.add(level);
        studyDates.add(query.getS(DicomAttribute.StudyDate.getJdtDname()));
        DicomObject answer = new DicomObject();
        answer.set(78, level);
        answer.set(425, "1.2.7");
        answer.set(147, "DOE^JOHN");
        answer.set(148, "PID-7");
        if (level.equals("SERIES")) {
            answer.set(426, "1.2.7.1");
            answer.set(81, "CT");
        }
        // A pending response (0xff00) carries the one match, and a success response (0x0000) with
        // no dataset ends the find.
        association.sendInPresentationContext(contextId, response(command, 0xff00), answer);
        association.sendInPresentationContext(contextId, response(command, 0x0000), null);
        // Reads the release request and replies with an A-RELEASE-RP (0x06) with a 4-byte reserved
        // body.
        readPdu(in);
        pdu(out, 0x06, new byte[4]);
    }

    /**
     * Builds a C-FIND-RSP command (0x8020). It copies the request's affected SOP class and answers
     * its message ID in the responded-to field, with the given status.
     */
    private static DicomObject response(DicomObject request, int status) throws Exception {
        DicomObject response = new DicomObject();
        response.set_ge(0x0000, 0x0002, request.get_ge(0x0000, 0x0002));
        response.set_ge(0x0000, 0x0100, Integer.valueOf(0x8020));
        response.set_ge(0x0000, 0x0120, request.get_ge(0x0000, 0x0110));
        response.set_ge(0x0000, 0x0900, Integer.valueOf(status));
        return response;
    }

    private static int length(byte[] bytes, int offset) {
        // Big-endian two-byte item length at offset + 2, after the type and reserved bytes.
        return ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    private static byte[] readPdu(DataInputStream in) throws IOException {
        // Skips the PDU type and reserved byte, then reads the four-byte big-endian length and
        // exactly that many body bytes.
        in.readUnsignedShort();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    /**
     * Writes a PDU header of type, reserved byte and four-byte length, then the body, and flushes
     * so the client sees it at once.
     */
    private static void pdu(DataOutputStream out, int type, byte[] body) throws IOException {
        out.write(type);
        out.write(0);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /**
     * Writes an item header of type, reserved byte and two-byte length, so a value over 65535
     * bytes would not fit.
     */
    private static void item(DataOutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        out.write(0);
        out.writeShort(value.length);
        out.write(value);
    }
}

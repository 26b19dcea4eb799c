/*
 * Before each test, one DICOM image and one WAV dictation are written into a temporary folder,
 * PacsStandIn is started serving that folder, and the service URL is built from the port it
 * reports. The test then goes through the flow as one user's clients: query the to-transcribe
 * list, fetch the audio, start (and so lock) the dictation, and check that another user is
 * refused. It then finishes with a report and checks both lists and the stored report. The server
 * is stopped after every test.
 */
package com.syrobex.twl.totranscribe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A dictation on the PACS stand-in is listed to transcribe, held by the transcriptionist who starts
 * it, and once finished is listed as transcribed with the typed report.
 */
class TranscriptionWorkflowTest {
    @TempDir
    Path dicom;
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start() throws Exception {
        // ACC7 below is the accession number the test later expects on the listed dictation's
        // order, and the dictation file name starts with the same text.
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.826.0.1.3680043.9.7.28.3.1");
        image.set(425, "1.2.826.0.1.3680043.9.7.28.3");
        image.set(426, "1.2.826.0.1.3680043.9.7.28.3.2");
        image.set(77, "ACC7");
        image.set(81, "CT");
        image.set(147, "Doe^John");
        image.set(148, "PID7");
        image.set(1184, new byte[2]);
        try (OutputStream out = new FileOutputStream(new File(dicom.toFile(), "ct.dcm"))) {
            image.write(out, true);
        }
        File dictations = new File(dicom.toFile(), "dictations");
        dictations.mkdir();
        // Format is 8000 Hz, 16-bit, mono, signed, little-endian. The 16000 bytes at 2 bytes per
        // frame give 8000 frames, one second of silence.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
                AudioFileFormat.Type.WAVE, new File(dictations, "ACC7-drsmith.wav"));
        // Port 0 together with the later getPort call lets the server choose its own port.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
    }

    @AfterEach
    void stop() {
        // Stopping after every test releases the server before the temporary folder is removed.
        server.stop();
    }

    /**
     * A fresh Match is built on each call because the query runs twice in one test.
     */
    private static Match toTranscribe() {
        Match match = new Match(new Clause());
        ToTranscribeFilterMatchExpressionBuilder.addToTranscribeConstraint(match, null);
        return match;
    }

    @Test
    void aDictationIsTranscribedByTheTranscriptionistWhoStartedIt() throws Exception {
        TranscriptionistWorklistServices3 worklist =
                (TranscriptionistWorklistServices3) TranscriptionistWorklistClient.createWorklistClient(baseUrl, "tina", "s");
        TranscriptionistWorkflowServices3 workflow =
                (TranscriptionistWorkflowServices3) TranscriptionistWorkflowClient.createWorkflowClient(baseUrl, "tina", "s");

        List<TranscriptionistWorklistItem> items = worklist.query(toTranscribe()).getResult().getItems();
        assertEquals(1, items.size());
        assertEquals("ACC7", items.get(0).getOrderMetadatas().iterator().next().getAccessionNumber());
        TranscriptionistItemId id = items.get(0).getDictationId();
        // The audio is the whole WAV file: 16000 data bytes plus the 44-byte header written for
        // PCM gives 16044.
        assertEquals(16044, workflow.getDictationData(id).getAudioData().getContent().length);

        workflow.startTranscription(id);
        TranscriptionistWorkflowServices3 other =
                (TranscriptionistWorkflowServices3) TranscriptionistWorkflowClient.createWorkflowClient(baseUrl, "drjones", "s");
        // Starting holds the dictation for the first user, so another user's start throws a
        // locking exception.
        assertThrows(TranscriptionistWorkflowLockingException.class, () -> other.startTranscription(id));
        workflow.finishTranscription(id, new Date(), new Report("<p>The lungs are clear.</p>"));

        // Once finished, the dictation leaves the to-transcribe list, appears among the
        // transcribed items, and its report text comes back unchanged.
        assertTrue(worklist.query(toTranscribe()).getResult().getItems().isEmpty());
        assertEquals(id, worklist.queryTranscribedItems().getItems().get(0).getDictationId());
        assertEquals("<p>The lungs are clear.</p>", worklist.getReport(id).getReportText());
    }
}

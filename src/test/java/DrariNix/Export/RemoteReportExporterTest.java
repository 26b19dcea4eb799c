/*
 * Starts a PacsStandIn server and signs in to get a session id, then drives RemoteReportExporter
 * against it. It reads the PDF back to check the report text, and it checks the error messages for
 * refused requests.
 */
package DrariNix.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Export PDF of a report in the patient record: the PACS stand-in's export service renders the
 * order's report for an open session; a closed session and an order without a report are refused.
 */
class RemoteReportExporterTest {

    @Test
    void theReportOfAnOrderIsExportedAsAPdf(@TempDir Path dicom, @TempDir Path out) throws Exception {
        // The URL below is built from getPort after start, so no port is fixed in advance.
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
            // A real sign-in is needed so that the exporter's session supplier returns an id the
            // server accepts.
            String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                    new ConnectionInfo(baseUrl, "drsmith", "secret", null, "PACS", "client-1")).getSessionId().getValue();
            File pdf = out.resolve("ACC0900.pdf").toFile();

            new RemoteReportExporter(baseUrl, "drsmith", () -> sessionId, "ACC0900").export(pdf);

            // Only the first page is read; the report sentence is expected there.
            String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
            assertTrue(text.contains("MR BRAIN: No acute intracranial abnormality."), text);
            // A session id the server does not know, here closed, gives HTTP 403 as the
            // IOException message.
            assertEquals("Report export failed: HTTP 403", assertThrows(IOException.class,
                    () -> new RemoteReportExporter(baseUrl, "drsmith", () -> "closed", "ACC0900").export(pdf)).getMessage());
            // An accession number with no report gives HTTP 404.
            assertEquals("Report export failed: HTTP 404", assertThrows(IOException.class,
                    () -> new RemoteReportExporter(baseUrl, "drsmith", () -> sessionId, "ACC2002").export(pdf)).getMessage());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}

/*
 * Builds a minimal structured report in memory, renders it with HtmlRenderer, wraps it in a
 * ReportSeries and passes it to ReportKeyBuilder.describeReports. The single map value is read as
 * a file path, and that file's HTML must hold the title and the named finding. The file is deleted
 * through the series in the finally block.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The structured report viewer opens each rendered report as an HTML file, so what SrLoadTask
 * stores from the renderer must be the path of a file holding the report.
 */
class ReportKeyBuilderTest {

    @Test
    void renderedReportIsAFileTheViewerCanOpen() throws Exception {
        DicomObject report = new DicomObject();
        report.set(425, "1.2.3");
        report.set(426, "1.2.3.4");
        report.set(97, "Chest");
        report.set(1429, "CONTAINER");
        // Sequences writes nested items. Item 0 of tag 1322 gets the title, and item 0 of tag 1451
        // gets a TEXT item with a name item of its own and a value.
        Sequences sequences = new Sequences(report);
        sequences.set(1322, 0, 1337, "Chest Report");
        sequences.set(1451, 0, 1429, "TEXT");
        sequences.set(1451, 0, 1322, 0, 1337, "Finding");
        sequences.set(1451, 0, 1327, "No effusion");

        String rendered = new HtmlRenderer().render(report);
        ReportSeries series = new ReportSeries(report, rendered, 1L);
        Map<ReportKey, String> described = ReportKeyBuilder.describeReports(Collections.singletonList(series));

        assertEquals(1, described.size());
        File file = new File(described.values().iterator().next());
        try {
            String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(html.contains("Chest Report"), html);
            assertTrue(html.contains("<b>Finding</b>: No effusion"), html);
        } finally {
            // The assertion fails if the series' file could not be deleted.
            assertTrue(series.getFile().delete());
        }
    }
}

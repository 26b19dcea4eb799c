/*
 * Converts a full HTML page: only the body's text stays, the paragraph becomes a leading "<br />",
 * and the accented letter passes through unchanged.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReportHtmlTest
{
    @Test
    void aBodyWithAttributesKeepsOnlyItsOwnTextAndItsAccents()
    {
        assertEquals("<br />Café", ReportHtml.toReportHtml("<html><head><title>Report</title></head><body class=\"r\"><p>Café</p></body></html>"));
    }
}

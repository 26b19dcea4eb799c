/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the report viewer's export
 * servlet (a form post of action=exportReport, username, SID, accession, includeHistory,
 * includeImpressions to /ReportViewer/ReportViewer.ExportServlet). For a user of an open session it
 * renders the worklist order of the accession as a PDF: its procedure, patient and date, its
 * history (the reason for the study) and impressions when asked for, and its report. An order
 * without a report (or impressions asked for) is not found.
 */
package pacsstandin;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class ReportExportServlet
{
    static final String PATH = "/ReportViewer/ReportViewer.ExportServlet";

    private final PacsStandIn mServer;
    private final Worklists mWorklists;

    ReportExportServlet(PacsStandIn server, Worklists worklists)
    {
        mServer = server;
        mWorklists = worklists;
        server.handle(PATH, this::answer);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.readParameters(exchange);
        String username = parameters.get("username");
        if (username == null || !username.equals(mServer.getXmlDataServlet().getSessionUser(parameters.get("SID"))))
        {
            PacsStandIn.reply(exchange, 403, "The session is not open");
            return;
        }
        if (!"exportReport".equals(parameters.get("action")))
        {
            PacsStandIn.reply(exchange, 400, "No action " + parameters.get("action"));
            return;
        }
        String accession = parameters.get("accession");
        WorklistReport report;
        List<WorklistImpression> impressions = new ArrayList<>();
        synchronized (mServer)
        {
            List<WorklistOrder> orders = mWorklists.getOrdersByAccessionNumbers(List.of(String.valueOf(accession)));
            WorklistOrder order = orders.isEmpty() ? null : orders.get(0);
            report = order == null ? null : order.getProperty(WorklistOrder.Report);
            if (order != null && "true".equals(parameters.get("includeImpressions")))
            {
                impressions.addAll((Collection<WorklistImpression>) order.getProperty(WorklistOrder.ImpressionList));
            }
        }
        if (report == null && impressions.isEmpty())
        {
            PacsStandIn.reply(exchange, 404, "No report for " + accession);
            return;
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document document = new Document();
        try
        {
            PdfWriter.getInstance(document, pdf);
            document.open();
            document.add(new Paragraph(mWorklists.value(accession, "procedure")));
            document.add(new Paragraph(mWorklists.value(accession, "patientName") + "  " + mWorklists.value(accession, "patientId")
                    + "  Accession " + accession + "  " + mWorklists.value(accession, "date")));
            if ("true".equals(parameters.get("includeHistory")) && mWorklists.value(accession, "reason") != null)
            {
                document.add(new Paragraph("History: " + mWorklists.value(accession, "reason")));
            }
            if (report != null)
            {
                document.add(new Paragraph("Report: " + report.getReportText()));
            }
            for (WorklistImpression impression : impressions)
            {
                document.add(new Paragraph("Impression: " + impression.getImpressionText()));
            }
            document.close();
        }
        catch (DocumentException e)
        {
            throw new IOException(e);
        }
        System.out.println("report of " + accession + " exported for " + username);
        PacsStandIn.reply(exchange, 200, "application/pdf", pdf.toByteArray());
    }
}

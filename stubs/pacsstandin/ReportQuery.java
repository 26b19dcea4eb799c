/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the report query of the
 * XmlDataServlet (action=reportViewerQuery&patientId=...). It answers, in the viewer's report viewer
 * XML (the JAXB classes of ReportViewerXml), the patient and one order per study of the patient in
 * the DICOM folder, with the report, impressions and history that reports.properties beside the
 * stand-in gives for the study's accession number (none there: the order has no report yet).
 */
package pacsstandin;

import static pacsstandin.DicomFolderIndex.ACCESSION;
import static pacsstandin.DicomFolderIndex.BIRTH_DATE;
import static pacsstandin.DicomFolderIndex.PATIENT_ID;
import static pacsstandin.DicomFolderIndex.PATIENT_NAME;
import static pacsstandin.DicomFolderIndex.REFERRING_PHYSICIAN;
import static pacsstandin.DicomFolderIndex.SEX;
import static pacsstandin.DicomFolderIndex.STUDY_DATE;
import static pacsstandin.DicomFolderIndex.STUDY_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.STUDY_TIME;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;
import ReportViewerXml.OrderHeaderList;
import ReportViewerXml.OrderList;
import ReportViewerXml.Patient;
import ReportViewerXml.ReportViewerHeader;
import ReportViewerXml.ReportViewerRoot;

import XmlSchema.XmlSchema;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

final class ReportQuery
{
    private final DicomFolderIndex mIndex;
    private final Properties mReports = new Properties();

    ReportQuery(DicomFolderIndex index, File settingsFolder) throws IOException
    {
        mIndex = index;
        File reports = new File(settingsFolder, "reports.properties");
        if (reports.isFile())
        {
            try (InputStream in = new FileInputStream(reports))
            {
                mReports.load(in);
            }
        }
    }

    void answer(HttpExchange exchange, Map<String, String> parameters) throws IOException
    {
        String patientId = parameters.getOrDefault("patientId", "");
        ReportViewerRoot root = new ReportViewerRoot();
        ReportViewerHeader header = new ReportViewerHeader();
        header.setOrderHeaderList(new OrderHeaderList());
        root.setReportViewerHeader(header);
        root.setOrderList(new OrderList());
        for (DicomFolderIndex.Study study : mIndex.getStudies())
        {
            if (!patientId.equals(study.get(PATIENT_ID)))
            {
                continue;
            }
            if (header.getPatient() == null)
            {
                Patient patient = new Patient();
                patient.setName(study.get(PATIENT_NAME));
                patient.setPatientId(patientId);
                patient.setSex(study.get(SEX));
                patient.setBirthDate(calendar(study.get(BIRTH_DATE), null));
                header.setPatient(patient);
            }
            String accession = study.get(ACCESSION);
            OrderHeader orderHeader = new OrderHeader();
            orderHeader.setAccession(accession);
            orderHeader.setPacsKey(study.mUid);
            orderHeader.setModality(String.join("\\", study.getModalities()));
            orderHeader.setDescription(study.get(STUDY_DESCRIPTION));
            orderHeader.setStatus(report(accession, "status"));
            orderHeader.setReferringPhysician(study.get(REFERRING_PHYSICIAN));
            orderHeader.setReportingMd(report(accession, "reportingMd"));
            orderHeader.setStudyDate(calendar(study.get(STUDY_DATE), null));
            orderHeader.setStudyDateTime(calendar(study.get(STUDY_DATE), study.get(STUDY_TIME)));
            header.getOrderHeaderList().getOrderHeaderList().add(orderHeader);
            Order order = new Order();
            order.setAccession(accession);
            order.setPacsKey(study.mUid);
            order.setHistory(report(accession, "history"));
            order.setReport(report(accession, "report"));
            order.setImpressions(report(accession, "impressions"));
            root.getOrderList().getOrderList().add(order);
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try
        {
            JAXBContext.newInstance(ReportViewerRoot.class).createMarshaller().marshal(root, xml);
        }
        catch (JAXBException e)
        {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set(XmlSchema.HttpHeaderConstants.MAJOR_SCHEMA_VERSION, "1");
        PacsStandIn.reply(exchange, 200, "text/xml; charset=UTF-8", xml.toByteArray());
    }

    private String report(String accession, String key)
    {
        return accession == null ? null : mReports.getProperty(accession + "." + key);
    }

    /** A DICOM date (and time) as a calendar; null without a date. */
    private static Calendar calendar(String date, String time)
    {
        if (date == null || date.length() < 8)
        {
            return null;
        }
        String t = (time == null ? "" : time) + "000000";
        return new GregorianCalendar(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)), Integer.parseInt(t.substring(0, 2)), Integer.parseInt(t.substring(2, 4)),
                Integer.parseInt(t.substring(4, 6)));
    }
}

/*
 * Turns a DICOM structured report object into an HTML page with a heading taken from the
 * document's concept name, a line with the patient name, patient id and content date, and the
 * content tree as nested lists built by recursion. render writes that page to a temporary file,
 * and toHtml builds the text. value picks each item's value by its value type, while string and
 * codeMeaning read attributes as trimmed text, giving "" when an attribute is absent. All text
 * taken from the object is HTML-escaped.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Renders a DICOM structured report as HTML: the document title and patient, then the content
 * tree as nested lists of concept names and values.
 */
public class HtmlRenderer {
    private static final int PATIENT_NAME = 147;
    private static final int PATIENT_ID = 148;
    private static final int CONTENT_DATE = 67;
    private static final int CONCEPT_NAME_CODE_SEQUENCE = 1322;
    private static final int CODE_MEANING = 1337;
    private static final int CODE_VALUE = 93;
    private static final int VALUE_TYPE = 1429;
    private static final int TEXT_VALUE = 1327;
    private static final int CONCEPT_CODE_SEQUENCE = 1328;
    private static final int MEASURED_VALUE_SEQUENCE = 1440;
    private static final int NUMERIC_VALUE = 1329;
    private static final int MEASUREMENT_UNITS_CODE_SEQUENCE = 1321;
    private static final int DATE = 1323;
    private static final int TIME = 1324;
    private static final int DATE_TIME = 11831;
    private static final int PERSON_NAME = 1325;
    private static final int UID = 1326;
    private static final int CONTENT_SEQUENCE = 1451;

    /**
     * Writes the report as an HTML document to a temporary file, which the report viewer opens and
     * StructuredReportLoader deletes when the reports are dropped.
     *
     * @return the path of the HTML file, or null when the object holds no report content
     */
    public String render(DicomObject report) throws DicomException, IOException {
        String html = toHtml(report);
        if (html == null) {
            return null;
        }
        // Each call creates a new, uniquely named file, and nothing here marks it for deletion.
        File file = File.createTempFile("report", ".html");
        Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * @return the report as an HTML document, or null when the object holds no report content
     */
    static String toHtml(DicomObject report) throws DicomException {
        // An object with neither content items nor a value type does not count as a report, so no
        // file is written. The test uses <= 0, so any non-positive size counts as no items.
        if (report.getSize(CONTENT_SEQUENCE) <= 0 && report.get(VALUE_TYPE) == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        // The heading is empty when the concept name sequence is absent.
        html.append("<h2>").append(escape(codeMeaning(report, CONCEPT_NAME_CODE_SEQUENCE))).append("</h2>");
        // Missing parts leave gaps; for example, without a patient id the line reads "name ()
        // date".
        html.append("<p>").append(escape(string(report, PATIENT_NAME))).append(" (").append(escape(string(report, PATIENT_ID)))
                .append(") ").append(escape(string(report, CONTENT_DATE))).append("</p>");
        appendContent(html, report);
        return html.append("</body></html>").toString();
    }

    private static void appendContent(StringBuilder html, DicomObject item) throws DicomException {
        // The recursion ends at items whose content sequence is absent or empty, and such leaf
        // items get no empty list.
        int count = item.getSize(CONTENT_SEQUENCE);
        if (count <= 0) {
            return;
        }
        html.append("<ul>");
        for (int i = 0; i < count; i++) {
            DicomObject child = (DicomObject) item.get(CONTENT_SEQUENCE, i);
            html.append("<li><b>").append(escape(codeMeaning(child, CONCEPT_NAME_CODE_SEQUENCE))).append("</b>");
            String value = value(child);
            // Containers and unknown value types give "", so only the bold concept name is shown
            // for them.
            if (!value.isEmpty()) {
                html.append(": ").append(escape(value));
            }
            // Children are written inside this item's list entry, so each level of the tree
            // becomes one more level of list nesting.
            appendContent(html, child);
            html.append("</li>");
        }
        html.append("</ul>");
    }

    /**
     * The value of a content item in the form its value type gives; containers have none.
     */
    static String value(DicomObject item) throws DicomException {
        String valueType = string(item, VALUE_TYPE);
        if ("TEXT".equals(valueType)) {
            return string(item, TEXT_VALUE);
        }
        if ("CODE".equals(valueType)) {
            return codeMeaning(item, CONCEPT_CODE_SEQUENCE);
        }
        if ("NUM".equals(valueType)) {
            Object measured = item.get(MEASURED_VALUE_SEQUENCE);
            // Without a measured value sequence, the numeric item shows no value.
            if (!(measured instanceof DicomObject)) {
                return "";
            }
            DicomObject measurement = (DicomObject) measured;
            Object units = measurement.get(MEASUREMENT_UNITS_CODE_SEQUENCE);
            // The unit comes from the code value, not the code meaning. For example, 12.5 with
            // unit mm gives "12.5 mm", and with no unit the trailing space is trimmed, leaving
            // "12.5".
            String unit = units instanceof DicomObject ? string((DicomObject) units, CODE_VALUE) : "";
            return (string(measurement, NUMERIC_VALUE) + " " + unit).trim();
        }
        if ("DATE".equals(valueType)) {
            return string(item, DATE);
        }
        if ("TIME".equals(valueType)) {
            return string(item, TIME);
        }
        if ("DATETIME".equals(valueType)) {
            return string(item, DATE_TIME);
        }
        if ("PNAME".equals(valueType)) {
            return string(item, PERSON_NAME);
        }
        if ("UIDREF".equals(valueType)) {
            return string(item, UID);
        }
        // Any other value type, CONTAINER included, yields no value.
        return "";
    }

    private static String codeMeaning(DicomObject object, int sequence) throws DicomException {
        Object code = object.get(sequence);
        return code instanceof DicomObject ? string((DicomObject) code, CODE_MEANING) : "";
    }

    private static String string(DicomObject object, int dname) throws DicomException {
        Object value = object.get(dname);
        // get is checked first, so getS is called only for attributes that are present.
        return value == null ? "" : object.getS(dname).trim();
    }

    private static String escape(String text) {
        // Escapes &, <, > and " so that report text cannot form markup in the page.
        return StringEscapeUtils.escapeHtml(text);
    }
}

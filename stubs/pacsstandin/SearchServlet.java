/*
 * Part of the stand-in for the program's PACS server (see PacsStandIn): the study search servlet
 * (/InteleBrowser/InteleBrowser.Search). It answers the search protocol version probe and the
 * viewer's study searches over the stand-in's DICOM folder, in the line format the viewer's search
 * client reads: each study line (patient ID | study UID | series count | name | - | accession |
 * date | modalities | - | description) followed by its series lines, or "-1 <message>" when nothing
 * matches. A teaching case's images are listed only in the searches of teaching files.
 */
package pacsstandin;

import static pacsstandin.DicomFolderIndex.ACCESSION;
import static pacsstandin.DicomFolderIndex.BIRTH_DATE;
import static pacsstandin.DicomFolderIndex.MODALITY;
import static pacsstandin.DicomFolderIndex.PATIENT_ID;
import static pacsstandin.DicomFolderIndex.PATIENT_NAME;
import static pacsstandin.DicomFolderIndex.REFERRING_PHYSICIAN;
import static pacsstandin.DicomFolderIndex.SERIES_DATE;
import static pacsstandin.DicomFolderIndex.SERIES_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.SERIES_NUMBER;
import static pacsstandin.DicomFolderIndex.SERIES_TIME;
import static pacsstandin.DicomFolderIndex.STUDY_DATE;
import static pacsstandin.DicomFolderIndex.STUDY_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.STUDY_TIME;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;

final class SearchServlet
{
    static final String PATH = "/InteleBrowser/InteleBrowser.Search";
    static final int PROTOCOL_VERSION = 4;
    static final String NO_STUDIES = "No studies matching your criteria were found.";
    static final String TEACHING_CASE_IMAGES = "TeachingCase Images";

    /** The search form fields sf0.. in the order the viewer numbers them, as DICOM tags. */
    private static final int[] FIELDS = {PATIENT_ID, PATIENT_NAME, ACCESSION, REFERRING_PHYSICIAN, STUDY_DESCRIPTION,
            0, 0, BIRTH_DATE};

    private final DicomFolderIndex mIndex;
    /** Whether the user of a search may see a study (all by default). */
    private BiPredicate<String, DicomFolderIndex.Study> mAccess = (user, study) -> true;

    SearchServlet(DicomFolderIndex index)
    {
        mIndex = index;
    }

    void setAccess(BiPredicate<String, DicomFolderIndex.Study> access)
    {
        mAccess = access;
    }

    void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = PacsStandIn.readParameters(exchange);
        String action = parameters.getOrDefault("Action", "");
        String reply;
        if (action.equals("querySearchProtocolVersion"))
        {
            reply = "supportedSearchProtocolVersion=" + PROTOCOL_VERSION + "\n";
        }
        else
        {
            reply = search(parameters);
            System.out.println("Search " + parameters + ": " + (reply.startsWith("-") ? reply.trim() : reply.split("\n").length + " lines"));
        }
        PacsStandIn.reply(exchange, 200, "application/x-ims-search-results", reply.getBytes(StandardCharsets.ISO_8859_1));
    }

    String search(Map<String, String> parameters)
    {
        List<String> seriesUids = parameters.containsKey("seriesUids")
                ? Arrays.asList(parameters.get("seriesUids").split("\\|")) : null;
        StringBuilder reply = new StringBuilder();
        for (DicomFolderIndex.Study study : mIndex.getStudies())
        {
            boolean related = seriesUids != null && study.mSeries.stream().anyMatch(s -> seriesUids.contains(s.mUid));
            if ((seriesUids == null ? matches(study, parameters) : related) && mAccess.test(parameters.get("UserName"), study))
            {
                appendStudy(reply, study, "1".equals(parameters.get("includeTeachingCasePr")));
            }
        }
        return reply.length() == 0 ? "-1 " + NO_STUDIES + "\n" : reply.toString();
    }

    private static boolean matches(DicomFolderIndex.Study study, Map<String, String> parameters)
    {
        for (int i = 0; i < FIELDS.length; i++)
        {
            String value = parameters.get("sf" + i);
            if (FIELDS[i] != 0 && value != null && !value.isEmpty()
                    && !compare(study.get(FIELDS[i]), parameters.getOrDefault("comparator" + i, "EQUALS"), value, i == 0))
            {
                return false;
            }
        }
        if ("-2".equals(parameters.get("DateSelect")))
        {
            String date = study.get(STUDY_DATE);
            if (date == null || date.compareTo(parameters.getOrDefault("FromStr", "")) < 0
                    || date.compareTo(parameters.getOrDefault("ToStr", "99999999")) > 0)
            {
                return false;
            }
        }
        List<String> modalities = new ArrayList<>();
        for (String key : parameters.keySet())
        {
            if (key.startsWith("Modality") && "1".equals(parameters.get(key)))
            {
                modalities.add(key.substring("Modality".length()));
            }
        }
        return modalities.isEmpty() || study.getModalities().stream().anyMatch(modalities::contains);
    }

    /**
     * Compares without regard to case, a DICOM name's '^' standing as ','. A ',' in the value stands
     * for any text between its parts; several patient IDs are separated by '/' or '\'.
     */
    static boolean compare(String attribute, String comparator, String value, boolean patientId)
    {
        if (attribute == null)
        {
            return false;
        }
        String text = normalize(attribute);
        if (patientId && comparator.equals("EQUALS"))
        {
            return Arrays.stream(value.split("[/\\\\]")).anyMatch(id -> normalize(id).equals(text));
        }
        String[] parts = normalize(value).split(",");
        if (comparator.equals("EQUALS"))
        {
            return text.equals(normalize(value));
        }
        int at = comparator.equals("BEGINS") ? (text.startsWith(parts[0]) ? 0 : -1) : text.indexOf(parts[0]);
        for (int i = 1; i < parts.length && at >= 0; i++)
        {
            at = text.indexOf(parts[i], at + parts[i - 1].length());
        }
        return at >= 0;
    }

    private static String normalize(String text)
    {
        return text.toUpperCase(Locale.ROOT).replace('^', ',').replaceAll("\\s*,\\s*", ",").trim();
    }

    /** A study and its series; a teaching case's images (a presentation state series) only when asked for. */
    private static void appendStudy(StringBuilder reply, DicomFolderIndex.Study study, boolean teachingCase)
    {
        List<DicomFolderIndex.Series> listed = new ArrayList<>();
        for (DicomFolderIndex.Series series : study.mSeries)
        {
            if (teachingCase || !("PR".equals(series.get(MODALITY)) && TEACHING_CASE_IMAGES.equalsIgnoreCase(series.get(SERIES_DESCRIPTION))))
            {
                listed.add(series);
            }
        }
        String name = field(study.get(PATIENT_NAME));
        String patientId = field(study.get(PATIENT_ID));
        line(reply, patientId, study.mUid, String.valueOf(listed.size()), name, "-",
                field(study.get(ACCESSION)), dateTime(study.get(STUDY_DATE), study.get(STUDY_TIME)),
                String.join("\\", study.getModalities()), "-", field(study.get(STUDY_DESCRIPTION)));
        for (DicomFolderIndex.Series series : listed)
        {
            String date = series.get(SERIES_DATE) != null ? series.get(SERIES_DATE) : study.get(STUDY_DATE);
            String time = series.get(SERIES_DATE) != null ? series.get(SERIES_TIME) : study.get(STUDY_TIME);
            line(reply, series.mUid, name, patientId, dateTime(date, time), field(series.get(MODALITY)),
                    field(series.get(SERIES_NUMBER)), String.valueOf(series.mImages.size()), field(series.get(SERIES_DESCRIPTION)));
        }
    }

    /** One line of fields; none may be empty, and the separators travel escaped. */
    private static void line(StringBuilder reply, String... fields)
    {
        for (int i = 0; i < fields.length; i++)
        {
            String value = fields[i].replace("\\", "\\E\\").replace("|", "\\F\\").replace("^", "\\S\\")
                    .replace("&", "\\T\\").replace("~", "\\R\\");
            reply.append(i > 0 ? "|" : "").append(value);
        }
        reply.append('\n');
    }

    private static String field(String value)
    {
        return value == null ? "-" : value;
    }

    /** yyyyMMdd and HHmmss as yyyy/MM/dd HH:mm:ss. */
    private static String dateTime(String date, String time)
    {
        if (date == null || date.length() < 8)
        {
            return "-";
        }
        String t = (time == null ? "" : time.replace(":", "")) + "000000";
        return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8) + " "
                + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
    }
}

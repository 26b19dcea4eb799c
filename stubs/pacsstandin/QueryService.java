/*
 * Stand-in for the PACS server's query service (part of the PACS stand-in, see PacsStandIn): the
 * series of the studies the viewer asks for by study UID (anonymization, study tags), from the
 * stand-in's index; a teaching case's images are left out as in the study search.
 */
package pacsstandin;

import static pacsstandin.DicomFolderIndex.ACCESSION;
import static pacsstandin.DicomFolderIndex.BIRTH_DATE;
import static pacsstandin.DicomFolderIndex.MODALITY;
import static pacsstandin.DicomFolderIndex.PATIENT_ID;
import static pacsstandin.DicomFolderIndex.PATIENT_NAME;
import static pacsstandin.DicomFolderIndex.SERIES_DATE;
import static pacsstandin.DicomFolderIndex.SERIES_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.SERIES_NUMBER;
import static pacsstandin.DicomFolderIndex.SERIES_TIME;
import static pacsstandin.DicomFolderIndex.SEX;
import static pacsstandin.DicomFolderIndex.STUDY_DATE;
import static pacsstandin.DicomFolderIndex.STUDY_DESCRIPTION;
import static pacsstandin.DicomFolderIndex.STUDY_TIME;

import com.syrobex.ivservice.protocol.queryservice.QueryService1;
import com.syrobex.ivservice.protocol.queryservice.QueryServiceProtocol1;
import com.syrobex.ivservice.protocol.queryservice.SeriesInfo;
import com.syrobex.ivservice.protocol.queryservice.SeriesQueryResult;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class QueryService implements QueryService1
{
    private final PacsStandIn mServer;

    public QueryService(PacsStandIn server)
    {
        mServer = server;
        server.serve(MelvaVoService.PATH, QueryServiceProtocol1.getInstance(), this);
    }

    @Override
    public SeriesQueryResult getSeries(List<String> studyUids)
    {
        List<SeriesInfo> found = new ArrayList<>();
        for (String uid : studyUids)
        {
            DicomFolderIndex.Study study = mServer.getPacsServices().getIndex().getStudy(uid);
            for (DicomFolderIndex.Series series : study == null ? new ArrayList<DicomFolderIndex.Series>() : study.mSeries)
            {
                if (!("PR".equals(series.get(MODALITY))
                        && SearchServlet.TEACHING_CASE_IMAGES.equalsIgnoreCase(series.get(SERIES_DESCRIPTION))))
                {
                    found.add(new SeriesInfo(text(study.get(PATIENT_ID)), Optional.empty(), instant(known(study, BIRTH_DATE), null),
                            text(study.get(PATIENT_NAME)), text(known(study, SEX)), text(series.get(MODALITY)),
                            text(study.get(ACCESSION)), uid, instant(study.get(STUDY_DATE), study.get(STUDY_TIME)),
                            text(study.get(STUDY_DESCRIPTION)), series.mUid,
                            series.get(SERIES_DATE) != null ? instant(series.get(SERIES_DATE), series.get(SERIES_TIME))
                                    : instant(study.get(STUDY_DATE), study.get(STUDY_TIME)), text(series.get(SERIES_DESCRIPTION)),
                            text(series.get(SERIES_NUMBER)), Optional.of(series.mImages.size()), Optional.empty()));
                }
            }
        }
        System.out.println("query of the series of " + studyUids + ": " + found.size() + " series");
        return new SeriesQueryResult(found, false);
    }

    /** A patient's attribute as the first of the study's objects that has it gives it. */
    private static String known(DicomFolderIndex.Study study, int tag)
    {
        return study.mSeries.stream().map(series -> series.get(tag)).filter(value -> value != null).findFirst().orElse(null);
    }

    /** An attribute the image lacks is sent as empty text, as the server's database keeps it. */
    private static Optional<String> text(String value)
    {
        return Optional.of(value == null ? "" : value);
    }

    /** A DICOM date (yyyyMMdd) and time (HHmmss, fraction left out) as an instant of this machine's zone. */
    private static Optional<Instant> instant(String date, String time)
    {
        if (date == null || !date.matches("\\d{8}"))
        {
            return Optional.empty();
        }
        String hms = (time == null ? "" : time.replaceAll("\\..*", "")) + "000000";
        return Optional.of(LocalDateTime.parse(date + hms.substring(0, 6), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                .atZone(ZoneId.systemDefault()).toInstant());
    }
}

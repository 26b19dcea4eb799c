/*
 * Gathers everything a report needs in the constructor and writes it into a fresh DicomObject in
 * build. build can be called again to produce another instance, each time with new random SOP
 * instance and series UIDs. It writes identity elements, copied patient and study elements, series
 * and content-date elements, then the root container and its content items, and last the evidence
 * from buildEvidence when any instance is referenced. Calls share nothing but the constructor
 * arguments.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.MultiMap;

/**
 * Builds a DICOM comprehensive structured report: a new instance in a new series of the study of the given series
 * header, whose root container holds the given content items, and whose evidence lists the referenced instances
 * (a series instance UID mapped to its ReferencedSopInstances).
 */
public class ProgressLogScope {
    static final String COMPREHENSIVE_SR_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.88.33";

    /**
     * Each int is used as a DicomObject element key, named by its constant.
     */
    private static final int SOP_CLASS_UID = 62;
    private static final int SOP_INSTANCE_UID = 63;
    private static final int CONTENT_DATE = 67;
    private static final int CONTENT_TIME = 73;
    private static final int ACCESSION_NUMBER = 77;
    private static final int MODALITY = 81;
    private static final int SERIES_DESCRIPTION = 97;
    private static final int REFERENCED_SERIES_SEQUENCE = 109;
    private static final int REFERENCED_SOP_CLASS_UID = 115;
    private static final int REFERENCED_SOP_INSTANCE_UID = 116;
    private static final int REFERENCED_SOP_SEQUENCE = 121;
    private static final int STUDY_INSTANCE_UID = 425;
    private static final int SERIES_INSTANCE_UID = 426;
    private static final int SERIES_NUMBER = 428;
    private static final int INSTANCE_NUMBER = 430;
    private static final int CONTENT_CREATOR_NAME = 1407;
    private static final int VALUE_TYPE = 1429;
    private static final int CONCEPT_NAME_CODE_SEQUENCE = 1322;
    private static final int CONTINUITY_OF_CONTENT = 1430;
    private static final int COMPLETION_FLAG = 1446;
    private static final int VERIFICATION_FLAG = 1448;
    private static final int CONTENT_SEQUENCE = 1451;
    private static final int CURRENT_REQUESTED_PROCEDURE_EVIDENCE_SEQUENCE = 11847;

    /**
     * Patient and study elements copied from the series header: patient name, ID, birth date and sex, study date and
     * time, referring physician, study ID and study description.
     */
    private static final int[] HEADER_TAGS = { 147, 148, 150, 152, 64, 70, 88, 427, 95 };

    /**
     * authorName and accessionNumber are skipped when null. build dereferences seriesHeader,
     * contentDate, conceptName, referencedInstances and content, so a null in any of those throws.
     */
    private final String authorName;
    private final String accessionNumber;
    private final SeriesHeader seriesHeader;
    private final String title;
    private final int seriesNumber;
    private final int instanceNumber;
    private final Date contentDate;
    private final CodeSequence conceptName;
    /**
     * Keys are series instance UIDs. Each key's values are cast to ReferencedSopInstance in
     * buildEvidence, so any other type throws ClassCastException there.
     */
    private final MultiMap referencedInstances;
    private final List<ContentItem> content;

    /**
     * @param authorName the author, as a DICOM person name
     */
    public ProgressLogScope(String authorName, String accessionNumber, SeriesHeader seriesHeader, String title,
            int seriesNumber, int instanceNumber, Date contentDate, CodeSequence conceptName,
            MultiMap referencedInstances, List<ContentItem> content) {
        // References are stored as passed; the list and map are not copied, so changes made before
        // build show up in the report.
        this.authorName = authorName;
        this.accessionNumber = accessionNumber;
        this.seriesHeader = seriesHeader;
        this.title = title;
        this.seriesNumber = seriesNumber;
        this.instanceNumber = instanceNumber;
        this.contentDate = contentDate;
        this.conceptName = conceptName;
        this.referencedInstances = referencedInstances;
        this.content = content;
    }

    public DicomObject build() throws DicomException {
        DicomObject report = new DicomObject();
        report.set(SOP_CLASS_UID, COMPREHENSIVE_SR_SOP_CLASS);
        // A new random UID on each call means two builds yield two distinct instances.
        report.set(SOP_INSTANCE_UID, Uid.getRandomUid());
        report.set(MODALITY, "SR");

        // A header element whose value is null is left out rather than written empty.
        for (int tag : HEADER_TAGS) {
            Object value = seriesHeader.getElementValue(tag);
            if (value != null) {
                report.set(tag, value);
            }
        }
        // The study UID comes from the header, so the report joins that study; buildEvidence
        // writes the same value.
        report.set(STUDY_INSTANCE_UID, seriesHeader.getStudyInstanceUid());
        if (accessionNumber != null) {
            report.set(ACCESSION_NUMBER, accessionNumber);
        }

        // A new series UID places the report in a series of its own, apart from the header's
        // series.
        report.set(SERIES_INSTANCE_UID, Uid.getRandomUid());
        report.set(SERIES_NUMBER, Integer.valueOf(seriesNumber));
        report.set(SERIES_DESCRIPTION, title);
        report.set(INSTANCE_NUMBER, Integer.valueOf(instanceNumber));
        // Date and time come from the same Date in the default time zone. HH is the 24-hour clock,
        // so 2:05:09 pm becomes "140509".
        report.set(CONTENT_DATE, new SimpleDateFormat("yyyyMMdd").format(contentDate));
        report.set(CONTENT_TIME, new SimpleDateFormat("HHmmss").format(contentDate));
        if (authorName != null) {
            // Person wraps the name string exactly as given to the constructor.
            report.set(CONTENT_CREATOR_NAME, new Person(authorName));
        }

        // The report object doubles as the root content item: value type, concept name, continuity
        // and the content sequence sit at its top level.
        report.set(VALUE_TYPE, "CONTAINER");
        report.set(CONCEPT_NAME_CODE_SEQUENCE, conceptName.asDicomObject());
        report.set(CONTINUITY_OF_CONTENT, "SEPARATE");
        report.set(COMPLETION_FLAG, "COMPLETE");
        report.set(VERIFICATION_FLAG, "UNVERIFIED");
        // Passing i places each item at that position, keeping list order; an empty list writes no
        // content sequence.
        for (int i = 0; i < content.size(); i++) {
            report.set(CONTENT_SEQUENCE, content.get(i).asDicomObject(), i);
        }

        // With no referenced instances, the evidence sequence is omitted entirely.
        if (!referencedInstances.isEmpty()) {
            report.set(CURRENT_REQUESTED_PROCEDURE_EVIDENCE_SEQUENCE, buildEvidence());
        }
        return report;
    }

    /**
     * One study item holding a series item per referenced series, each listing its instances.
     */
    private DicomObject buildEvidence() throws DicomException {
        // Every referenced series goes under the report's own study, whatever study it came from.
        DicomObject study = new DicomObject();
        study.set(STUDY_INSTANCE_UID, seriesHeader.getStudyInstanceUid());
        int seriesIndex = 0;
        // Series items follow the MultiMap's key iteration order.
        for (Object seriesUid : referencedInstances.keySet()) {
            DicomObject series = new DicomObject();
            series.set(SERIES_INSTANCE_UID, seriesUid);
            int instanceIndex = 0;
            // MultiMap.get returns a plain Object, so it is cast to the collection of that key's
            // values.
            for (Object instance : (Collection<?>) referencedInstances.get(seriesUid)) {
                ReferencedSopInstance sop = (ReferencedSopInstance) instance;
                DicomObject item = new DicomObject();
                item.set(REFERENCED_SOP_CLASS_UID, sop.getSopClassUid());
                item.set(REFERENCED_SOP_INSTANCE_UID, sop.getSopInstanceUid());
                // The index restarts at 0 for each series, so every series' sequence is numbered
                // 0, 1, 2 and so on.
                series.set(REFERENCED_SOP_SEQUENCE, item, instanceIndex++);
            }
            study.set(REFERENCED_SERIES_SEQUENCE, series, seriesIndex++);
        }
        return study;
    }
}

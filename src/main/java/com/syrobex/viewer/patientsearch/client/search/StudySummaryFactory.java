/*
 * Turns one DICOMDIR study into a search StudyRecord. create gathers the patient values and copies
 * them into a study map and into one map per series built by seriesValues. It then builds the
 * study record and attaches a SeriesRecord for each series map, in directory order. Values are
 * read as strings through value and dates are reformatted through format, while put drops null or
 * empty strings, so an absent attribute leaves no key. The series maps also feed two study fields:
 * the series count and the list of modalities.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DateUtilities.DateUtilities;

import MelvaVo.DataRecord;
import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DirectoryRecord;
import com.syrobex.lib.dicomtools.ImageRecord;
import com.syrobex.lib.dicomtools.PatientRecord;
import com.syrobex.lib.dicomtools.PresentationRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the search record of one study of a DICOMDIR from its patient and study records. Each
 * series of the study becomes a series record, located at the files its image and presentation
 * records reference.
 * Fields the directory leaves empty are left out.
 */
public final class StudySummaryFactory {

    private StudySummaryFactory() {
    }

    public static StudyRecord create(DicomDir dicomDir, PatientRecord patient,
            com.syrobex.lib.dicomtools.StudyRecord study) throws DicomException {
        DicomObject patientObject = patient.getDicomObject();
        DicomObject studyObject = study.getDicomObject();
        Map<String, Object> patientValues = new HashMap<String, Object>();
        put(patientValues, "PatID", patient.getPatientId());
        // A null patient name is passed on as null, which put then skips.
        put(patientValues, "PName", patient.getPatientName() == null ? null : patient.getPatientName().toString());
        put(patientValues, "PatSex", value(patientObject, DicomAttribute.PatientSex));

        // Starts from the patient values, so the study map also carries PatID, PName and PatSex;
        // the birth date is added only here, so series maps do not get it.
        Map<String, Object> studyValues = new HashMap<String, Object>(patientValues);
        put(studyValues, "DateOfBirth", format(DateUtilities.getDate(value(patientObject, DicomAttribute.PatientBirthDate))));
        put(studyValues, "StuInsUID", study.getStudyInstanceUid());
        put(studyValues, "AccNum", value(studyObject, DicomAttribute.AccessionNumber));
        put(studyValues, "StuDes", value(studyObject, DicomAttribute.StudyDescription));
        // Study date and time are combined into one date; a null result leaves the field out.
        put(studyValues, "StuDate", format(DateUtilities.getDate(value(studyObject, DicomAttribute.StudyDate),
                value(studyObject, DicomAttribute.StudyTime))));

        List<Map<String, Object>> seriesValues = new ArrayList<Map<String, Object>>();
        // Keeps first-seen order and drops repeats, so series with modalities CT, PT, CT give CT
        // then PT, and the Mod field is set only when at least one series has a modality.
        Set<String> modalities = new LinkedHashSet<String>();
        for (DirectoryRecord child : study.getChildren()) {
            if (child instanceof com.syrobex.lib.dicomtools.SeriesRecord) {
                Map<String, Object> values = seriesValues(dicomDir, (com.syrobex.lib.dicomtools.SeriesRecord) child, patientValues);
                seriesValues.add(values);
                if (values.containsKey("Mod")) {
                    modalities.add((String) values.get("Mod"));
                }
            }
        }
        // Written directly rather than through put, so a study with no series still gets 0; every
        // series record counts, whether or not it has files.
        studyValues.put("Ser%", String.valueOf(seriesValues.size()));
        if (!modalities.isEmpty()) {
            studyValues.put("Mod", StudyRecord.joinUids(modalities));
        }

        StudyRecord record = new StudyRecord(studyValues);
        for (Map<String, Object> values : seriesValues) {
            // Each series record is given the study record it belongs to, so series can only be
            // attached after the study record exists.
            record.addSeries(new SeriesRecord(values, record));
        }
        return record;
    }

    private static Map<String, Object> seriesValues(DicomDir dicomDir, com.syrobex.lib.dicomtools.SeriesRecord series,
            Map<String, Object> patientValues) throws DicomException {
        DicomObject seriesObject = series.getDicomObject();
        Map<String, Object> values = new HashMap<String, Object>(patientValues);
        String seriesUid = series.getSeriesInstanceUid();
        put(values, "SerInsUID", seriesUid);
        put(values, "Mod", value(seriesObject, DicomAttribute.Modality));
        put(values, "SerNum", value(seriesObject, DicomAttribute.SeriesNumber));
        put(values, "SerDes", value(seriesObject, DicomAttribute.SeriesDescription));
        put(values, "SerDate", format(DateUtilities.getDate(value(seriesObject, DicomAttribute.SeriesDate))));
        List<File> files = new ArrayList<File>();
        for (DirectoryRecord child : series.getChildren()) {
            // Only image and presentation records contribute files; other child types, and records
            // with no referenced file, are skipped.
            File file = child instanceof ImageRecord || child instanceof PresentationRecord ? child.getReferencedFile() : null;
            if (file != null) {
                // Each referenced path is resolved against the fileset root of the DICOMDIR.
                files.add(new File(dicomDir.getFilesetRoot(), file.getPath()));
            }
        }
        // Counts the resolved files, so a series whose children reference no file gets 0.
        values.put("Image%", String.valueOf(files.size()));
        // A series without a UID gets no location.
        if (seriesUid != null) {
            values.put("SeriesLocation", new DicomDirSeriesLocation(seriesUid, files));
        }
        return values;
    }

    private static String value(DicomObject object, DicomAttribute attribute) throws DicomException {
        return object.getS(attribute.getJdtDname());
    }

    private static String format(Date date) {
        return date == null ? null : DataRecord.formatDate(date);
    }

    /**
     * Null and empty strings are both dropped, so a key set through put never holds empty text.
     */
    private static void put(Map<String, Object> values, String key, String value) {
        if (value != null && !value.isEmpty()) {
            values.put(key, value);
        }
    }
}

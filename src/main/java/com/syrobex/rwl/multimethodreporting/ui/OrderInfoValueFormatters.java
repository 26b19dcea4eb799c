/*
 * Builds Hl7FieldFormatter instances for OrderInfo. Each formatter pairs a map from Hl7Field to an
 * extractor that reads that field's value from an order with formatters chosen by value type for
 * Date and PersonName. Callers can override date and person name formatting. When an override is
 * absent, Hl7FieldFormatter.formatDate or this class's formatPersonName is used. The default
 * formatter is built once, when the class loads.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import DateUtilities.DateUtilities;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.editor.converter.Hl7FieldFormatter;
import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;
import com.syrobex.lib.guiutilities.table.generic.Extractor;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.util.Date;
import java.util.Optional;
import java.util.function.Function;

public class OrderInfoValueFormatters {

    /**
     * A single shared instance with neither override, built during class initialisation.
     */
    private final static Hl7FieldFormatter<OrderInfo> DEFAULT_FORMATTER =
            getFormatter(Optional.empty(), Optional.empty());

    public static Hl7FieldFormatter<OrderInfo> getDefaultFormatter() {
        return DEFAULT_FORMATTER;
    }

    /**
     * Overrides only date formatting; person names keep formatPersonName.
     */
    public static Hl7FieldFormatter<OrderInfo> getFormatter(Function<Date, String> dateFormatter) {
        return getFormatter(Optional.of(dateFormatter), Optional.empty());
    }

    public static Hl7FieldFormatter<OrderInfo> getFormatter(
            Optional<Function<Date, String>> dateFormatter,
            Optional<Function<PersonName, String>> personNameFormatter) {
        // ImmutableMap's builder rejects a repeated key, so adding the same Hl7Field twice fails
        // when build runs. The date of birth is formatted inside its extractor by
        // DateFormatter.formatDateOfBirth, while STUDY_DATE returns the order's raw Date for the
        // formatter list to format. Reason for study and clinical information go through
        // extractHistory, so an order without a history yields null.
        return new Hl7FieldFormatter<>(
                ImmutableMap.<Hl7Field, Extractor<OrderInfo>>builder()
                        .put(Hl7Field.ACCESSION_NUMBER, OrderInfo::getAccessionNumbers)
                        .put(Hl7Field.PATIENT_ID, OrderInfo::getPatientId)
                        .put(Hl7Field.ORGANIZATION, OrderInfo::getOrganization)
                        .put(Hl7Field.PATIENT_DATE_OF_BIRTH, i -> DateFormatter.formatDateOfBirth(i.getDob()))
                        .put(Hl7Field.PATIENT_AGE, OrderInfoValueFormatters::calculatePatientAge)
                        .put(Hl7Field.STUDY_DATE, OrderInfo::getStudyDate)
                        .put(Hl7Field.STUDY_DESCRIPTION, i ->
                                WorklistOrderDescriptionExtractor.formatStudyDescriptions(i.getStudyDescriptions()))
                        .put(Hl7Field.PATIENT_NAME, OrderInfo::getPatientName)
                        .put(Hl7Field.REFERRING_PHYSICIAN, OrderInfo::getReferringPhysician)
                        .put(Hl7Field.REFERRING_PHYSICIAN_ID, OrderInfo::getReferringPhysicianId)
                        .put(Hl7Field.DICTATING_RADIOLOGIST, OrderInfo::getDictatingRadiologist)
                        .put(Hl7Field.REASON_FOR_STUDY, i -> extractHistory(i, PatientHistory::getReasonForStudy))
                        .put(Hl7Field.CLINICAL_INFORMATION, i -> extractHistory(i, PatientHistory::getRelevantClinicalInfomation))
                        .put(Hl7Field.REQUESTED_DATE_TIME, OrderInfo::getRequestedDate)
                        .put(Hl7Field.OBSERVATION_DATE_TIME, OrderInfo::getObservationDate)
                        .put(Hl7Field.OBSERVATION_END_DATE_TIME, OrderInfo::getCompletionDate)
                        .build(),
                Hl7FieldFormatter.<OrderInfo>formatterListBuilder()
                        .addDefaults()
                        .add(Date.class, dateFormatter.orElse(Hl7FieldFormatter::formatDate))
                        .add(PersonName.class, personNameFormatter.orElse(OrderInfoValueFormatters::formatPersonName)));
    }

    /**
     * Returns null when the order has no clinical history; otherwise the extractor is applied to
     * the history.
     */
    private static Object extractHistory(OrderInfo orderInfo, Function<PatientHistory, Object> extractor) {
        PatientHistory history = orderInfo.getClinicalHistory();
        return history == null ? null : extractor.apply(history);
    }

    /**
     * Returns null for a missing name, whereas the panel's own name formatting shows "-".
     */
    private static String formatPersonName(PersonName name) {
        if (name == null) {
            return null;
        }
        return PatientNameExtractor.formatWorklistPersonName(new WorklistPersonName(
                name.getFirstName(), name.getMiddleName(), name.getLastName()));
    }

    /**
     * Measures age at the study date, not at the current date. It returns null unless both the
     * date of birth and the study date are present, and otherwise returns the result of
     * DateUtilities.calculateAge as text.
     */
    private static String calculatePatientAge(OrderInfo orderInfo) {
        Date studyDate = orderInfo.getStudyDate();
        Date dob = orderInfo.getDob();
        if (dob != null && studyDate != null) {
            return DateUtilities.calculateAge(dob, studyDate).toString();
        } else {
            return null;
        }
    }
}

/*
 * Builds the formatter that turns a transcriptionist worklist item into HL7 field values. Each
 * Hl7Field is paired with an extractor that reads one value from the item, and a list of
 * type-based formatters renders those values. Only the organization extractor depends on the
 * argument: it captures the organization map configuration and consults it each time it runs.
 * Everything is assembled fresh on every call to createFormatter.
 */
package com.syrobex.twl.workflow.transcription.field;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.lib.desktoputilities.configuration.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.editor.converter.Hl7FieldFormatter;
import com.syrobex.lib.desktoputilities.editor.converter.Hl7FieldFormatter.FormatterListBuilder;
import com.syrobex.lib.guiutilities.table.generic.Extractor;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;
import com.syrobex.twl.util.extractors.DictationAuthorExtractor;
import com.syrobex.twl.util.extractors.ExtractorUtils;
import com.syrobex.twl.util.extractors.MultiAccessionNumbersExtractor;
import com.syrobex.twl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.twl.util.extractors.OrganizationNameExtractor;
import com.syrobex.twl.util.extractors.PatientAgeExtractor;
import com.syrobex.twl.util.extractors.PatientNameExtractor;
import com.syrobex.twl.util.extractors.ProcedurePropertyExtractor;
import com.syrobex.twl.util.extractors.ReferringDoctorExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistOrderPropertyComparableExtractor;

import java.util.Date;

public class Hl7FieldMap {

    /**
     * The configuration is not read while building; it is only handed to extractOrgNames when the
     * organization field is extracted.
     */
    public static Hl7FieldFormatter<TranscriptionistWorklistItem> createFormatter(
            Hl7OrganizationMapConfiguration hl7OrganizationMapConfiguration) {
        // ImmutableMap keeps insertion order, and build() throws IllegalArgumentException if the
        // same Hl7Field is put twice, so each field may appear only once below.
        Builder<Hl7Field, Extractor<TranscriptionistWorklistItem>> extractors = ImmutableMap.builder();
        // Study date and requested date-time both read the RequestedDateTime step property, so
        // they receive the same value, while the two referring-physician fields split one doctor
        // into name and id through separate ReferringDoctorExtractor methods.
        extractors
                .put(Hl7Field.ACCESSION_NUMBER, new MultiAccessionNumbersExtractor())
                .put(Hl7Field.PATIENT_NAME, new PatientNameExtractor())
                .put(Hl7Field.PATIENT_ID, new TranscriptionistOrderPropertyComparableExtractor(TranscriptionistOrderMetadata.PatientId))
                .put(Hl7Field.PATIENT_AGE, new PatientAgeExtractor())
                .put(Hl7Field.PATIENT_DATE_OF_BIRTH, ExtractorUtils::extractPatientDob)
                .put(Hl7Field.REASON_FOR_STUDY, new ProcedurePropertyExtractor(TranscriptionistWorklistProcedure.ReasonForStudy))
                .put(Hl7Field.STUDY_DESCRIPTION, new ProcedurePropertyExtractor(TranscriptionistWorklistProcedure.StudyDescription))
                .put(Hl7Field.REFERRING_PHYSICIAN, ReferringDoctorExtractor::extractReferringDoctorNameOnly)
                .put(Hl7Field.REFERRING_PHYSICIAN_ID, ReferringDoctorExtractor::extractReferringDoctorIdOnly)
                .put(Hl7Field.STUDY_DATE, new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.RequestedDateTime))
                .put(Hl7Field.REQUESTED_DATE_TIME, new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.RequestedDateTime))
                .put(Hl7Field.OBSERVATION_DATE_TIME, new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.ObservationDateTime))
                .put(Hl7Field.OBSERVATION_END_DATE_TIME, new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.CompletionDateTime))
                .put(Hl7Field.DICTATING_RADIOLOGIST, new DictationAuthorExtractor())
                .put(Hl7Field.ORGANIZATION, item -> OrganizationNameExtractor.extractOrgNames(hl7OrganizationMapConfiguration, item))
                .put(Hl7Field.CLINICAL_INFORMATION, item -> null);
        // Starts from the default formatters and registers formatDate for values of type Date, so
        // date results from extractors are rendered by that method.
        FormatterListBuilder formatters = Hl7FieldFormatter.formatterListBuilder().addDefaults()
                .add(Date.class, Hl7FieldFormatter::formatDate);
        // build() freezes the extractor map before it is handed to the formatter together with the
        // formatter list.
        return new Hl7FieldFormatter<TranscriptionistWorklistItem>(extractors.build(), formatters);
    }
}

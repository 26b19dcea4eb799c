/*
 * Builds the flat tag-name-to-value map that describes a dictation. A fixed, shared list of
 * transformers turns the order into the basic tags, each backed by one of the small extractor
 * classes. Each requested procedure then adds its own numbered tags, and the dictating user,
 * dictation date, addendum flag and tag version are appended last. The static format helpers are
 * also called by those extractors, so name and date layouts match between order-level and
 * per-procedure tags.
 */
package com.syrobex.rwl.dictation.transfermanager;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OldestDateTimeRequestedProcedureExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * Produces the Syrobex tags describing a dictation.
 */
public class SyrobexTagGenerator
{

    /**
     * Sent as the SyrobexTagVersion tag, so consumers can tell which tag layout they received.
     */
    private static final String SYROBEX_TAG_VERSION_NUMBER = "1.0";

    /**
     * Caret placed between the parts of every formatted name string, such as id, last, first and
     * middle name.
     */
    private static final String ENCODING_NAME_SEPARATOR = "^";

    /**
     * Key and value accessors handed to createMutableMap so each TagDefinition becomes one map
     * entry.
     */
    private static final Transformer EXTRACT_KEY = new Transformer() {
        @Override
        public Object transform(Object input) {
            return ((TagDefinition)input).getTagKey();
        }
    };

    private static final Transformer EXTRACT_VALUE = new Transformer() {
        @Override
        public Object transform(Object input) {
            return ((TagDefinition)input).getTagValue();
        }
    };

    /**
     * Built once at class load and unmodifiable, so every generateTags call shares the same ten
     * builders; each one maps an order to one TagDefinition.
     */
    private static final List<Transformer> BASIC_TAG_BUILDERS = buildBasicTransformers();

    /**
     * Tags are added in a fixed order: basic order tags, then per-procedure tags, then dictation
     * tags. dictationDate goes straight to SimpleDateFormat and dictatingUserName is dereferenced,
     * so neither may be null.
     */
    public static Map<String, String> generateTags(WorklistOrder order, String dictatingPacsUserName,
                                                   WorklistPersonName dictatingUserName,
                                                   String dictatingUserRisId, Date dictationDate, boolean isTranscriptionAddendum) {
        List<TagDefinition> tagDefinitions = new LinkedList<TagDefinition>();

        for (Transformer builder : BASIC_TAG_BUILDERS) {
            tagDefinitions.add((TagDefinition)builder.transform(order));
        }

        // Numbering starts at 1 and follows getRequestedProcedures order, so two procedures give
        // ReqProcId1 and ReqProcId2, keeping each procedure's keys distinct.
        int workflowItemIndex = 1;
        for (WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            List<TagDefinition> movingElements = buildRequestedProcedureElements(workflowItemIndex, requestedProcedure, order);
            tagDefinitions.addAll(movingElements);
            workflowItemIndex++;
        }

        tagDefinitions.add(new TagDefinition("DictatingRadiologist", formatDictatingRadiologistNameHl7Style(dictatingUserName, dictatingUserRisId)));
        tagDefinitions.add(new TagDefinition("DictatingRadiologistUsername", dictatingPacsUserName));
        tagDefinitions.add(new TagDefinition("DictationDate", formatDictationDate(dictationDate)));
        // The addendum flag is sent as the digit 1 or 0.
        tagDefinitions.add(new TagDefinition("IsAddendum", isTranscriptionAddendum ? "1" : "0"));
        tagDefinitions.add(new TagDefinition("SyrobexTagVersion", SYROBEX_TAG_VERSION_NUMBER));

        return CollectionUtilities.createMutableMap(tagDefinitions, EXTRACT_KEY, EXTRACT_VALUE);
    }

    /**
     * Minute precision: twelve digits, year through minute, no seconds, in the JVM default time
     * zone.
     */
    private static String formatDictationDate(Date dictationDate) {
        return new SimpleDateFormat("yyyyMMddHHmm").format(dictationDate);
    }

    /**
     * Last and first name are always joined by a caret, and the middle name is appended only when
     * non-blank. Smith, John with middle name Paul gives Smith^John^Paul; without a middle name it
     * gives Smith^John.
     */
    static String formatPatientNameHl7Style(WorklistPersonName personName) {
        StringBuilder result = new StringBuilder().append(personName.getLastName())
                .append(ENCODING_NAME_SEPARATOR)
                .append(personName.getFirstName());

        if (StringCheck.isStringBlank(personName.getMiddleName()) == false) {
            result.append(ENCODING_NAME_SEPARATOR)
                  .append(personName.getMiddleName());
        }

        return result.toString();
    }

    /**
     * Always four caret-separated fields: id, last, first, middle. A null id becomes an empty
     * string and a null name becomes an empty WorklistPersonName. Id D12 with Smith John A gives
     * D12^Smith^John^A; a null id with the same name gives ^Smith^John^A.
     */
    static String formatDoctorNameXcnStyle(String id, WorklistPersonName personName) {
        String idToUse = id;
        WorklistPersonName nameToUse = personName;
        if (idToUse == null) {
            idToUse = "";
        }
        if (nameToUse == null) {
            nameToUse = new WorklistPersonName("", "");
        }
        return new StringBuilder(idToUse).append(ENCODING_NAME_SEPARATOR)
                .append(nameToUse.getLastName()).append(ENCODING_NAME_SEPARATOR)
                .append(nameToUse.getFirstName()).append(ENCODING_NAME_SEPARATOR)
                .append(nameToUse.getMiddleName()).toString();
    }

    /**
     * Three fields, id^last^first, with no middle name. Blank or null parts become empty strings,
     * so a null id with Doe, Jane gives ^Doe^Jane. personName itself must be non-null.
     */
    static String formatDictatingRadiologistNameHl7Style(WorklistPersonName personName, String id) {
        return new StringBuilder(getNonNullValidString(id)).append(ENCODING_NAME_SEPARATOR)
                .append(getNonNullValidString(personName.getLastName())).append(ENCODING_NAME_SEPARATOR)
                .append(getNonNullValidString(personName.getFirstName())).toString();
    }

    /**
     * Maps null and blank input alike to the empty string; other strings pass through unchanged.
     */
    private static String getNonNullValidString(String stringToCheck) {
        return StringCheck.isStringBlank(stringToCheck) ? "" : stringToCheck;
    }

    /**
     * Produces six procedure-level tags suffixed with the procedure index, then one
     * SchedProcStepId tag per scheduled step suffixed index_step. Procedure 2 with three steps
     * adds SchedProcStepId2_1 through SchedProcStepId2_3.
     */
    private static List<TagDefinition> buildRequestedProcedureElements(int index, WorklistRequestedProcedure requestedProcedure,
                                                                       WorklistOrder order) {
        List<TagDefinition> tags = new ArrayList<TagDefinition>();

        // The requested procedure id is passed through as stored, with no null-to-empty step,
        // unlike the description and bin tags.
        tags.add(new TagDefinition("ReqProcId" + index, (String)requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId)));
        tags.add(new TagDefinition("ReqProcDescription" + index, getStringProperty(requestedProcedure, WorklistRequestedProcedure.StudyDescription)));
        // Taken from the order rather than the procedure, so every procedure of an order gets the
        // same referring physician value.
        tags.add(new TagDefinition("ReqProcReferringPhysician" + index, (String)buildOrderReferringDoctorNameExtractor().extractValue(order)));
        tags.add(new TagDefinition("ReqProcDateTime" + index, getReqProcDateTime(requestedProcedure)));
        tags.add(new TagDefinition("ReqProcPriority" + index, getReqProcPriority(requestedProcedure)));
        tags.add(new TagDefinition("ReqProcDmwlBin" + index, getStringProperty(requestedProcedure, WorklistRequestedProcedure.DicomModalityWorklistBin)));

        int stepCounter = 1;
        for (WorklistScheduledProcedureStep scheduledProcedureStep : requestedProcedure.getScheduledProcedureSteps()) {
            tags.add(new TagDefinition("SchedProcStepId" + index + "_" + stepCounter, scheduledProcedureStep.getScheduledProcedureStepId()));
            stepCounter++;
        }

        return tags;
    }


    private static String getReqProcPriority(WorklistRequestedProcedure requestedProcedure) {
        return WorklistOrderUtils.getRequestedProcedureHighestPriorityKey(requestedProcedure).getCode();
    }

    /**
     * Reads the given procedure property as a String, returning an empty string instead of null;
     * used for the study description and worklist bin tags.
     */
    private static String getStringProperty(WorklistRequestedProcedure requestedProcedure, WorklistRequestedProcedure.RequestedProcedureProperty firstPerformingPhysician) {
        String firstPerformingDoctorName = (String)requestedProcedure.getProperty(firstPerformingPhysician);
        if (firstPerformingDoctorName == null) {
            return "";
        }
        return firstPerformingDoctorName;
    }

    /**
     * Same fallback as the order-level study date, but the three date-times come from this
     * procedure's own scheduled steps.
     */
    private static String getReqProcDateTime(WorklistRequestedProcedure requestedProcedure) {
        Date observationDateTime = new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.ObservationDateTime).extractValue(requestedProcedure);
        Date completionDateTime = new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.CompletionDateTime).extractValue(requestedProcedure);
        Date requestedDateTime = new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.RequestedDateTime).extractValue(requestedProcedure);
        return formatStudyDate(observationDateTime, completionDateTime, requestedDateTime);
    }

    /**
     * Uses the first non-null of observation, completion and requested date-time, in that order;
     * with no observation time but a completion time, the completion time wins. All three null
     * gives an empty string; otherwise the result is fourteen digits, year through second.
     */
    static String formatStudyDate(Date observationDateTime, Date completionDateTime, Date requestedDateTime) {
        Date dateToUse = (observationDateTime != null ? observationDateTime :
                (completionDateTime != null ? completionDateTime : requestedDateTime));
        if (dateToUse == null) {
            return "";
        }
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateToUse);
    }

    /**
     * Fixes the set and order of the ten basic tags. Only VisitNumber, StudyDescription and
     * SiteCode go through the null-to-empty wrapper; PatientId and AccessionNumber keep the stored
     * value, so PatientId is null for an order without a patient.
     */
    private static List<Transformer> buildBasicTransformers() {
        List<Transformer> result = new ArrayList<Transformer>(9);
        add(result, "PatientId", buildPatientExtractor(WorklistPatient.PatientId));
        add(result, "PatientName", buildWorklistPatientNameExtractor(buildPatientExtractor(WorklistPatient.PatientName)));
        add(result, "AccessionNumber", buildWorklistOrderExtractor(WorklistOrder.AccessionNumber));
        add(result, "VisitNumber", buildNullableExtractor(buildWorklistOrderExtractor(WorklistOrder.VisitNumber)));
        add(result, "StudyDescription", buildNullableExtractor(new WorklistOrderDescriptionExtractor()));
        add(result, "ReferringPhysician", buildOrderReferringDoctorNameExtractor());
        add(result, "StudyDate", buildStudyDateExtractor());
        add(result, "SiteCode", buildNullableExtractor(buildWorklistOrderExtractor(WorklistOrder.OrganizationCode)));
        add(result, "DateOfBirth", buildDateOfBirthExtractor());
        add(result, "Priority", buildOrderPriorityExtractor());

        return Collections.unmodifiableList(result);
    }

    /**
     * Factories for the extractor classes, each returning a new instance that holds only the
     * property or wrapped extractor it is given.
     */
    private static WorklistOrderExtractor buildWorklistOrderExtractor(WorklistOrder.OrderProperty modelProperty) {
        return new OrderPropertyExtractor(modelProperty);
    }

    private static WorklistOrderExtractor buildPatientExtractor(WorklistPatient.PatientProperty modelProperty) {
        return new PatientPropertyExtractor(modelProperty);
    }

    private static WorklistOrderExtractor buildOrderPriorityExtractor() {
        return new OrderPriorityExtractor();
    }

    private static WorklistOrderExtractor buildStudyDateExtractor() {
        return new StudyDateExtractor();
    }

    private static WorklistOrderExtractor buildWorklistPatientNameExtractor(WorklistOrderExtractor worklistOrderExtractor) {
        return new PatientNameExtractor(worklistOrderExtractor);
    }

    private static WorklistOrderExtractor buildOrderReferringDoctorNameExtractor() {
        return new ReferringDoctorExtractor();
    }

    /**
     * Pairs a tag key with its extractor and appends the resulting transformer, so list order is
     * tag order.
     */
    private static void add(List<Transformer> transformers, String key, WorklistOrderExtractor worklistOrderExtractor) {
        transformers.add(buildMapModifier(key, worklistOrderExtractor));
    }

    private static WorklistOrderExtractor buildDateOfBirthExtractor() {
        return new DateOfBirthExtractor();
    }

    private static WorklistOrderExtractor buildNullableExtractor(WorklistOrderExtractor toWrap) {
        return new NullableStringExtractor(toWrap);
    }

    /**
     * The returned transformer casts its input to WorklistOrder and the extracted value to String,
     * so every extractor given here must return a String or null.
     */
    private static Transformer buildMapModifier(final String tagKey, final WorklistOrderExtractor orderPropertyExtractor) {
        return new Transformer() {
            @Override
            public Object transform(Object input) {
                WorklistOrder order = (WorklistOrder)input;
                return new TagDefinition(tagKey, (String)orderPropertyExtractor.extractValue(order));
            }
        };
    }

    /**
     * One tag written into the MP3: its key and its value.
     */
    static final class TagDefinition {
        private final String mTagKey;
        private final String mTagValue;

        TagDefinition(String tagKey, String tagValue) {
            mTagKey = tagKey;
            mTagValue = tagValue;
        }

        String getTagKey() {
            return mTagKey;
        }

        String getTagValue() {
            return mTagValue;
        }
    }
}

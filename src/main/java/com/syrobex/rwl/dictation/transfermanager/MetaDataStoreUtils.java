/*
 * Reads and writes per-item metadata kept as java.util.Properties files on disk. loadProperties
 * and saveMetaData move a Properties object to and from a file. createBasicMetaData and
 * insertBasicMetaData convert between those properties and BasicMetaData, using one parse or
 * insert helper per key. insertDiagnosticCodes and extractDiagnosticCodes handle diagnostic codes
 * separately from insertBasicMetaData. The failure-count methods load, update and save a
 * DiskStoreItem's file. The only shared state is the static date format, which is guarded by
 * synchronizing on it.
 */
package com.syrobex.rwl.dictation.transfermanager;

import org.apache.commons.io.IOUtils;

import StringUtilities.StringConverter;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public final class MetaDataStoreUtils {
    /**
     * Prefixed to a class name to form the header comment that Properties.store writes at the top
     * of each file.
     */
    static final String PROPERTIES_FILE_COMMENT_PREFIX = "Syrobex MetaData file of ";

    /**
     * Holds a decimal count of failed attempts; the failure-count methods treat a missing or
     * unparsable value as 0.
     */
    static final String FAILURE_COUNT_KEY = "Failure Count";
    static final String ACCESSION_NUMBER = "AccessionNumber";
    static final String PATIENT_ID = "PatientId";
    static final String IS_ADDENDUM = "IsAddendum";
    static final String CREATION_DATE = "RecordedDate";
    static final String IS_LINKED = "IsLinked";
    /**
     * Holds comma-joined accession numbers only; on read each is paired with the PATIENT_ID value,
     * so every linked item gets the leading item's patient id.
     */
    static final String LINKED_ITEMS = "LinkedItems";
    static final String DICTATION_SYSTEM_TYPE = "DictationSystemType";
    static final String ASSIGNED_FELLOW = "AssignedFellow";
    static final String ASSIGNED_ATTENDING = "AssignedAttending";
    static final String DICTATION_REQUEST_REPORT_CLASS = "DictationRequestReportClass";

    /**
     * The key text is written into files as is, so changing it would stop codes in existing files
     * from being found.
     */
    static final String DIAGNOSTIC_CODES = "DiagnocticCodes";
    /**
     * Separates whole codes, while each code's four fields are separated by a comma, so neither
     * character may appear inside a field.
     */
    static final String DIAGNOSTIC_CODES_SEPARATOR = "|";
    private static final String DIAGNOSTIC_CODE_FIELDS_SEPARATOR = ",";
    // The following flag is to ensure a properties file written before the
    // introduction of diagnostic coding (when not possible to have any codes)
    // will return absent in the new code, while a properties file where the
    // user explicitly removed the code will return non-absent, but with no
    // diagnostic codes.
    static final String DIAGNOSTIC_CODES_PRESENCE = "DiagnosticCodesPresence";

    private static final String LINKED_ITEMS_SEPARATOR = ",";
    /**
     * Produces 17 digits: four for the year, two each for month, day, hour, minute and second, and
     * three for milliseconds. SimpleDateFormat is not thread-safe, which is why formatDate and
     * parseDate synchronize on this instance.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static String buildPropertiesFileComment(Class<?> aClass) {
        return PROPERTIES_FILE_COMMENT_PREFIX + aClass.getName();
    }

    /**
     * Overwrites propertiesFile with every entry of properties; closeQuietly swallows close
     * errors, but open and write errors propagate as IOException.
     */
    public static void saveMetaData(Properties properties, File propertiesFile, String comment) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(propertiesFile);
            properties.store(out, comment);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Throws FileNotFoundException when the file is absent, which callers catching IOException
     * also receive; the stream is closed even when load fails.
     */
    public static Properties loadProperties(File propertiesFile) throws FileNotFoundException, IOException {
        FileInputStream in = null;
        try {
            Properties properties = new Properties();
            in = new FileInputStream(propertiesFile);
            properties.load(in);
            return properties;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static BasicMetaData createBasicMetaData(Properties properties) throws ParseException {
        // Only these four keys are mandatory; every other field falls back to absent, false or an
        // empty set when its key is missing.
        validateExpectedKeys(properties,
                MetaDataStoreUtils.ACCESSION_NUMBER,
                MetaDataStoreUtils.PATIENT_ID,
                MetaDataStoreUtils.IS_ADDENDUM,
                MetaDataStoreUtils.CREATION_DATE);

        WorkflowItemId mainItemId = new WorkflowItemId(
                properties.getProperty(MetaDataStoreUtils.ACCESSION_NUMBER),
                properties.getProperty(MetaDataStoreUtils.PATIENT_ID));
        // Linked items are rebuilt with the same patient id as the leading item.
        LinkedOrders linkedOrders = new LinkedOrders(mainItemId, parseLinkedItems(properties));

        return new BasicMetaData(linkedOrders,
                parseDictationSystemType(properties),
                parseIsAddendum(properties),
                parseCreationDate(properties),
                parseIsLinked(properties),
                parseOverreadReviewers(properties),
                parseDictationRequestReportClass(properties));
    }

    /**
     * Counterpart of createBasicMetaData. Optional fields that are absent leave their keys
     * unwritten, and diagnostic codes and the failure count are left untouched here.
     */
    public static void insertBasicMetaData(Properties properties, BasicMetaData metaData) {
        properties.setProperty(MetaDataStoreUtils.ACCESSION_NUMBER, metaData.getLeadingItemId().getAccessionNumber());
        if (metaData.getDictationSystemType().isPresent()) {
            properties.setProperty(DICTATION_SYSTEM_TYPE,
                    metaData.getDictationSystemType().get().getName());
        }
        properties.setProperty(MetaDataStoreUtils.PATIENT_ID, metaData.getLeadingItemId().getPatientId());
        // The creation date is a millisecond timestamp, and the pattern's millisecond field keeps
        // that precision when it is written.
        properties.setProperty(MetaDataStoreUtils.CREATION_DATE, formatDate(new Date(metaData.getCreationDate())));
        properties.setProperty(IS_ADDENDUM, Boolean.toString(metaData.isAddendum()));
        properties.setProperty(IS_LINKED, Boolean.toString(metaData.isLinked()));
        properties.setProperty(LINKED_ITEMS, linkedItemsToString(metaData.getLinkedItems()));
        insertOverreadReviewers(properties, metaData.getOverreadReviewers());
        insertReportClassProperty(properties, metaData.getDictationRequestReportClass());
    }

    static void insertReportClassProperty(
            Properties properties,
            Optional<DictationRequestReportClass> dictationRequestReportClass) {
        if (!dictationRequestReportClass.isPresent()) {
            return;
        }
        properties.setProperty(
                DICTATION_REQUEST_REPORT_CLASS,
                dictationRequestReportClass.get().getName());
    }

    static String formatDate(Date d) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(d);
        }
    }

    @VisibleForTesting
    static Date parseDate(String dateString) throws ParseException {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.parse(dateString);
        }
    }

    static Optional<DictationSystemEnum> parseDictationSystemType(Properties properties) {
        if (!properties.containsKey(DICTATION_SYSTEM_TYPE)) {
            return Optional.absent();
        }
        return Optional.of(DictationSystemEnum.fromString(properties.getProperty(DICTATION_SYSTEM_TYPE)));
    }

    /**
     * createBasicMetaData has already checked that the key exists; a parse failure is replaced by
     * one that names the value, at offset 0.
     */
    static boolean parseIsAddendum(Properties properties) throws ParseException {
        String isAddendumString = properties.getProperty(MetaDataStoreUtils.IS_ADDENDUM);
        try {
            return StringConverter.parseBoolean(isAddendumString);
        } catch (ParseException e) {
            throw new ParseException("IsAddendum value " + isAddendumString + " is in not a boolean value.", 0);
        }
    }

    static Date parseCreationDate(Properties properties) throws ParseException {
        try {
            // A missing key would pass null to parseDate; createBasicMetaData validates the key
            // before getting here.
            return parseDate(properties.getProperty(MetaDataStoreUtils.CREATION_DATE));
        } catch (ParseException e) {
            String message =
                    "Unable to parse the \"" + MetaDataStoreUtils.CREATION_DATE + "\" with value \"" +
                            properties.getProperty(MetaDataStoreUtils.CREATION_DATE) + "\". " + e.getMessage();
            // Keeps the underlying error offset so it still points into the stored string.
            throw new ParseException(message, e.getErrorOffset());
        }
    }

    static boolean parseIsLinked(Properties properties) throws ParseException {
        // Files without the key read as not linked.
        if (!properties.containsKey(MetaDataStoreUtils.IS_LINKED)) {
            return false;
        }
        String isLinkedString = properties.getProperty(MetaDataStoreUtils.IS_LINKED);
        try {
            return StringConverter.parseBoolean(isLinkedString);
        } catch (ParseException e) {
            throw new ParseException("IsLinked value " + isLinkedString + " is in not a boolean value.", 0);
        }
    }

    static Set<WorkflowItemId> parseLinkedItems(Properties properties) {
        if (!properties.containsKey(MetaDataStoreUtils.LINKED_ITEMS)) {
            // A missing key yields a mutable empty set, while a present key yields an
            // ImmutableSet.
            return Sets.newHashSet();
        }
        // Each comma-separated accession number becomes a WorkflowItemId through a function built
        // from this file's PATIENT_ID value.
        return ImmutableSet.copyOf(Collections2.transform(
                StringSplit.setSplit(
                        properties.getProperty(MetaDataStoreUtils.LINKED_ITEMS),
                        LINKED_ITEMS_SEPARATOR),
                WorklistOrderUtils.accessionNumbersToWorkflowItemIdsFunction(
                        properties.getProperty(MetaDataStoreUtils.PATIENT_ID))));
    }

    static Optional<ImmutableMap<SigningLevel, Optional<String>>> parseOverreadReviewers(Properties properties) {
        ImmutableMap.Builder<SigningLevel, Optional<String>> reviewersBuilder = ImmutableMap.builder();
        // The attending key alone decides presence: a file holding only ASSIGNED_FELLOW reads back
        // as absent.
        if (!properties.containsKey(ASSIGNED_ATTENDING)) {
            return Optional.absent();
        }
        // Every stored value is wrapped as present, so an unassigned reviewer shows up only as a
        // missing map entry.
        if (properties.containsKey(ASSIGNED_FELLOW)) {
            reviewersBuilder.put(SigningLevel.FELLOW, Optional.of(properties.getProperty(ASSIGNED_FELLOW)));
        }
        if (properties.containsKey(ASSIGNED_ATTENDING)) {
            reviewersBuilder.put(SigningLevel.ATTENDING, Optional.of(properties.getProperty(ASSIGNED_ATTENDING)));
        }
        return Optional.of(reviewersBuilder.build());
    }

    static Optional<DictationRequestReportClass> parseDictationRequestReportClass(
            Properties properties) {
        if (!properties.containsKey(DICTATION_REQUEST_REPORT_CLASS)) {
            return Optional.absent();
        }
        return Optional.of(DictationRequestReportClass.fromString(
                properties.getProperty(DICTATION_REQUEST_REPORT_CLASS)));
    }

    /**
     * Inverse of the split in parseLinkedItems and uses the same separator; patient ids are not
     * written.
     */
    static String linkedItemsToString(Set<WorkflowItemId> linkedItems) {
        return StringJoin.collectionJoin(
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(linkedItems),
                LINKED_ITEMS_SEPARATOR);
    }

    /**
     * Only a missing key fails, and an empty value passes. The first missing key in argument order
     * is the one reported.
     */
    static void validateExpectedKeys(Properties properties, String... keys) throws ParseException {
        for (String key : keys) {
            if (properties.getProperty(key) == null) {
                throw new ParseException("Required data \"" + key + "\" is missing from the meta data", 0);
            }
        }
    }

    /**
     * Any IOException, including a missing metadata file, is only logged, so callers never see the
     * increment fail.
     */
    public static void incrementFailureCount(DiskStoreItem item, Class<?> entityClass) {
        try {
            MetaDataStoreUtils.incrementFailureCountImpl(item, MetaDataStoreUtils.buildPropertiesFileComment(entityClass));
        } catch (IOException e) {
            DebugUtilities.printException(
                    "Unexpected exception while trying to increment the failure count.",
                    e);
        }
    }

    static void insertOverreadReviewers(
            Properties properties,
            Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers) {
        // Only entries whose Optional is present are written, so absent entries leave no key.
        if (!overreadReviewers.isPresent()) {
            return;
        }
        ImmutableMap<SigningLevel, Optional<String>> overreadReviewersMap = overreadReviewers.get();
        if (overreadReviewersMap.containsKey(SigningLevel.ATTENDING) &&
                overreadReviewersMap.get(SigningLevel.ATTENDING).isPresent()) {
            properties.setProperty(
                    ASSIGNED_ATTENDING,
                    overreadReviewersMap.get(SigningLevel.ATTENDING).get());
        }
        if (overreadReviewersMap.containsKey(SigningLevel.FELLOW) &&
                overreadReviewersMap.get(SigningLevel.FELLOW).isPresent()) {
            properties.setProperty(
                    ASSIGNED_FELLOW,
                    overreadReviewersMap.get(SigningLevel.FELLOW).get());
        }
    }

    static void insertDiagnosticCodes(
            Properties properties,
            Optional<ImmutableSet<DiagnosticCode>> codes) {
        // The presence flag is always written, which separates files written here from older files
        // that lack it.
        boolean codesExist = true;
        if (!codes.isPresent()) {
            codesExist = false;
        }
        properties.setProperty(
                DIAGNOSTIC_CODES_PRESENCE,
                Boolean.valueOf(codesExist).toString());
        // An empty set writes only the flag as true, and extractDiagnosticCodes then returns a
        // present empty set.
        if (!codesExist || codes.get().isEmpty()) {
            return;
        }
        properties.setProperty(DIAGNOSTIC_CODES, codesToString(codes.get()));
    }

    static Optional<ImmutableSet<DiagnosticCode>> extractDiagnosticCodes(
            Properties properties) {
        // Older files without the flag count as having no codes.
        Boolean codesExist =
                Boolean.valueOf(properties.getProperty(DIAGNOSTIC_CODES_PRESENCE, "false"));
        String codesAsString = (String) properties.get(DIAGNOSTIC_CODES);
        // This condition will only occur if codes exist by they are empty.
        // Returning an empty Optional here instead of Optional.of(ImmutableSet.of()) might cause confusion
        // in consuming code as the distinction between empty codes and no codes will be more
        // difficult to appreciate.
        if (codesAsString == null && codesExist) {
            return Optional.of(ImmutableSet.<DiagnosticCode>of());
        }
        // If codes are stored but none of them parse, the set ends up empty and is reported as
        // absent rather than as an empty set.
        ImmutableSet<DiagnosticCode> diagnosticCodes =
                extractDiagnosticCodesFromString(codesAsString);
        return !diagnosticCodes.isEmpty() ?
                Optional.of(diagnosticCodes) :
                Optional.<ImmutableSet<DiagnosticCode>>absent();
    }

    private static ImmutableSet<DiagnosticCode> extractDiagnosticCodesFromString(String codesAsString) {
        // Each piece is parsed on its own; malformed pieces are dropped with a warning, and
        // duplicates collapse in the set.
        List<String> codesAsStrings =
                StringSplit.split(codesAsString, DIAGNOSTIC_CODES_SEPARATOR);
        List<DiagnosticCode> codes = Lists.newArrayList();
        for (String codeAsString : codesAsStrings) {
            Optional<DiagnosticCode> code = parseDiagnosticCode(codeAsString);
            if (code.isPresent()) {
                codes.add(code.get());
            }
        }
        return ImmutableSet.copyOf(codes);
    }

    private static String codesToString(ImmutableSet<DiagnosticCode> codes) {
        List<String> codesAsStrings = Lists.newArrayList();
        Iterator<DiagnosticCode> iterator = codes.iterator();
        while (iterator.hasNext()) {
            codesAsStrings.add(writeDiagnosticCode(iterator.next()));
        }
        return StringJoin.listJoin(codesAsStrings, DIAGNOSTIC_CODES_SEPARATOR);
    }

    private static String writeDiagnosticCode(DiagnosticCode code) {
        // The field order of scope, coding method, code and description must match the indices
        // read by parseDiagnosticCode.
        return StringJoin.arrayJoin(new String[] {
                code.getScope(),
                code.getCodingMethod(),
                code.getCode(),
                code.getDescription()
        }, DIAGNOSTIC_CODE_FIELDS_SEPARATOR);
    }

    private static Optional<DiagnosticCode> parseDiagnosticCode(String codeAsString) {
        List<String> fields = StringSplit.split(codeAsString, DIAGNOSTIC_CODE_FIELDS_SEPARATOR);
        // Exactly four fields are required; a field containing a comma would give more pieces, and
        // that code would be skipped.
        if (fields.size() == 4) {
            return Optional.of(new DiagnosticCode(
                    fields.get(0), fields.get(1), fields.get(2), fields.get(3)));
        } else {
            DebugUtilities.printWarning("Could not parse diagnostic code " +
                    codeAsString +
                    ". The code will be ignored");
            return Optional.absent();
        }
    }

    /**
     * Any read failure, including a missing file, is reported as 0 instead of being thrown.
     */
    static int getFailureCount(DiskStoreItem item) {
        try {
            Properties properties = loadProperties(item.getFile());
            return extractFailureCount(properties);
        } catch (IOException e) {
            DebugUtilities.printWarning("Could not read the TransferManager " +
                    "MetaDataStore for " +
                    item.getUniqueIdentifier() + ". " +
                    "Returning a failure count of 0.");
            return 0;
        }
    }

    /**
     * Holds static helpers only and is never instantiated.
     */
    private MetaDataStoreUtils() {
    }

    /**
     * Reads and rewrites the whole file. For example, a stored count of 2 is read, becomes 3, and
     * the file is saved with every other key unchanged and the given header comment.
     */
    private static void incrementFailureCountImpl(
            DiskStoreItem item,
            String propertiesFileComment) throws FileNotFoundException, IOException {
        Properties properties = loadProperties(item.getFile());
        int failureCount = extractFailureCount(properties);
        ++failureCount;
        properties.setProperty(FAILURE_COUNT_KEY, failureCount + "");
        saveMetaData(properties, item.getFile(), propertiesFileComment);
    }

    private static int extractFailureCount(Properties properties) {
        // A missing key (default "0") and a non-numeric value both give 0, so the next increment
        // stores 1.
        String failureCountString = properties.getProperty(FAILURE_COUNT_KEY, "0");
        try {
            return Integer.parseInt(failureCountString);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Failure count does not exist or is in a bad format: " +
                    failureCountString + ". Resetting to 0.");
            return 0;
        }
    }
}

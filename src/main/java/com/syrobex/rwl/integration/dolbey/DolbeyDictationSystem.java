/*
 * Connects the worklist to an external dictation application through a launched process and a
 * shared exchange folder. The builder reads preferences, creates a command-line launcher and a
 * manual synchronization strategy, constructs the system and launches the application before
 * returning it. When an order is opened, a lazily evaluated MessageFactory queries the order by
 * accession number and renders patient and exam details into hand-built XML. The shared file
 * writer then puts that XML into study.xml in the exchange folder. Patient ID and accession number
 * pass through a PostFixStripper first, and parking an order only logs a warning.
 */
package com.syrobex.rwl.integration.dolbey;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.integration.ThirdPartyIntegrationFileWriter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyDictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DolbeyDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Created during class initialization. Instances come from createBuilder, so every built
     * system has already had startUp called.
     */
    public static final DictationSystemBuilder<DolbeyDictationSystem> DOLBEY_BUILDER = createBuilder();

    /**
     * Writes a two-digit day, a two-digit month and a four-digit year, in that order with no
     * separators. This single instance is used by every call to dateFormatForDolbey.
     */
    private static final SimpleDateFormat DOLBEY_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
    /**
     * Every open message goes to this one file name inside the exchange folder.
     */
    private static final String EXCHANGE_FILE_NAME = "study.xml";

    private final File mExchangeDirectoryFullPath;
    /**
     * Built from the postfix identifier preference and applied to both the patient ID and the
     * accession number in outgoing messages.
     */
    private final PostFixStripper mPostFixStripper;
    private final IntegratedDictationLauncher<DolbeyInitializationException> mLauncher;

    DolbeyDictationSystem(final WorklistDataService service,
                          final WorklistErrorList errorList,
                          final LocalOrderStateTracker tracker,
                          final File exchangePath,
                          final String postFixIdentifiers,
                          final HasNextOrder hasNextOrderCommand,
                          final PreferenceNodeInterface audioGuiPreferencesRoot,
                          final DictationSystemPreferences dictationSystemPreferences,
                          final ThirdPartyDictationSynchronizationStrategy synchronizationTimer,
                          final IntegratedDictationLauncher<DolbeyInitializationException> launcher,
                          final SessionIdTracker sessionIdTracker) {
        // The finalizer is given a NoAudioTransferManager over the same data service. All other
        // collaborators are passed through unchanged.
        super(DictationSystemEnum.DOLBEY,
                service,
                errorList,
                tracker,
                hasNextOrderCommand,
                audioGuiPreferencesRoot,
                dictationSystemPreferences,
                new DictationFinalizer(new NoAudioTransferManager(service)),
                synchronizationTimer,
                sessionIdTracker);

        mLauncher = launcher;
        mExchangeDirectoryFullPath = exchangePath;
        mPostFixStripper = new PostFixStripper(postFixIdentifiers);
    }

    /**
     * Starts the external application through the injected launcher. The builder calls this right
     * after construction and turns a failure into DictationSystemInitializationException.
     */
    final void startUp() throws DolbeyInitializationException {
        mLauncher.launch();
    }

    @Override
    protected void openDictationHook(final UniversalWorkflowItemId itemId) {
        String name = DictationSystemLabels.getLabel(getDictationSystemType());
        DebugUtilities.printTrace("Opening order " + itemId + " with " + name);
        final MessageFactory messageFactory = createOpenMessageFactory(getWorklistDataService(),
                WorklistOrderUtils.convert(itemId),
                mPostFixStripper);

        writeMessage(mExchangeDirectoryFullPath,
                messageFactory,
                ThirdPartyDictationSystemUtilities.createDefaultOpenMessageListener(itemId, name));
    }

    /**
     * Joins the folder with study.xml and delegates both writing and result reporting to the
     * default ThirdPartyIntegrationFileWriter.
     */
    static void writeMessage(final File exchangeDirectoryFullPath,
                             final MessageFactory messageFactory,
                             final CallListener<Void> callListener) {
        ThirdPartyIntegrationFileWriter.DEFAULT_WRITER.writeMessage(
                new File(exchangeDirectoryFullPath, EXCHANGE_FILE_NAME),
                messageFactory,
                callListener);
    }

    /**
     * Only logs a warning: no order state changes and nothing is written to the exchange folder.
     */
    @Override
    protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
        //dictation integration does not support parked status
        final WorkflowItemId id = WorklistOrderUtils.convert(orderEvent.getLoadedItemId());
        DebugUtilities.printWarning("Parking orders is not supported by " +
                DictationSystemLabels.getLabel(getDictationSystemType()) + ". " + id + " is not marked as parked.");
    }

    /**
     * Builds the XML by string concatenation: a declaration with no encoding, a DictationData
     * root, and one New element holding patient fields first and order fields after. Text values
     * go through escapeXml, while dates and Views hold only digits and separators and are appended
     * raw. Name parts, birth date, exam date, description and type are left out when their data is
     * absent, but PatientID, AccessionNum and Views are always written.
     */
    static String buildOpenOrderMessage(final WorklistOrder worklistOrder, PostFixStripper postFixStripper) {
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<?xml version=\"1.0\" standalone=\"yes\" ?>");
        messageBuilder.append("<DictationData>");
        messageBuilder.append("<New>");

        addPatientInformation(worklistOrder, messageBuilder, postFixStripper);
        addOrderInformation(worklistOrder, messageBuilder, postFixStripper);

        messageBuilder.append("</New>");
        messageBuilder.append("</DictationData>");
        return messageBuilder.toString();
    }

    private static void addOrderInformation(WorklistOrder worklistOrder, StringBuilder messageBuilder, PostFixStripper postFixStripper) {
        // The postfix stripped here is the order's accession number postfix, and PostFixStripper
        // decides how it is removed.
        final String accessionnumber = cleanPostFix(postFixStripper,
                worklistOrder.getAccessionNumber(),
                worklistOrder.getAccessionNumberPostFix());
        DebugUtilities.printTrace("DolbeyDictationSystem: strip acc# '%s' to '%s' ( ZAP post fix is '%s' )",
                worklistOrder.getAccessionNumber(),
                accessionnumber,
                worklistOrder.getAccessionNumberPostFix());
        messageBuilder.append("<AccessionNum>" + escapeXml(accessionnumber) + "</AccessionNum>");
        DebugManager.getDefault().printTrace("Sending accession number: " + accessionnumber + "to Dolbey");

        addOldestObservationDate(worklistOrder, messageBuilder);

        addModality(worklistOrder, messageBuilder);

        addDescription(worklistOrder, messageBuilder);

        addImageCounts(worklistOrder, messageBuilder);
    }

    /**
     * Scans every scheduled step of every requested procedure and keeps the earliest non-null
     * observation date. A null date replaces the running value only while that value is itself
     * null. For steps dated [null, D2, D1] with D1 before D2, the running value goes null, D2, D1.
     * If no step has a date, no ExamDate element is written.
     */
    private static void addOldestObservationDate(final WorklistOrder worklistOrder, StringBuilder messageBuilder) {
        Date date = null;
        for(WorklistRequestedProcedure reqProc: worklistOrder.getRequestedProcedures()) {
            for(WorklistScheduledProcedureStep sps: reqProc.getScheduledProcedureSteps()) {
                Date currentDate = (Date) sps.getProperty(WorklistScheduledProcedureStep.ObservationDateTime);
                if(date == null || (currentDate != null && currentDate.before(date))) {
                    date = currentDate;
                }
            }
        }
        if(date != null) {
            messageBuilder.append("<ExamDate>" + dateFormatForDolbey(date) + "</ExamDate>");
        }
    }

    /**
     * Builds one zero entry per requested procedure, then puts the order's total remote image
     * count in the first slot. With three procedures and 12 images, the element reads "12, 0, 0".
     * With no procedures the list stays empty and the count is not placed.
     */
    private static void addImageCounts(final WorklistOrder worklistOrder, StringBuilder messageBuilder) {
        final int numRequestedProcedures = worklistOrder.getRequestedProcedures().size();
        final List<Object> imageList = Lists.newArrayList(Collections.nCopies(numRequestedProcedures, 0));
        final int imageCount = WorklistOrderUtils.getRemoteImageCount(worklistOrder);
        if(!imageList.isEmpty()) {
            imageList.set(0, imageCount);
        }
        messageBuilder.append("<Views>" + StringJoin.collectionJoin(imageList, ", ") + "</Views>");
    }

    /**
     * Collects the non-blank study descriptions of each requested procedure in order and joins
     * them with ", ". For ["CT HEAD", blank, "CT NECK"] the text is "CT HEAD, CT NECK". The
     * element is left out when nothing remains.
     */
    private static void addDescription(WorklistOrder worklistOrder, StringBuilder messageBuilder) {
        final List<String> descriptions = new ArrayList<String>();
        for(WorklistRequestedProcedure rp: worklistOrder.getRequestedProcedures()) {
            final String desc = (String) rp.getProperty(WorklistRequestedProcedure.StudyDescription);
            if(!StringCheck.isStringBlank(desc)) {
                descriptions.add(desc);
            }
        }
        final String description = StringJoin.collectionJoin(descriptions, ", ");
        if(!StringCheck.isStringBlank(description)) {
            messageBuilder.append("<ExamDesc>" + escapeXml(description) + "</ExamDesc>");
        }
    }

    /**
     * Gathers the modality of every scheduled step, skipping blanks but keeping duplicates, so two
     * CT steps and one MR step give "CT, CT, MR". ExamType is omitted when the joined text is
     * blank.
     */
    private static void addModality(final WorklistOrder worklistOrder, StringBuilder messageBuilder) {
        final List<String> modalities = new ArrayList<String>();
        for(WorklistRequestedProcedure rp: worklistOrder.getRequestedProcedures()) {
            for(WorklistScheduledProcedureStep sps: rp.getScheduledProcedureSteps()) {
                final String modality = (String) sps.getProperty(WorklistScheduledProcedureStep.Modality);
                if(!StringCheck.isStringBlank(modality)) {
                    modalities.add(modality);
                }
            }
        }
        final String modality = StringJoin.collectionJoin(modalities, ", ");
        if(!StringCheck.isStringBlank(modality)) {
            messageBuilder.append("<ExamType>" + escapeXml(modality) + "</ExamType>");
        }
    }

    /**
     * Name parts are written only when a PatientName value exists, and each missing part then
     * becomes an empty element rather than being dropped. The birth date is optional.
     */
    private static void addPatientInformation(final WorklistOrder worklistOrder, StringBuilder messageBuilder, PostFixStripper postFixStripper) {
        final WorklistPatient patient = worklistOrder.getPatient();
        final WorklistPersonName patientName = (WorklistPersonName) patient.getProperty(WorklistPatient.PatientName);

        if (patientName != null) {
            final String firstName = (patientName.getFirstName() == null) ? "" : patientName.getFirstName();
            messageBuilder.append("<PatientFirstName>" + escapeXml(firstName) + "</PatientFirstName>");
            final String lastName = (patientName.getLastName() == null) ? "" : patientName.getLastName();
            messageBuilder.append("<PatientLastName>" + escapeXml(lastName) + "</PatientLastName>");
            final String middleName = (patientName.getMiddleName() == null) ? "" : patientName.getMiddleName();
            messageBuilder.append("<PatientMiddleName>" + escapeXml(middleName) + "</PatientMiddleName>");
        }
        final Date dob = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractDateOfBirth(patient);
        if(dob != null) {
            messageBuilder.append("<PatientDOB>" + dateFormatForDolbey(dob) + "</PatientDOB>");
        }
        // The patient ID is stripped using the order's accession number postfix, not a
        // patient-specific one.
        final String idString = cleanPostFix(postFixStripper, patient.getPatientId(), worklistOrder.getAccessionNumberPostFix());
        DebugUtilities.printTrace("DolbeyDictationSystem: strip patient id '%s' to '%s' ( ZAP post fix is '%s' )",
                patient.getPatientId(),
                idString,
                worklistOrder.getAccessionNumberPostFix());
        DebugManager.getDefault().printTrace("Sending patient ID: " + idString + "to Dolbey");
        messageBuilder.append("<PatientID>" + escapeXml(idString) + "</PatientID>");
    }

    /**
     * Replaces the five XML special characters with their entities, so "a<b & 'c'" becomes "a&lt;b
     * &amp; &apos;c&apos;". String.valueOf turns a null argument into the text null, so this
     * method does not throw on null.
     */
    private static String escapeXml(final String text) {
        final String value = String.valueOf(text);
        final StringBuilder escaped = new StringBuilder(value.length());
        for (final char c : value.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static String dateFormatForDolbey(final Date date) {
        return DOLBEY_DATE_FORMAT.format(date);
    }

    /**
     * Returns a factory that defers the query: each createMessage call looks up the order by
     * accession number alone, without reports, and renders it. If no order is found, createMessage
     * throws IOException instead of returning bytes.
     */
    static MessageFactory createOpenMessageFactory(final WorklistDataService service,
                                                   final WorkflowItemId itemId,
                                                   final PostFixStripper postFixStripper) {
        return new MessageFactory() {
            @Override
            public byte[] createMessage() throws IOException {
                    final WorklistOrder worklistOrder = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(service.getWorklistService(),
                            itemId.getAccessionNumber());
                    if (worklistOrder == null) {
                        throw new IOException("Unable to query order " + itemId);
                    }
                    // Encoded as UTF-8, which is what an XML declaration naming no encoding
                    // implies.
                    return buildOpenOrderMessage(worklistOrder, postFixStripper).getBytes("UTF-8");
                }
        };
    }

    /**
     * Splits a comma-separated value with StringSplit, passing two true flags, and wraps the
     * result with CollectionUtilities.finalList.
     */
    static List<String> splitStringIntoList(String encoded) {
        return CollectionUtilities.finalList(StringSplit.split(encoded, ",", true, true));
    }

    /**
     * Thin wrapper around PostFixStripper.stripPostFix, used for both the accession number and the
     * patient ID.
     */
    static String cleanPostFix(
            PostFixStripper stripper,
            String stringBeingStripped,
            String postFix)
    {
        return stripper.stripPostFix(stringBeingStripped, postFix);
    }

    /**
     * Builds, in order, a launcher from the configured application path and the logged-in user's
     * name, a ManualSynchronizationStrategy over the mediator, and then the system itself with the
     * exchange folder wrapped as a File.
     */
    private static DictationSystemBuilder<DolbeyDictationSystem> createBuilder() {
        return new AbstractDictationSystemBuilder<DolbeyDictationSystem>(DictationSystemEnum.DOLBEY) {
            @Override
            public DolbeyDictationSystem buildDictationSystem(final DictationSystemParameters parameters,
                                     final DictationSystemPreferenceParameters dictationPreferenceParameters)
                throws DictationSystemInitializationException {

                final IntegratedDictationLauncher<DolbeyInitializationException> launcher = new DefaultDolbeyLauncher(
                        dictationPreferenceParameters.getDolbeyApplicationPath(),
                        parameters.getService().getUser().getUsername());

                final ThirdPartyDictationSynchronizationStrategy strategy = new ManualSynchronizationStrategy(
                        parameters.getThirdPartyDictationMediator());

                final DolbeyDictationSystem dolbey = new DolbeyDictationSystem(
                    parameters.getService(),
                    parameters.getErrorList(),
                    parameters.getTracker(),
                    new File(dictationPreferenceParameters.getDolbeyExchangeFolder()),
                    dictationPreferenceParameters.getDolbeyPostFixIdentifiers(),
                    parameters.getHasNextOrderCommand(),
                    parameters.getAudioGuiPreferencesRoot(),
                    parameters.getDictationSystemPreferences(),
                    strategy,
                    launcher,
                    parameters.getSessionIdTracker());
                // The application is launched before the system is returned, so a caller never
                // receives an instance whose launch failed. The launcher's exception stays
                // attached as the cause.
                try {
                    dolbey.startUp();
                } catch (DolbeyInitializationException e) {
                    final String message = "Unable to initialize " +
                            DictationSystemLabels.getLabel(getDictationSystemType());
                    throw new DictationSystemInitializationException(message, e);
                }
                return dolbey;
            }
        };
    }

    /**
     * Runs the configured executable through a CommandLauncher whose arguments are fixed once in
     * the constructor.
     */
    public static class DefaultDolbeyLauncher implements IntegratedDictationLauncher<DolbeyInitializationException> {

        private final String mApplicationFullPath;
        private final CommandLauncher mCommandLauncher;

        public DefaultDolbeyLauncher(String applicationPath, String username) {
            mApplicationFullPath = applicationPath;
            mCommandLauncher = new CommandLauncher(DictationSystemLabels.getLabel(DictationSystemEnum.DOLBEY),
                    mApplicationFullPath);
            // The four backslash-prefixed options are appended in this order, and only the user
            // name differs between instances.
            mCommandLauncher.appendParameters(
                    "\\username:" + username,
                    "\\fac:0",
                    "\\backdoormodeon",
                    "\\PACSovr");
        }

        @Override
        public void launch() throws DolbeyInitializationException {
            // Any exception from the process launch, checked or not, is wrapped with the
            // application path in the message.
            try {
                mCommandLauncher.launch();
            } catch (Exception e) {
                throw new DolbeyInitializationException("Unable to launch Dolbey: " + mApplicationFullPath, e);
            }
        }

        /**
         * Exposes the configured CommandLauncher to subclasses and to the package.
         */
        protected CommandLauncher getCommandLauncher() {
            return mCommandLauncher;
        }

    }
}

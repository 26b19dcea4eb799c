/*
 * Sends a one-line, pipe-delimited description of an order to a configured host and port over a
 * plain TCP socket whenever a dictation is opened, and never transfers audio. openDictationHook
 * hands off to writeMessage, which runs doWriteMessage in the background. doWriteMessage first
 * queries the order through createMessage, has buildMessage and its field helpers format it, and
 * then connects, writes and closes the socket. Any failure is shown in an error dialog and logged.
 * The two static builders read host and port from preferences, reject a blank hostname, and pass
 * through buildSimpleTcpDictationSystem, which attaches a ManualSynchronizationStrategy.
 */
package com.syrobex.rwl.integration;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a simple dictation system connected over TCP/IP to the Worklist. Letter
 * synchronization is handled manually and audio files are not transferred. The caller
 * is required to provide in its constructor the hostname and port to connect to.
 */
public class SimpleTcpDictationSystem extends ThirdPartyDictationSystem {
    /**
     * Created when the class is initialised; it reads the IDS hostname and port from preferences
     * each time it builds a system.
     */
    public static final DictationSystemBuilder<SimpleTcpDictationSystem> IDS_BUILDER =
        createIDSBuilder();

    /**
     * Same as the builder above, but it reads the other hostname and port preference pair and tags
     * the system with the other enum constant.
     */
    public static final DictationSystemBuilder<SimpleTcpDictationSystem> MEDINFORMATIX_BUILDER =
        createMedInformatixBuilder();

    /**
     * Read once in the constructor from the data service's current user and placed at the start of
     * every message this instance sends.
     */
    private final String mUsername;
    private final String mHost;
    private final int mServicePort;

    SimpleTcpDictationSystem(
        DictationSystemEnum dictationSystemType,
        WorklistDataService service,
        WorklistErrorList errorList,
        LocalOrderStateTracker orderStateTracker,
        DictationSystemFactory.HasNextOrder hasNextOrder,
        PreferenceNodeInterface guiPreferenceNode,
        DictationSystemPreferences dictationSystemPreferences,
        ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
        String host,
        int servicePort,
        SessionIdTracker sessionIdTracker
    ) {
        // The finalizer is given a NoAudioTransferManager, so finalizing a dictation here moves no
        // audio.
        super(
            dictationSystemType,
            service,
            errorList,
            orderStateTracker,
            hasNextOrder,
            guiPreferenceNode,
            dictationSystemPreferences,
            new DictationFinalizer(new NoAudioTransferManager(service)),
            synchronizationStrategy,
            sessionIdTracker
        );
        mHost = host;
        mServicePort = servicePort;

        mUsername = getWorklistDataService().getUser().getUsername();
    }

    /**
     * Returns at once because the message is sent asynchronously; a failure to reach the host does
     * not stop the dictation from opening, it only produces the dialog in writeMessage.
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId itemId) {
        writeMessage(
            mUsername,
            DictationSystemLabels.getLabel(getDictationSystemType()),
            mHost,
            mServicePort,
            WorklistOrderUtils.convert(itemId),
            getWorklistDataService()
        );
    }

    /**
     * Looks the order up by accession number without its reports; a null result becomes an
     * IOException, so it reaches the same error dialog as a connection failure.
     */
    private static String createMessage(
        String username,
        WorkflowItemId itemId,
        WorklistDataService service
    ) throws IOException {
        WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(
            service.getWorklistService(), itemId.getAccessionNumber()
        );
        if (order == null) {
            throw new IOException("Unable to query order " + itemId);
        }

        return buildMessage(username, itemId, order);
    }

    /**
     * Builds seven fields joined by '|' and ends the line with CRLF, and the values are appended
     * without escaping. For example, user "u1", accession "A100", modality "CT", name "DOE^JANE",
     * patient "P7", site "S1" and description "Chest" give "u1|A100|CT|DOE^JANE|P7|S1|Chest\r\n".
     */
    static String buildMessage(String username, WorkflowItemId itemId, WorklistOrder order) {
        StringBuilder msg = new StringBuilder();

        msg.append(username).append('|');
        msg.append(itemId.getAccessionNumber()).append('|');
        msg.append(getModality(order)).append('|');
        msg.append(getXcnEncodedPatientName(order)).append('|');
        msg.append(itemId.getPatientId()).append('|');
        msg.append(getSiteCode(order)).append('|');
        msg.append(getDescription(order)).append("\r\n");

        return msg.toString();
    }

    /**
     * Gathers the non-null, distinct study descriptions of all requested procedures and joins them
     * with ", ", so two procedures that share a description contribute it once.
     */
    private static String getDescription(WorklistOrder order) {
        Set<String> distinctDescription = ExtractorUtilities.collectNonNullDistinctValues(
            WorklistRequestedProcedure.StudyDescription,
            order.getRequestedProcedures()
        );
        return StringJoin.collectionJoin(distinctDescription, ", ");
    }

    /**
     * A missing organization code becomes an empty string, so the field still takes its slot
     * between separators.
     */
    private static String getSiteCode(WorklistOrder order) {
        String siteCode = order.getProperty(WorklistOrder.OrganizationCode);
        return siteCode == null ? "" : siteCode;
    }

    /**
     * Formats the name as upper-case LAST^FIRST, adding ^MIDDLE only when the middle name is not
     * blank. For example, "Doe", "Jane" and a blank middle name give "DOE^JANE". A missing patient
     * or name gives an empty field.
     */
    private static String getXcnEncodedPatientName(WorklistOrder order) {
        WorklistPatient patient = order.getProperty(WorklistOrder.Patient);
        if (patient == null) {
            return "";
        }
        WorklistPersonName patientName = patient.getProperty(WorklistPatient.PatientName);
        if (patientName == null) {
            return "";
        }

        StringBuilder encodedName = new StringBuilder();
        encodedName.append(patientName.getLastName().toUpperCase()).append("^");
        encodedName.append(patientName.getFirstName().toUpperCase());
        String middleName = patientName.getMiddleName();
        if (!StringCheck.isStringBlank(middleName)) {
            encodedName.append("^").append(middleName.toUpperCase());
        }

        return encodedName.toString();
    }

    /**
     * Takes the union of the non-null modalities from the scheduled steps of every requested
     * procedure. Procedures with {CT} and {CT, MR} yield CT and MR once each, and the HashSet
     * leaves their order in the joined text undefined.
     */
    private static String getModality(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> procedures = order.getRequestedProcedures();
        Set<String> distinctNonNullModalities = new HashSet<>();

        for (WorklistRequestedProcedure procedure : procedures) {
            Collection<WorklistScheduledProcedureStep> steps =
                procedure.getScheduledProcedureSteps();

            distinctNonNullModalities.addAll(
                ExtractorUtilities.collectNonNullDistinctValues(
                    WorklistScheduledProcedureStep.Modality, steps
                )
            );
        }
        return StringJoin.collectionJoin(distinctNonNullModalities, ", ");
    }

    /**
     * The parameters are final so the anonymous Callable and the exception lambda can capture
     * them; the work runs off the caller's thread.
     */
    private static void writeMessage(
        final String username,
        final String dictationSystemName,
        final String host,
        final int port,
        final WorkflowItemId id,
        final WorklistDataService service
    ) {
        CallableUtilities.executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                doWriteMessage(username, dictationSystemName, host, port, id, service);
                return null;
            }
        }).setInvoker(Invoker.EVENT_THREAD_INVOKER).onException(e -> {
            // The dialog has no parent and a single button. It warns the user that the two systems
            // may now show different orders, because nothing else tells the user the message was
            // lost.
            MultiMonitorOptionDialog.showConfirmDialog(
                null,
                "Could not connect to "
                    + dictationSystemName
                    + " for Accession number "
                    + id.getAccessionNumber()
                    + "\nBefore dictating, make sure MelvaVo and "
                    + dictationSystemName
                    + " are showing the same order.",
                "Connection Problem",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE
            );
            // Logging happens only after the modal dialog is dismissed.
            DebugManager.getDefault().printException(
                "Failed to send message to " + dictationSystemName + ".", e
            );
        });
    }

    /**
     * The order is queried and the message built before any connection is opened, so a failed
     * query never opens a socket. Failures surface as IOException for the async caller.
     */
    static void doWriteMessage(
        String username,
        String dictationSystemName,
        String host,
        int port,
        WorkflowItemId itemId,
        WorklistDataService service
    ) throws IOException {
        String message = createMessage(username, itemId, service);
        DebugManager.getDefault().printTrace("Sending message to " + dictationSystemName + " " + message);

        // Resolving the name with getByName throws UnknownHostException, an IOException, for an
        // unknown host.
        InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);

        DebugManager.getDefault().printTrace("Trying to connect to " + dictationSystemName + " service...");
        // try-with-resources closes the socket even if writing fails.
        try (Socket socket = new Socket(socketAddress.getHostName(), socketAddress.getPort())) {
            DebugManager.getDefault().printTrace(
                "Connected to " + dictationSystemName + " service @" + host + ", port " + port
            );
            // At this point, we are connected and a server is listening
            PrintWriter outStream = new PrintWriter(socket.getOutputStream());
            // println adds the platform line separator after the message's own CRLF. PrintWriter
            // does not throw on write errors, so once connected, a failed write does not reach the
            // exception handler.
            outStream.println(message);
            // Closing flushes the buffered text; without it the message could be lost when the
            // socket closes.
            outStream.close();
        }
    }

    /**
     * Only the hostname is checked; a null or blank value aborts with an initialization exception,
     * while the port is passed on unchecked.
     */
    private static DictationSystemBuilder<SimpleTcpDictationSystem> createIDSBuilder() {
        return new AbstractDictationSystemBuilder<SimpleTcpDictationSystem>(DictationSystemEnum.IDS) {
            @Override
            public SimpleTcpDictationSystem buildDictationSystem(
                DictationSystemFactory.DictationSystemParameters dictationSystemParameters,
                DictationSystemPreferenceParameters dictationSystemPreferenceParameters) throws
                DictationSystemFactory.DictationSystemInitializationException {
                String hostname = dictationSystemPreferenceParameters.getIdsHostname();
                int port = dictationSystemPreferenceParameters.getIdsHostPort();

                if (StringUtils.isBlank(hostname)) {
                    throw new DictationSystemFactory.DictationSystemInitializationException(
                        "IDS hostname not defined"
                    );
                }

                return SimpleTcpDictationSystem.buildSimpleTcpDictationSystem(
                    DictationSystemEnum.IDS, dictationSystemParameters, hostname, port
                );
            }
        };
    }

    /**
     * Mirrors the builder above for the other enum constant, with the same blank-hostname
     * rejection and an unchecked port.
     */
    private static DictationSystemBuilder<SimpleTcpDictationSystem> createMedInformatixBuilder() {
        return new AbstractDictationSystemBuilder<SimpleTcpDictationSystem>(DictationSystemEnum.MEDINFORMATIX) {
            @Override
            public SimpleTcpDictationSystem buildDictationSystem(
                DictationSystemFactory.DictationSystemParameters dictationSystemParameters,
                DictationSystemPreferenceParameters dictationSystemPreferenceParameters) throws
                DictationSystemFactory.DictationSystemInitializationException {
                String hostname = dictationSystemPreferenceParameters.getMedInformatixHostname();
                int port = dictationSystemPreferenceParameters.getMedInformatixHostPort();

                if (StringUtils.isBlank(hostname)) {
                    throw new DictationSystemFactory.DictationSystemInitializationException(
                        "MedInformatix hostname not defined"
                    );
                }

                return SimpleTcpDictationSystem.buildSimpleTcpDictationSystem(
                    DictationSystemEnum.MEDINFORMATIX, dictationSystemParameters, hostname, port
                );
            }
        };
    }

    /**
     * Shared by both builders: it wraps the mediator in a manual synchronization strategy and
     * unpacks the factory parameters into the constructor.
     */
    static SimpleTcpDictationSystem buildSimpleTcpDictationSystem(
        DictationSystemEnum dictationSystemType,
        DictationSystemFactory.DictationSystemParameters dictationSystemParameters,
        String hostname,
        int portNumber
    ) {
        ManualSynchronizationStrategy synchronizationStrategy = new ManualSynchronizationStrategy(
            dictationSystemParameters.getThirdPartyDictationMediator()
        );
        return new SimpleTcpDictationSystem(
            dictationSystemType,
            dictationSystemParameters.getService(),
            dictationSystemParameters.getErrorList(),
            dictationSystemParameters.getTracker(),
            dictationSystemParameters.getHasNextOrderCommand(),
            dictationSystemParameters.getAudioGuiPreferencesRoot(),
            dictationSystemParameters.getDictationSystemPreferences(),
            synchronizationStrategy,
            hostname,
            portNumber,
            dictationSystemParameters.getSessionIdTracker()
        );
    }
}

/*
 * Writes an XML event file for an external RIS each time the user selects or deselects an order.
 * Both handlers check for an accession number, pick a fresh file name in the configured output
 * directory, and pass the ids to EpicXmlWriter. A missing accession number is reported to the
 * user, while a missing path or a failed write is only logged. The control file version, read once
 * in the constructor, chooses between patient-level and study-level event names.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

import java.io.File;

public class EpicEventListener extends OrderSelectionListener {
    public static final String STUDY_OPEN = "StudyOpen";
    public static final String STUDY_CLOSE = "StudyClose";
    public static final String PATIENT_OPEN = "PatientOpen";
    public static final String PATIENT_CLOSE = "PatientClose";

    private final EpicSessionState state;
    private String openEventName;
    private String closeEventName;

    public EpicEventListener(final EpicSessionState state) {
        this.state = state;
        // Version 2 gives PatientOpen and PatientClose; any other value, including the default 1,
        // gives StudyOpen and StudyClose. The names are fixed here, so a changed control file only
        // takes effect in a new listener.
        if (this.state.getControlFileVersion() == 2) {
            this.openEventName = PATIENT_OPEN;
            this.closeEventName = PATIENT_CLOSE;
        } else {
            this.openEventName = STUDY_OPEN;
            this.closeEventName = STUDY_CLOSE;
        }
    }

    @Override
    protected void onOrderSelected(final OrderId orderId) {
        if (!hasAccessionNumber(orderId)) {
            return;
        }

        final File outputFile = createOutputFile(openEventName);
        if (outputFile == null) {
            return;
        }

        try {
            EpicXmlWriter.writeOpenEvent(outputFile, orderId.getAccessionNumber(), orderId.getPatientId(), openEventName);
        } catch (EpicIntegrationException e) {
            // Write failures are logged and not rethrown, so nothing propagates to the caller of
            // the order handler.
            Viewer.Util.Log.logException("Failed to write XML for ArsMetroEpic integration in file: " + outputFile.getPath(),
                    e);
        }
    }

    @Override
    protected void onOrderDeselected(final OrderId orderId) {
        if (!hasAccessionNumber(orderId)) {
            return;
        }

        final File outputFile = createOutputFile(closeEventName);
        if (outputFile == null) {
            return;
        }

        try {
            EpicXmlWriter.writeCloseEvent(outputFile, orderId.getAccessionNumber(), orderId.getPatientId(), closeEventName);
        } catch (EpicIntegrationException e) {
            Viewer.Util.Log.logException("Failed to write XML for ArsMetroEpic integration in file: " + outputFile.getPath(),
                    e);
        }
    }

    private boolean hasAccessionNumber(final OrderId orderId) {
        // The user sees this on each selection or deselection of an order that lacks one.
        if (StringCheck.isStringBlank(orderId.getAccessionNumber())) {
            ErrorReporter.getInstance().reportMessage(this.state.getSession(),
                    "Ars Metro Epic RIS cannot handle studies without accession number.");
            return false;
        }
        return true;
    }

    private File createOutputFile(final String eventName) {
        if (StringCheck.isStringBlank(this.state.getOutputFilePath())) {
            Viewer.Util.Log.error(
                    "Ars Metro Epic output path is empty. Please configure a path or disable the feature. The XML file will not be written.");
            return null;
        }
        File outputPath = new File(this.state.getOutputFilePath());
        if (!outputPath.exists()) {
            Viewer.Util.Log.error("Ars Metro Epic output path " + this.state.getOutputFilePath()
                    + " does not exist. Please configure a path or disable the feature. The XML file will not be written.");
            return null;
        }
        long currentTime = System.currentTimeMillis();

        // Find a file name that doesn't exist yet by incrementing the timestamp.
        File outputFile = null;
        // The name is the EPIC_KEY prefix, event name and millisecond time joined by underscores,
        // plus .xml, e.g. epic_StudyOpen_12345.xml; if that exists, 12346 is tried, and so on.
        // Prefix and suffix match EpicXmlWriter's cleanup filter, which deletes such files once
        // they are older than five minutes.
        do {
            outputFile = new File(state.getOutputFilePath(),
                    EpicSessionState.EPIC_KEY + "_" + eventName + "_" + currentTime + EpicSessionState.XML_EXTENSION);
            ++currentTime;
        } while (outputFile.exists());
        return outputFile;
    }
}

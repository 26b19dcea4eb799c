package com.syrobex.twl.workflow.transcription;

import DateUtilities.DicomAgeString;

import com.google.common.base.Strings;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays some basic information about a patient
 *
 * For a given patient, displays basic demographic information associated with the patient through
 * displayPatient:
 * <ul><li>Patient name</li>
 *     <li>Patient DOB</li>
 *     <li>Patient age (will be calculated for the patient)</li>
 *     <li>Patient sex (a readable gender will be used based on the sex provided)</li>
 *     <li>Patient ID</li></ul>
 */
public class PatientDemographicPanel extends JPanel {
    /**
     * Gaps are in pixels.
     */
    private static final int HGAP_DOBAGESEX_ID = 5;
    private static final int VGAP_BETWEEN_INFO_LINES = 5;
    private static final int HGAP_PERSONICON_INFO = 5;

    /**
     * Icons are loaded once, at 32x32, when the class loads.
     */
    private static final Icon MAN_ICON = DesktopUtilitiesGuiCache.loadImage("man.png", 32, 32);
    private static final Icon WOMAN_ICON = DesktopUtilitiesGuiCache.loadImage("woman.png", 32, 32);
    private static final Icon PERSON_ICON = DesktopUtilitiesGuiCache.loadImage("unknownGender.png", 32, 32);

    /**
     * Sex codes are compared ignoring case. Any other value, including null, gets the neutral icon
     * and an empty sex label.
     */
    private static final String PROPERTY_STRING_MALE = "M";
    private static final String PROPERTY_STRING_FEMALE = "F";

    /**
     * Localized labels are resolved once, when the class loads.
     */
    private static final String LABEL_MALE = WorkflowTranscriptionLocalization.getString(
            "PatientDemographicPanel.Male.Label");
    private static final String LABEL_FEMALE = WorkflowTranscriptionLocalization.getString(
            "PatientDemographicPanel.Female.Label");
    private static final String LABEL_PATIENT_ID = WorkflowTranscriptionLocalization.getString(
            "PatientDemographicPanel.Id.Label");
    private static final String LABEL_PATIENT_DOB = WorkflowTranscriptionLocalization.getString(
            "PatientDemographicPanel.DateOfBirth.Label");

    /**
     * BorderLayout so the patient block can be pinned to NORTH.
     */
    public PatientDemographicPanel() {
        super(new BorderLayout());
    }

    /**
     * Update the display to represent the provided patient
     *
     * The existing content is removed and the patient display is rebuilt.
     */
    public void displayPatient(String patientName, Icon icon, String patientInfo,
            String patientId) {
        // Clearing first keeps repeated calls from stacking panels. A null preferred size makes
        // the size follow the new content.
        removeAll();
        setPreferredSize(null);

        buildPatientPanel(patientName, icon, patientInfo, patientId);

        // Both are needed after changing children: revalidate lays out the new panel and repaint
        // clears what was removed.
        repaint();
        revalidate();
    }

    /**
     * Update the display to represent the provided patient
     *
     * The displayed values are extracted from the worklist item.
     */
    public void displayPatient(TranscriptionistWorklistItem worklistItem, DateTimeFormatter dateTimeFormatter) {
        displayPatient(getPatientName(worklistItem), getPatientSexIcon(worklistItem),
                getPatientDobAgeSex(worklistItem, dateTimeFormatter), getPatientId(worklistItem));
    }

    /**
     * Use the provided information to create the display of the patient for the user
     */
    private void buildPatientPanel(String patientName, Icon patientIcon, String patientDOBAgeSex, String patientId) {
        // Icon on the left, text block in the center, separated by HGAP_PERSONICON_INFO.
        JPanel patientPanel = new JPanel(new BorderLayout(HGAP_PERSONICON_INFO, 0));
        JLabel personLabel = new JLabel(patientIcon);
        patientPanel.add(personLabel, BorderLayout.WEST);

        JPanel namePanel = getPatientNamePanel(patientName);
        JPanel ageDobSexIdPanel = getPatientDobAgeSexIdPanel(patientDOBAgeSex, patientId);

        // Name on the first line; the DOB/age/sex/ID line goes below, VGAP_BETWEEN_INFO_LINES
        // apart.
        JPanel namePlusAgeDobSexIdJPanel = new JPanel(
                new BorderLayout(0, VGAP_BETWEEN_INFO_LINES));
        namePlusAgeDobSexIdJPanel.add(namePanel, BorderLayout.WEST);
        namePlusAgeDobSexIdJPanel.add(ageDobSexIdPanel, BorderLayout.SOUTH);
        patientPanel.add(namePlusAgeDobSexIdJPanel, BorderLayout.CENTER);

        add(patientPanel, BorderLayout.NORTH);
    }

    /**
     * Build the panel to house the patients name
     */
    private JPanel getPatientNamePanel(String patientName) {
        return KeyValuePanelFactory.buildTitlePanel(patientName);
    }

    /**
     * Build the panel to house the information related to DOB, age, sex and id
     */
    private JPanel getPatientDobAgeSexIdPanel(String patientDOBAgeSex, String patientId) {
        JPanel dobAgeSexIdPanel = new JPanel(new BorderLayout(HGAP_DOBAGESEX_ID, 0));
        // Build a panel that will display the DOB, Age, and Sex as a single unit
        JPanel dobAgeSexPanel = getDobAgeSexPanel(patientDOBAgeSex);

        // Build the panel that will display the patient's id
        JPanel idPanel = getPatientIdPanel(patientId);

        // Add the DOB/Age/Sex and Id panels to their place in the panel
        dobAgeSexIdPanel.add(dobAgeSexPanel, BorderLayout.WEST);
        // The ID sits to the right of the DOB/age/sex group.
        dobAgeSexIdPanel.add(idPanel, BorderLayout.EAST);

        return dobAgeSexIdPanel;
    }

    /**
     * Build the panel to show the patient's id
     */
    private JPanel getPatientIdPanel(String patientId) {
        return KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_ID, patientId, false);
    }

    /**
     * Build the panel to represent the DOB, Age, and Sex (as one unit)
     */
    private JPanel getDobAgeSexPanel(String patientDOBAgeSex) {
        JPanel dobAgeSexPanel = new JPanel(new BorderLayout());

        // Build the key panel of DOB, and store it in the west portion of the combined panel
        JPanel dob = KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_DOB, "", false);
        // The key panel is built with an empty value, so it shows only the DOB caption. The real
        // value is the label added next.
        dobAgeSexPanel.add(dob, BorderLayout.WEST);

        // Value label showing the DOB, age and sex
        JLabel spacerLabel = new JLabel();
        // Uses the value colour so this label matches values built by KeyValuePanelFactory.
        spacerLabel.setForeground(KeyValuePanelFactory.DEFAULT_METADATA_VALUE_SCHEME.getForegroundColor());
        // The text may be HTML or empty; when it is empty only the DOB caption shows.
        spacerLabel.setText(patientDOBAgeSex);
        dobAgeSexPanel.add(spacerLabel, BorderLayout.CENTER);

        return dobAgeSexPanel;
    }

    //
    // Data extraction from the worklist item
    //

    private Icon getPatientSexIcon(TranscriptionistWorklistItem worklistItem) {
        String gender = TranscriptionistWorklistItemUtils.extractPatientSex(worklistItem);
        if (PROPERTY_STRING_FEMALE.equalsIgnoreCase(gender)) {
            return WOMAN_ICON;
        } else if (PROPERTY_STRING_MALE.equalsIgnoreCase(gender)) {
            return MAN_ICON;
        } else {
            return PERSON_ICON;
        }
    }

    /**
     * Get the patient's age in DICOM format
     */
    private static String getPatientAge(TranscriptionistWorklistItem worklistItem) {
        // A null age gives an empty string. The DOB line then shows empty bold parentheses.
        DicomAgeString age = TranscriptionistWorklistItemUtils.computeAgeInDicomFormat(worklistItem);
        if (age == null) {
            return "";
        } else {
            return age.toString();
        }
    }

    /**
     * Get the patient's name
     */
    private static String getPatientName(TranscriptionistWorklistItem worklistItem) {
        // This is the com.syrobex.twl.util helper, not the imported datamodels class of the same
        // name, hence the full name.
        String patientName = com.syrobex.twl.util.TranscriptionistWorklistItemUtils.extractPatientName(worklistItem);

        // Fall back to a placeholder label when the name is missing
        if (patientName == null) {
            patientName = WorkflowTranscriptionLocalization.getString(
                    "PatientDemographicPanel.UnknownPatient.Label");
        }

        return patientName;
    }

    /**
     * Get a string representing the patient's date of birth, age, and sex
     */
    private static String getPatientDobAgeSex(TranscriptionistWorklistItem worklistItem, DateTimeFormatter formatter) {
        Date patientDOB = TranscriptionistWorklistItemUtils.extractPatientDateOfBirth(worklistItem);
        String patientSex = TranscriptionistWorklistItemUtils.extractPatientSex(worklistItem);

        String readableSex = getReadablePatientSex(patientSex);

        // Without a DOB the whole line is blank, even when age or sex is known.
        if (patientDOB == null) {
            return "";
        } else {
            // HTML so the age can be bold inside one JLabel. Example with a DICOM age of 045Y and
            // a male patient: "<html>{formatted DOB} (<b>045Y</b>) {Male label}</html>".
            return "<html>" + formatter.formatDate(patientDOB) + " (<b>"
                    + getPatientAge(worklistItem) + "</b>) " + readableSex + "</html>";
        }
    }

    /**
     * Unrecognized or null sex gives "", which leaves a trailing space after the closing
     * parenthesis.
     */
    private static String getReadablePatientSex(String patientSex) {
        if (PROPERTY_STRING_MALE.equalsIgnoreCase(patientSex)) {
            return LABEL_MALE;
        } else if (PROPERTY_STRING_FEMALE.equalsIgnoreCase(patientSex)) {
            return LABEL_FEMALE;
        } else {
            return "";
        }
    }

    /**
     * Get the patient's id
     */
    private static String getPatientId(TranscriptionistWorklistItem worklistItem) {
        // The ID comes from the first order only. A missing PatientId property shows as an empty
        // string.
        TranscriptionistOrderMetadata orderMetadata = TranscriptionistWorklistItemUtils.getFirstOrderMetadata(
                worklistItem);

        return Strings.nullToEmpty(
                (String) orderMetadata.getProperty(TranscriptionistOrderMetadata.PatientId));
    }

}

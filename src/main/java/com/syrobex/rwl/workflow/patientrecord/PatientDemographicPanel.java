/*
 * Builds and rebuilds a small grid showing a patient name line, date of birth and patient id, with
 * an extension area filled by a PatientRecordPanelExtender. Every display call clears the panel
 * and lays it out again, so calls can repeat freely. One form takes only an id and shows "..." for
 * the name and birth date. The other derives each value from a WorklistOrder and can substitute
 * de-identified or "anonymized" text.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DateUtilities.DicomAgeString;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Not a component itself; owners add getComponent(), which stays the same instance across
 * redisplays.
 */
public class PatientDemographicPanel {

    private static final String LABEL_PATIENT_ID =
            PatientRecordLocalization.getString("PatientDemographicPanel.PID.Label");
    private static final String LABEL_PATIENT_DOB =
            PatientRecordLocalization.getString("PatientDemographicPanel.DOB.Label");

    private final boolean mPatientAgeQuerySupported;
    private final PatientRecordPanelExtender mPatientRecordPanelExtender;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * A transparent GridBagLayout panel, created once and refilled by each display call.
     */
    private final JComponent mComponent;

    public PatientDemographicPanel(boolean patientAgeQuerySupported,
            PatientRecordPanelExtender patientRecordPanelExtender, DateTimeFormatter dateTimeFormatter) {
        mPatientAgeQuerySupported = patientAgeQuerySupported;
        mPatientRecordPanelExtender = patientRecordPanelExtender;
        mDateTimeFormatter = dateTimeFormatter;
        mComponent = createPanel();
    }

    private static JComponent createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    public JComponent getComponent() {
        return mComponent;
    }

    public void displayPatientId(String patientId, boolean preferDeIdentifiedPatientInfo) {
        // With no order available, the extender receives Optional.empty.
        displayPatient("...", "...", patientId, Optional.empty(), preferDeIdentifiedPatientInfo);
    }

    public void displayPatient(WorklistOrder worklistOrder, boolean preferDeIdentifiedPatientInfo) {
        displayPatient(getPatientName(worklistOrder, mPatientAgeQuerySupported, preferDeIdentifiedPatientInfo),
                getPatientDateOfBirth(worklistOrder, preferDeIdentifiedPatientInfo),
                getPatientId(worklistOrder, preferDeIdentifiedPatientInfo),
                Optional.of(worklistOrder), preferDeIdentifiedPatientInfo);
    }

    private void displayPatient(String patientName, String patientDob, String patientId, final Optional<WorklistOrder> ordersRef,
            boolean preferDeIdentifiedPatientInfo) {

        // Old rows are removed before rebuilding so they do not pile up. Clearing the preferred
        // size lets the layout size the panel from its new children.
        mComponent.removeAll();
        mComponent.setPreferredSize(null);

        buildPatientPanel(patientName, patientDob, patientId, ordersRef, preferDeIdentifiedPatientInfo);

        // The panel is repainted and revalidated so the new children are laid out and drawn.
        mComponent.repaint();
        mComponent.revalidate();

    }

    private void buildPatientPanel(String patientName, String patientDob, String patientId,
            final Optional<WorklistOrder> ordersRef, boolean preferDeIdentifiedPatientInfo) {

        // The name sits in row 0 and the birth date in row 1. The id and the extension area share
        // row 2, in columns 0 and 1.
        GridBagBuilder gbb = new GridBagBuilder().setSize(2, 1).setAnchor(GridBagConstraints.LINE_START);

        JComponent titlePanel = KeyValuePanelFactory.buildTitlePanel(patientName);
        mComponent.add(titlePanel, gbb.setLocation(0, 0).setInsets(0, 0, 5, 0).getConstraints());

        JComponent keyValuePanel = KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_DOB, patientDob, false);
        mComponent.add(keyValuePanel, gbb.setLocation(0, 1).setInsets(0, 0, 5, 0).getConstraints());

        keyValuePanel = KeyValuePanelFactory.buildKeyValuePanel(LABEL_PATIENT_ID, patientId, false);
        mComponent.add(keyValuePanel, gbb.setLocation(0, 2).setSize(1, 1).getConstraints());

        JPanel extensionPanel = new JPanel(new GridBagLayout());
        mComponent.add(extensionPanel, gbb.setLocation(1, 2).setInsets(0, 20, 0, 0).getConstraints());
        DisplayContainer displayContainer = createDisplayContainer(extensionPanel);
        // The extender receives the order, or an empty Optional, plus a callback; each component
        // it passes in is appended to the extension panel.
        mPatientRecordPanelExtender.extendPatientDemographicsDisplay(
                ordersRef, featureComponent -> displayContainer.addComponent(featureComponent), preferDeIdentifiedPatientInfo);


        // Glue in row 3 with weights 1.0 takes the spare space, keeping the rows above packed at
        // the top left.
        mComponent.add(Box.createGlue(), gbb.setLocation(1, 3).setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .setAnchor(GridBagConstraints.NORTH).getConstraints());

    }

    private static String getPatientAgeAndSex(WorklistOrder worklistOrder, boolean patientAgeQuerySupported) {
        String sex = null;
        WorklistPatient patient = worklistOrder.getPatient();
        if (patient != null) {
            sex = extractSex(patient);
        }

        String age = extractPatientAge(worklistOrder, patientAgeQuerySupported);

        // Worked cases: an empty age with sex M gives " (  M ) ", while age text X with a null sex
        // gives " ( X ) ".
        return " ( " + age + ((sex != null) ? " " + sex : "") + " ) ";
    }

    private static String extractSex(WorklistPatient patient) {
        return patient.getProperty(WorklistPatient.PatientSex);
    }

    private static String extractPatientAge(WorklistOrder worklistOrder, boolean worklistQuerySupportsAgeExtraction) {
        // A null age becomes an empty string, so the suffix never contains the text "null".
        DicomAgeString age = new PatientAgeExtractor(worklistQuerySupportsAgeExtraction).extractValue(worklistOrder);
        if (age == null) {
            return "";
        } else {
            return age.toString();

        }
    }

    private static String getPatientName(WorklistOrder worklistOrder, boolean worklistQuerySupportsAgeExtraction,
            boolean preferDeIdentifiedPatientInfo) {
        // The de-identified path skips the raw name and the age/sex suffix. Its title comes
        // entirely from DeIdentificationUtils, which is given suppliers for name, sex and age plus
        // an empty fourth value.
        if (preferDeIdentifiedPatientInfo) {
            return getDeIdentifiedPatientName(worklistOrder, worklistQuerySupportsAgeExtraction);
        }

        return getPatientName(worklistOrder) + getPatientAgeAndSex(worklistOrder, worklistQuerySupportsAgeExtraction);
    }

    private static String getDeIdentifiedPatientName(WorklistOrder worklistOrder,
            boolean worklistQuerySupportsAgeExtraction) {
        return DeIdentificationUtils.deIdentify(true,
                () -> WorklistOrderUtils.extractPatientFullName(worklistOrder),
                () -> WorklistOrderUtils.extractPatientSex(worklistOrder),
                () -> extractPatientAge(worklistOrder, worklistQuerySupportsAgeExtraction),
                () -> ""
                );
    }

    private static String getPatientName(WorklistOrder worklistOrder) {
        String value = new PatientNameExtractor().extractValue(worklistOrder);
        // An order without an extractable name shows the localized unknown-patient text.
        return value == null ? (PatientRecordLocalization.getString("PatientDemographicPanel.UnknownPatient.Name")) : value;
    }

    private String getPatientDateOfBirth(WorklistOrder worklistOrder, boolean preferDeIdentifiedPatientInfo) {
        if (preferDeIdentifiedPatientInfo) {
            // In de-identified mode the birth date and the id both become the literal, unlocalized
            // text "anonymized".
            return "anonymized";
        }

        // The cast assumes the extractor returns a Date for the birth-date property.
        Date dob = (Date) new PatientDobComparableExtractor().extractValue(worklistOrder);
        return mDateTimeFormatter.formatDate(dob);
    }

    private static String getPatientId(WorklistOrder worklistOrder, boolean preferDeIdentifiedPatientInfo) {
        if (preferDeIdentifiedPatientInfo) {
            return "anonymized";
        }

        String value = (String) new PatientPropertyComparableExtractor(WorklistPatient.PatientId).extractValue(worklistOrder);
        // A missing id shows as an empty value rather than null.
        return (value == null) ? "" : value;
    }

    private static DisplayContainer createDisplayContainer(JComponent owner) {
        // Each added component goes to the next free column of row 0 with weight 1.0, so
        // extensions line up left to right and share the width.
        return featureComponent -> owner.add(featureComponent,
                new GridBagBuilder().setLocation(GridBagConstraints.RELATIVE, 0).setFill(
                        GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    }
}

/*
 * Shows one row of patient demographics for a worklist order: the name as a title, then age with
 * sex, date of birth, patient id, and any components that the PreviewPanelExtender adds. Each
 * displayPatient call rebuilds the row from scratch, and a null order leaves the panel empty.
 * updateUI reapplies the theme border whenever the look and feel is refreshed.
 */
package com.syrobex.rwl.todo.previewpanel;

import DateUtilities.DicomAgeString;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PatientDemographicPanel extends JPanel {
    /**
     * The panel itself formats dates with mDateTimeFormatter, not with this format.
     */
    @Deprecated
    public static final SimpleDateFormat DOB_FORMAT =
        new SimpleDateFormat(RadWorklistToDoLocalization.getString("PatientDemographicPanel.DateOfBirth.Format"));

    /**
     * Passed to PatientAgeExtractor each time the age is extracted.
     */
    private final boolean mPatientAgeQuerySupported;
    private final PreviewPanelExtender mPreviewPanelExtender;
    private final DateTimeFormatter mDateTimeFormatter;

    public PatientDemographicPanel(boolean patientAgeQuerySupported, PreviewPanelExtender previewPanelExtender,
        DateTimeFormatter dateTimeFormatter) {
        super();

        mPatientAgeQuerySupported = patientAgeQuerySupported;
        mPreviewPanelExtender = previewPanelExtender;
        mDateTimeFormatter = dateTimeFormatter;

        setLayout(new GridBagLayout());
        // Called again after the fields are set so the theme border is applied once construction
        // is complete.
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        setBorder(BorderFactory.createLineBorder(SyrobexTheme.getWorklistAreaBorderColor()));
    }

    /**
     * removeAll comes first so repeated calls replace the old row instead of adding to it. The
     * null branch still revalidates and repaints so the cleared panel is drawn.
     */
    public void displayPatient(WorklistOrder worklistOrder) { // SUPPRESS CheckMethodMembers
        removeAll();
        if (worklistOrder == null) {
            revalidate();
            repaint();
            return;
        }

        // A single west-anchored cell with horizontal weight 1 and no fill keeps the patient row
        // pinned to the left edge.
        GridBagBuilder gbb = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST)
            .setInsets(1, 2, 2, 0).setFill(GridBagConstraints.NONE, 1, 0);

        add(buildPatientPanel(worklistOrder), gbb.setLocation(0, 0).getConstraints());
        repaint();
        revalidate();
    }

    /**
     * Lays out the fields in one row at columns 0 to 4, in this order: name, age and sex, date of
     * birth, patient id, extensions.
     */
    private JPanel buildPatientPanel(WorklistOrder worklistOrder) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagBuilder gbb = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.NONE, 1, 0);

        String patientName = new PatientNameExtractor().extractValue(worklistOrder);
        if (patientName == null) {
            // With no extractable name, a localized placeholder title is shown instead of an empty
            // one.
            patientName = RadWorklistToDoLocalization.getString("PatientDemographicPanel.UnknownPatient.Name.Label");
        }
        panel.add(KeyValuePanelFactory.buildTitlePanel(patientName), gbb.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());

        String patientSex = null;
        WorklistPatient patient = worklistOrder.getPatient();
        if (patient != null) {
            patientSex = (String)patient.getProperty(WorklistPatient.PatientSex);
        }

        // Sex is shown only inside this age panel, so a missing age hides both. Example: an age
        // with sex "F" shows as " ( <age> F ) ", and a null sex drops the " F".
        DicomAgeString age = new PatientAgeExtractor(mPatientAgeQuerySupported).extractValue(worklistOrder);
        if (age != null) {
            final JComponent ageKeyValuePanel = KeyValuePanelFactory.buildKeyValuePanel(null, " ( " + age
                + ((patientSex != null) ? " " + patientSex : "") + " ) ", false);
            panel.add(ageKeyValuePanel, gbb.setLocation(1, 0).setInsets(2, 0, 0, 10).getConstraints());
        }

        Date dob = (Date)new PatientDobComparableExtractor().extractValue(worklistOrder);
        // The date-of-birth field is always added, even when the extracted date is null.
        final String dobString = mDateTimeFormatter.formatDate(dob);

        final JComponent dobKeyValuePanel =
            KeyValuePanelFactory.buildKeyValuePanel(
                RadWorklistToDoLocalization.getString("PatientDemographicPanel.DateOfBirth.Label"), dobString, false);
        panel.add(dobKeyValuePanel, gbb.setLocation(2, 0).setInsets(2, 0, 0, 10).getConstraints());

        // A missing patient id is replaced by an empty string so the labelled field still appears.
        String patientID = (String)new PatientPropertyComparableExtractor(WorklistPatient.PatientId).extractValue(worklistOrder);
        if (patientID == null) {
            patientID = "";
        }
        final JComponent patientKeyValuePanel =
            KeyValuePanelFactory.buildKeyValuePanel(
                RadWorklistToDoLocalization.getString("PatientDemographicPanel.PatientID.Label"), patientID, false);
        panel.add(patientKeyValuePanel, gbb.setLocation(3, 0).setInsets(2, 0, 0, 10).getConstraints());

        // Extension components go into a separate GridBagLayout panel in column 4, so anything the
        // extender adds stays after the fixed fields.
        JPanel extensionPanel = new JPanel(new GridBagLayout());
        DisplayContainer displayContainer = createDisplayContainer(extensionPanel);
        mPreviewPanelExtender.extendPatientDemographicsDisplay(Optional.of(worklistOrder), displayContainer);
        panel.add(extensionPanel, gbb.setLocation(4, 0).setInsets(2, 0, 0, 10).getConstraints());

        return panel;
    }

    /**
     * Each component passed to the returned container gets fresh constraints, so settings from one
     * component do not carry over to the next.
     */
    private static DisplayContainer createDisplayContainer(JComponent container) {
        return displayed -> {
            // A relative gridx places each added component
            // after the previous one in row 0.
            GridBagBuilder gbb = new GridBagBuilder()
                    .setLocation(GridBagConstraints.RELATIVE, 0)
                    .setFill(GridBagConstraints.BOTH, 1, 1);
            container.add(displayed, gbb.getConstraints());
        };
    }
}

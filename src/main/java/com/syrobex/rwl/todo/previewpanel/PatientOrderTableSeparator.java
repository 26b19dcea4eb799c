/*
 * Builds the header panel shown above one patient's orders. It shows the name with sex, date of
 * birth with age, patient ID, the patient's distinct organization codes, the match confidence as a
 * whole percentage, and a toggle that marks the patient as relevant. The constructor reads
 * everything from a PatientOrderTableSeparatorModel and turns each value into display text,
 * replacing name, birth date, age and ID when de-identifying. It then assembles a three-column
 * GridBag panel once, which getComponent hands back. The toggle's selected state is not kept in
 * the button but read and written through SamePatientAction, which forwards to the model's
 * relevance calls.
 */
package com.syrobex.rwl.todo.previewpanel;

import DateUtilities.DicomAgeString;

import GuiUtilities.Image.RenderingUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Provides separator panel to be displayed on top of orders of specific patient
 */
public class PatientOrderTableSeparator implements MultiTableSeparator {
    /**
     * These check box images are rendered once, when the class loads, and shared by every
     * separator's toggle button.
     */
    private static final ImageIcon CHECKBOX_ON_ICON = createChechIcon(true);
    private static final ImageIcon CHECKBOX_OFF_ICON = createChechIcon(false);
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Package-visible so SamePatientAction can reach setRelevant and isRelevant on the model.
     */
    final PatientOrderTableSeparatorModel mModel;

    private final JComponent mComponent;

    public PatientOrderTableSeparator(final PatientOrderTableSeparatorModel model, final boolean deIdentifyMode,
            final DateTimeFormatter dateTimeFormatter) {
        // Both fields are assigned before anything else: getDoB needs the formatter, and buildGui
        // reads mModel and hands this separator to the toggle's action.
        mModel = model;
        mDateTimeFormatter = dateTimeFormatter;

        WorklistPatient patient = model.getPatient();
        WorklistPersonName patientName = patient.getProperty(WorklistPatient.PatientName);
        Object patientSex = patient.getProperty(WorklistPatient.PatientSex);
        // The age is computed from the patient together with the model's active order. The same
        // value feeds both the name text and the age text.
        DicomAgeString age = WorklistOrderUtils.computeAgeInDicomFormat(patient, model.getActiveOrder());

        String capitalizedPatientName = getPatientName(patientName, patientSex, age, deIdentifyMode);
        String dateOfBirthString = getDoB(patient, deIdentifyMode);
        String patientAgeString = getAgeString(age, deIdentifyMode);
        String idAnon = getPatientId(patient.getPatientId(), deIdentifyMode);
        String organizationCodes = extractOrgCodes(model.getPatientOrderList());

        mComponent = buildGui(capitalizedPatientName, dateOfBirthString, patientAgeString, idAnon, organizationCodes,
                deIdentifyMode);
    }

    private JPanel buildGui(final String capitalizedPatientName, final String dateOfBirthString,
            final String patientAgeString, final String idAnon, final String orgCodes, final boolean deIdentifyMode) {
        // Returns one fixed HTML string whatever the mouse position, so the whole header shares a
        // single tooltip.
        JPanel panel = new JPanel() {
            @Override
            public String getToolTipText() { // show tooltip bellow the component
                return "<html><br><br><br><br><br><br><img src=\"rwl://tooltip/close\" width=20 height=20></img></html>";
            }
        };
        panel.setLayout(new GridBagLayout());
        JPanel firstCloumn = createFirstColumn(capitalizedPatientName, dateOfBirthString, patientAgeString);
        JPanel secondColumn = createSecondColumn(idAnon, orgCodes);
        JPanel thirdColumn = createThirdColumn(mModel.getConfidenceLevel(), deIdentifyMode);

        final GridBagBuilder gridBagBuilder = new GridBagBuilder();

        // The columns sit on grid row 0 at x 0, 1 and 3. The glue at x 2 has weight 1.0, so all
        // spare width lands there; this pushes the third column to the right edge while the first
        // two stay left.
        panel.add(firstCloumn, gridBagBuilder.setLocation(0, 0).setInsets(0, 2, 0, 5)
                .setAnchor(GridBagConstraints.WEST).getConstraints());
        // add strut below the first column to give it a minimum width
        panel.add(Box.createHorizontalStrut(200),
                gridBagBuilder.setLocation(0, 100).setAnchor(GridBagConstraints.WEST).getConstraints());

        panel.add(secondColumn,
                gridBagBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        panel.add(Box.createHorizontalGlue(),
                gridBagBuilder.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(thirdColumn, gridBagBuilder.setLocation(3, 0).setInsets(0, 5, 0, 5).setAnchor(GridBagConstraints.EAST)
                .getConstraints());
        return panel;
    }

    private static String getPatientName(final WorklistPersonName patientName, final Object patientSex,
            final DicomAgeString patientAgeString, final boolean deIdentify) {
        // A missing name falls back to a localized unknown-patient text; otherwise the name is
        // title-cased. A missing sex adds nothing, while a sex value F adds " (F) ", with a space
        // on each side, after the name.
        String patientNameString = (patientName == null)
                ? RadWorklistToDoLocalization
                        .getString("PatientOrderTableSeparator.UnknownPatient.Name")
                : ExtractorUtilities.toTitleCase(patientName);
        String sexString = patientSex == null ? "" //$NON-NLS-1$
                : " (" + patientSex + ") "; //$NON-NLS-1$ //$NON-NLS-2$

        // The flag and four suppliers (name with sex, sex alone, age, empty text) go to
        // DeIdentificationUtils.deIdentify. Being lambdas, none of them is evaluated unless that
        // call invokes it.
        return DeIdentificationUtils.deIdentify(deIdentify,
                () -> patientNameString + sexString,
                () -> patientSex.toString(),
                () -> patientAgeString.toString(),
                () -> ""); //$NON-NLS-1$
    }

    private static String getPatientId(final String patientId, final boolean deIdentify) {
        // In de-identify mode the real ID is replaced by the fixed word anonymized; otherwise it
        // is shown as given.
        return deIdentify ? "anonymized" : patientId;
    }

    private String getDoB(final WorklistPatient patient, final boolean deIdentify) {
        // De-identify mode returns the fixed word before any date lookup. Otherwise a missing
        // birth date shows a localized unknown text, and a present one is formatted with the
        // injected formatter.
        if (deIdentify) {
            return "anonymized";
        } else {
            Date dateOfBirth = WorklistOrderUtils.extractDateOfBirth(patient);
            return dateOfBirth == null
                    ? RadWorklistToDoLocalization.getString("PatientOrderTableSeparator.UnknownDateOfBirth.Message")
                    : mDateTimeFormatter.formatDate(dateOfBirth);
        }

    }

    private static String getAgeString(final DicomAgeString patientAgeString, final boolean deIdentify) {
        // Empty when there is no age or when de-identifying. Otherwise the age goes in
        // parentheses, so an age printing as 045Y becomes (045Y).
        return patientAgeString == null || deIdentify ? "" // $NON-NLS-1$
                : "(" + patientAgeString.toString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public JComponent getComponent() {
        return mComponent;
    }

    private static JPanel createFirstColumn(final String patientName, final String dateOfBirthString,
            final String patientAgeString) {
        // The name title sits on row 0 and the birth-date line on row 1, both anchored top-left.
        // The glue at x 100 has weight 1.0 and takes the spare width, so the text stays left.
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();
        JPanel columnPanel = new PatientOrderTableSeparator.ColummPanel();
        columnPanel.add(KeyValuePanelFactory.buildTitlePanel(patientName),
                gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
                        .getConstraints());
        // The value joins date and age with one space, giving a formatted date followed by (045Y).
        // When de-identifying it becomes anonymized plus a trailing space, since the age text is
        // then empty.
        columnPanel.add(// $NON-NLS-2$
                KeyValuePanelFactory
                        .buildKeyValuePanel(
                                RadWorklistToDoLocalization.getString("PatientOrderTableSeparator.DateOfBirth.Label"), // $NON-NLS-1$
                                dateOfBirthString + " " + patientAgeString, false), //$NON-NLS-1$
                gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        columnPanel.add(Box.createHorizontalGlue(),
                gridBagBuilder.setLocation(100, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return columnPanel;
    }

    private static JPanel createSecondColumn(final String idAnon, final String orgCodes) {
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();
        // Uses the same layout as the first column: patient ID on row 0, comma-separated
        // organization codes on row 1, and glue at x 100 absorbing spare width.
        JPanel columnPanel = new PatientOrderTableSeparator.ColummPanel();
        columnPanel.add(// $NON-NLS-2$
                KeyValuePanelFactory.buildKeyValuePanel(
                        RadWorklistToDoLocalization.getString("PatientOrderTableSeparator.PatientID.Label"), idAnon, // $NON-NLS-1$
                        false),
                gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        columnPanel.add(// $NON-NLS-2$
                KeyValuePanelFactory.buildKeyValuePanel(
                        RadWorklistToDoLocalization.getString("PatientOrderTableSeparator.Organization.Label"), orgCodes, // $NON-NLS-1$
                        false),
                gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        columnPanel.add(Box.createHorizontalGlue(),
                gridBagBuilder.setLocation(100, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        return columnPanel;
    }

    private JPanel createThirdColumn(final Double confidenceLevel, final boolean deIdentify) {
        final GridBagBuilder gridBagBuilder = new GridBagBuilder();
        JPanel columnPanel = new PatientOrderTableSeparator.ColummPanel();
        // The %.0f format drops the fraction, so a confidence of 87.6 shows as 88%. The model
        // replaces a missing level with 0.0, which shows as 0%.
        String confidenceLevelString = new PrintfFormat("%.0f")// $NON-NLS-1$
                .sprintf(confidenceLevel) + "%"; //$NON-NLS-1$
        columnPanel.add(new JLabel(confidenceLevelString),
                gridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());
        columnPanel.add(createSamePatientButton(deIdentify),
                gridBagBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHEAST)
                        .setInsets(2, 0, 2, 0).getConstraints());

        return columnPanel;
    }

    private JToggleButton createSamePatientButton(final boolean deIdentify) {
        // Passing the action makes the button take its caption and tooltip from it, read its
        // starting selection through the action's SELECTED_KEY value, and write each toggle back
        // through putValue with that key.
        JToggleButton samePatientButton = new JToggleButton(createSamePatientAction());
        // plain UI that shows only the check box icons
        samePatientButton.setUI(new BasicToggleButtonUI() {
            @Override
            protected void paintText(final Graphics g, final AbstractButton b, final Rectangle textRect,
                    final String text) {
                // prevent text painting
            }
        });
        // The unselected and selected icons are the pre-rendered check box images, so the toggle
        // looks like a check box.
        samePatientButton.setIcon(CHECKBOX_OFF_ICON);
        samePatientButton.setSelectedIcon(CHECKBOX_ON_ICON);
        samePatientButton.setFocusPainted(false);
        // In de-identify mode the toggle is hidden, so relevance cannot be changed from this
        // header.
        samePatientButton.setVisible(!deIdentify);

        return samePatientButton;
    }

    private AbstractAction createSamePatientAction() {
        return new SamePatientAction(this, // $NON-NLS-1$
                RadWorklistToDoLocalization.getString("PatientOrderTableSeparator.SamePatient.Button.Name"));
    }

    private static ImageIcon createChechIcon(final boolean checked) {
        // A JCheckBox is set to the requested state and rendered off screen at its preferred size,
        // and the image is wrapped as an icon. The box is non-opaque so it does not paint its own
        // background.
        JCheckBox checBox = new JCheckBox();
        checBox.setSelected(checked);
        checBox.setOpaque(false);
        return new ImageIcon(
                RenderingUtilities.renderOffScreen(checBox, checBox.getPreferredSize().width,
                        checBox.getPreferredSize().height));
    }

    @SuppressWarnings("serial")
    static class ColummPanel extends JPanel {

        /**
         * Each call derives a small font from whatever the superclass returns at that moment,
         * instead of storing one.
         */
        @Override
        public Font getFont() {
            return RenderingUtilities.getSmallFont(super.getFont());
        }
    }

    private static String extractOrgCodes(final List<WorklistOrder> patientOrderList) {
        // use TreeSet to sort order codes and remove duplicates
        Set<String> orderCodes = new TreeSet<>();
        // Orders with a blank organization code are skipped, and the TreeSet drops repeats and
        // sorts the rest. For example, codes B, A, B and a blank one give "A, B".
        patientOrderList.forEach((final WorklistOrder order) -> {
            String orderCode = order.getProperty(WorklistOrder.OrganizationCode);
            if (!StringCheck.isStringBlank(orderCode)) {
                orderCodes.add(orderCode);
            }
        });
        return StringJoin.collectionJoin(orderCodes, ", "); //$NON-NLS-1$
    }
}

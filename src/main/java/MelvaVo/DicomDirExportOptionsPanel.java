/*
 * Builds a two-column grid of export check boxes. The left column holds the report box, an
 * optional info label and three boxes that depend on the report box; the right column holds the
 * MelvaVo and anonymization boxes. Initial selections are read once from the options, and the
 * getters expose the final state to the caller. refreshDependents lets the three dependent boxes
 * be used only while the report box is selected and enabled. onAnonymizeToggled clears and locks
 * the report side whenever anonymization is turned on. Both handlers write to box fields directly,
 * so those boxes must exist before either handler runs.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.viewer.anonymization.AnonymizationStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The Panel for choosing export options.
 */
class DicomDirExportOptionsPanel extends JPanel {

    private static final String ANONYMIZATION_LABEL = AnonymizationStrings.getString("AnonymizationFeature.Export.Label");
    private static final String INCLUDE_SYROBEX_LABEL = ExportMessages.getMessage("DicomDirExportOptionsPanel.IncludeMelvavo.CheckBox.Label");
    private static final String INCLUDE_REPORT_LABEL = ExportMessages.getMessage("DicomDirExportOptionsPanel.IncludeReport.CheckBox.Label");
    private static final String INCLUDE_HISTORY_LABEL = ExportMessages.getMessage("DicomDirExportOptionsPanel.IncludeClinicalHistory.CheckBox.Label");
    private static final String INCLUDE_IMPRESSIONS_LABEL = ExportMessages.getMessage("DicomDirExportOptionsPanel.IncludeImpressions.CheckBox.Label");
    private static final String INCLUDE_KEY_IMAGES_LABEL = ExportMessages.getMessage("DicomDirExportOptionsPanel.IncludeKeyImages.CheckBox.Label");

    /**
     * Theme color for the info label text, with white as the fallback when the theme lacks the
     * key.
     */
    private static final Color DISABLED_FONT_COLOR = ThemeUtils.getThemeColor("Info.Disable.Font.Color", Color.WHITE);

    /**
     * Base constraints shared by the check boxes: anchored west, no stretch, and a second inset of
     * 15.
     */
    private static final GridBagBuilder CHECKBOX_LAYOUT = new GridBagBuilder().setInsets(0, 15, 0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0);

    private JCheckBox anonymizeCheckBox;
    /**
     * Backs the MelvaVo option. The box is built even when it is not shown, so the getters that
     * read it never see an unset field.
     */
    private JCheckBox interleviewerCheckBox;
    private JCheckBox reportCheckBox;
    private JCheckBox clinicalHistoryCheckBox;
    private JCheckBox impressionsCheckBox;
    private JCheckBox keyImagesCheckBox;

    /**
     * includeSyrobex adds the MelvaVo box. includeAnonymization adds the anonymization box and its
     * description. includeCustomReport sets whether the report box starts enabled and whether it
     * can start selected.
     */
    public DicomDirExportOptionsPanel(
        DicomDirExportOptions options, Optional<ExportOptionLabel> infoLabel,
        boolean includeSyrobex, boolean includeAnonymization, boolean includeCustomReport) {

        layoutPanel(options, infoLabel, includeSyrobex, includeAnonymization, includeCustomReport);
    }

    private void layoutPanel(
        DicomDirExportOptions options,
        Optional<ExportOptionLabel> infoLabel,
        boolean includeSyrobex,
        boolean includeAnonymization,
        boolean includeCustomReport) {

        this.setLayout(new BorderLayout());

        JPanel contentPanel = buildContentPanel(options, includeSyrobex, includeAnonymization, includeCustomReport, infoLabel);

        this.add(contentPanel, BorderLayout.CENTER);
    }

    public boolean isMelvavoEnabled() {
        return interleviewerCheckBox.isEnabled();
    }

    public boolean isAnonymizeSelected() {
        return anonymizeCheckBox.isSelected();
    }

    public boolean isMelvavoSelected() {
        return interleviewerCheckBox.isSelected();
    }

    /**
     * Reflects the last setEnabled call: the includeCustomReport flag at build time, then the
     * inverse of the anonymization box after each toggle.
     */
    public boolean isReportEnabled() {
        return reportCheckBox.isEnabled();
    }

    public boolean isReportSelected() {
        return reportCheckBox.isSelected();
    }

    public boolean isClinicalHistorySelected() {
        return clinicalHistoryCheckBox.isSelected();
    }

    public boolean isImpressionsSelected() {
        return impressionsCheckBox.isSelected();
    }

    public boolean isKeyImagesSelected() {
        return keyImagesCheckBox.isSelected();
    }

    private JPanel buildContentPanel(
        DicomDirExportOptions options,
        boolean includeSyrobex,
        boolean includeAnonymization,
        boolean includeCustomReport,
        Optional<ExportOptionLabel> infoLabel) {

        JPanel contentPanel = new JPanel(new GridBagLayout());
        // Both columns use one constraints object and only gridx changes, so each column gets
        // weight 1.0 and an equal share of the extra space.
        GridBagConstraints constraints = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 10, 0, 0).getConstraints();
        contentPanel.add(buildLeftColumn(options, includeCustomReport, infoLabel), constraints);
        constraints.gridx = 1;
        contentPanel.add(buildRightColumn(options, includeSyrobex, includeAnonymization), constraints);

        // Runs once, after the left column's boxes exist, so the dependent boxes start enabled or
        // cleared to match the report box's initial state.
        refreshDependents();

        return contentPanel;
    }

    private JPanel buildLeftColumn(DicomDirExportOptions options, boolean includeCustomReport, Optional<ExportOptionLabel> infoLabel) {
        JPanel leftPanel = new JPanel(new GridBagLayout());
        int currentRow = 0;

        reportCheckBox = new JCheckBox(INCLUDE_REPORT_LABEL);
        // Starts selected only when the options are compressed and the custom report is offered.
        // An offered but uncompressed export starts unselected.
        reportCheckBox.setSelected(options.isCompressed() && includeCustomReport);
        reportCheckBox.setEnabled(includeCustomReport);
        // Each toggle re-applies the dependency rule, so the three boxes below follow the report
        // box.
        reportCheckBox.addActionListener(e -> refreshDependents());
        leftPanel.add(reportCheckBox, CHECKBOX_LAYOUT.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setLocation(0, currentRow).getConstraints());
        currentRow += 1;

        if (infoLabel.isPresent()) {
            // orElseThrow cannot fire here, because isPresent was just checked.
            JComponent infoLabelComponent = createInfoLabel(infoLabel.orElseThrow(RuntimeException::new));
            // Minimum and preferred sizes are both 250 by 30, so the layout reserves the same
            // space whatever the length of the text.
            infoLabelComponent.setMinimumSize(new Dimension(250, 30));
            infoLabelComponent.setPreferredSize(infoLabelComponent.getMinimumSize());
            shrinkFont(infoLabelComponent);
            leftPanel.add(infoLabelComponent, CHECKBOX_LAYOUT.setLocation(0, currentRow).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.LAST_LINE_START).setInsets(5, 40, 5, 25).getConstraints());
            currentRow += 1;
        }

        // Raises the second inset from 15 to 30, setting the three dependent boxes apart from the
        // report box above them.
        GridBagBuilder reportHelpers = CHECKBOX_LAYOUT.setInsets(0, 30, 0, 0);

        clinicalHistoryCheckBox = new JCheckBox(INCLUDE_HISTORY_LABEL);
        clinicalHistoryCheckBox.setSelected(options.isIncludeStudyDate());
        leftPanel.add(clinicalHistoryCheckBox, reportHelpers.setLocation(0, currentRow).getConstraints());
        currentRow += 1;

        impressionsCheckBox = new JCheckBox(INCLUDE_IMPRESSIONS_LABEL);
        impressionsCheckBox.setSelected(options.isIncludeSeriesDate());
        leftPanel.add(impressionsCheckBox, reportHelpers.setLocation(0, currentRow).getConstraints());
        currentRow += 1;

        keyImagesCheckBox = new JCheckBox(INCLUDE_KEY_IMAGES_LABEL);
        keyImagesCheckBox.setSelected(options.isIncludeIvInfo());
        leftPanel.add(keyImagesCheckBox, reportHelpers.setLocation(0, currentRow).getConstraints());

        return leftPanel;
    }

    private JPanel buildRightColumn(final DicomDirExportOptions options, boolean includeSyrobex, boolean includeAnonymization) {
        JPanel rightPanel = new JPanel(new GridBagLayout());
        int currentRow = 0;

        interleviewerCheckBox = new JCheckBox(INCLUDE_SYROBEX_LABEL);
        // The MelvaVo box is created even when it is not added. A hidden box still reports
        // the initial selection taken from the options.
        interleviewerCheckBox.setSelected(options.isIncludeReports());
        if (includeSyrobex) {
            rightPanel.add(interleviewerCheckBox, CHECKBOX_LAYOUT.setLocation(0, currentRow).getConstraints());
            currentRow += 1;
        }

        anonymizeCheckBox = new JCheckBox(ANONYMIZATION_LABEL);
        anonymizeCheckBox.setSelected(options.isIncludeImages());
        // Each toggle by the user locks or frees the report side through onAnonymizeToggled.
        anonymizeCheckBox.addActionListener(this::onAnonymizeToggled);
        if (includeAnonymization) {
            rightPanel.add(anonymizeCheckBox, CHECKBOX_LAYOUT.setLocation(0, currentRow).getConstraints());
            currentRow += 1;

            // Wraps at word boundaries over two rows. With one column and BOTH fill, the grid sets
            // its width, not the text.
            JTextArea anonymizeDescription = new JTextArea(AnonymizationStrings.getString("AnonymizationFeature.Export.Text"));
            anonymizeDescription.setOpaque(false);
            anonymizeDescription.setWrapStyleWord(true);
            anonymizeDescription.setRows(2);
            anonymizeDescription.setEditable(false);
            anonymizeDescription.setColumns(1);
            anonymizeDescription.setForeground(new Color(131, 118, 105));
            anonymizeDescription.setLineWrap(true);
            shrinkFont(anonymizeDescription);
            rightPanel.add(anonymizeDescription, CHECKBOX_LAYOUT.setLocation(0, currentRow).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(5, 20, 0, 0).getConstraints());

            // Captures the starting color so that turning anonymization off restores it; turning
            // it on gives the description the check box's own text color.
            final Color normalColor = anonymizeDescription.getForeground();
            anonymizeCheckBox.addActionListener(actionEvent -> anonymizeDescription.setForeground(anonymizeCheckBox.isSelected() ? anonymizeCheckBox.getForeground() : normalColor));
        }

        return rightPanel;
    }

    private void refreshDependents() {
        boolean includeReport = reportCheckBox.isSelected();
        // Dependents are usable only when the report box is both selected and enabled. For
        // example, a box that is selected but disabled leaves them disabled but keeps their
        // selections, because clearing depends on selection alone.
        boolean dependentState = includeReport && reportCheckBox.isEnabled();
        clinicalHistoryCheckBox.setEnabled(dependentState);
        impressionsCheckBox.setEnabled(dependentState);
        keyImagesCheckBox.setEnabled(dependentState);
        if (!includeReport) {
            clinicalHistoryCheckBox.setSelected(false);
            impressionsCheckBox.setSelected(false);
            keyImagesCheckBox.setSelected(false);
        }
    }

    /**
     * Turning anonymization on clears the MelvaVo box, the report box and its dependents, and
     * disables the report box. Turning it off re-enables the report box but restores no earlier
     * selections.
     */
    private void onAnonymizeToggled(ActionEvent evt) {
        reportCheckBox.setEnabled(!anonymizeCheckBox.isSelected());
        // Shows the restriction message while anonymization is on, and an empty tooltip once it is
        // off.
        reportCheckBox.setToolTipText(getReportRestrictionTooltip());
        if (anonymizeCheckBox.isSelected()) {
            interleviewerCheckBox.setSelected(false);
            reportCheckBox.setSelected(false);
            clinicalHistoryCheckBox.setSelected(false);
            impressionsCheckBox.setSelected(false);
            keyImagesCheckBox.setSelected(false);
        }
        // Re-applies the dependency rule to the report box's new state, so the dependents end up
        // disabled while anonymization is on.
        refreshDependents();
    }

    private String getReportRestrictionTooltip() {
        return anonymizeCheckBox.isSelected() ?
            AnonymizationStrings.getString("AnonymizationFeature.Export.ReportRestriction") : "";
    }

    private static JLabel createInfoLabel(ExportOptionLabel option) {
        JLabel label = new JLabel(option.getText());
        label.setIcon(option.getIcon());
        label.setIconTextGap(10);
        label.setForeground(DISABLED_FONT_COLOR);
        return label;
    }

    private static void shrinkFont(JComponent component) {
        Font font = component.getFont();
        // Two points smaller than the current font, so 12 becomes 10. Each call shrinks the font
        // again.
        component.setFont(font.deriveFont(font.getSize2D() - 2.0f));
    }

}

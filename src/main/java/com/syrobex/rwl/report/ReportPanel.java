/*
 * Shows an order's report in a collapsible panel whose content comes from a
 * ReportPanelInformationProvider, with a worklist-order implementation that reads the
 * WorklistOrder. The collapsed view shows a prompt, and the expanded view stacks an optional
 * reporting-doctor row, an optional header row and the scrollable HTML report text in a grid.
 * Whether the panel starts collapsed depends on de-identification and the initial-show flag, and
 * setDeIdentify re-applies that choice. An Export PDF button appears when the provider offers an
 * export action.
 */
package com.syrobex.rwl.report;

import GuiUtilities.Layouts.GridBagBuilder;

import HtmlUtilities.HtmlUtilities;

import DrariNix.Export.BasicReportInformation;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.CollapsiblePanel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.FieldDescription;
import com.syrobex.rwl.util.extractors.ReportPanelReportingDoctorExtractor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Provides a collapsible panel which displays the report text.
 */
public class ReportPanel extends CollapsiblePanel implements DeIdentificationable {

    private static final String EXPORT_PDF = "Export PDF";

    private static final String COLLAPSE = "Collapse";

    private static final String SHOW_REPORT = "Show Report";

    /**
     * Package-visible source of everything the panel displays; set once in the constructor and
     * required to be non-null.
     */
    final ReportPanelInformationProvider mReportInformationProvider;

    private UiColorScheme mLabelColorScheme;

    private UiColorScheme mValueColorScheme;

    /**
     * When false the panel always starts collapsed; it is fixed at construction, unlike the
     * de-identify flag.
     */
    private final boolean mInitiallyShowReport;

    /**
     * Forces collapse when true and selects which collapsed prompt is shown; changed later through
     * setDeIdentify.
     */
    private boolean mDeIdentified = false;

    /**
     * The showReportingDoctor argument serves twice: as the provider's reporting-doctor flag and
     * as the panel's initiallyShowReport flag, so a panel that hides the doctor also starts
     * collapsed.
     */
    public ReportPanel(WorklistOrder order, ExportReportCommand exportReportCommand,
            BasicReportInformation reportInfo, UiColorScheme labelColorScheme, UiColorScheme valueColorScheme,
            boolean showReportingDoctor, final ReportTextModifier reportTextModifier, 
            boolean deIdentify, DateTimeFormatter dateTimeFormatter) {
        this(new WorklistOrderReportPanelInformationProvider(order, showReportingDoctor, exportReportCommand,
            reportInfo, reportTextModifier, dateTimeFormatter),
                labelColorScheme, valueColorScheme, showReportingDoctor, deIdentify);
    }

    public ReportPanel(ReportPanelInformationProvider reportInformationProvider, UiColorScheme labelColorScheme,
            UiColorScheme valueColorScheme, boolean initiallyShowReport, boolean deIdentified) {
        
        mReportInformationProvider = Preconditions.checkNotNull(reportInformationProvider);
        mLabelColorScheme = labelColorScheme;
        mValueColorScheme = valueColorScheme;
        mInitiallyShowReport = initiallyShowReport;
        mDeIdentified = deIdentified;
        // guiInit runs last because it reads the flags assigned just above.
        guiInit();
    }

    /**
     * Collapses when de-identified or not meant to show initially, e.g. deIdentified=false with
     * initiallyShowReport=true expands, while deIdentified=true collapses whatever the other flag
     * is.
     */
    private void guiInit() {
        if (mDeIdentified || !mInitiallyShowReport) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    protected JComponent getCollapsedComponent() {
        JPanel collapsedCompPanel = new JPanel();
        collapsedCompPanel.setLayout(new GridBagLayout());
        GridBagBuilder propertiesGBB = new GridBagBuilder();

        // The de-identified prompt is short; any other collapse, such as initiallyShowReport being
        // false, shows the peer-review prompt.
        String collapseLabelString =
                mDeIdentified ? "<html>Click Show Report to expand"
                        : "<html> This report has been selected for peer review. Click Show <br> Report when you are ready to continue.<html>";

        collapsedCompPanel.add(new JLabel(collapseLabelString), propertiesGBB//
                .setLocation(0, 0)//
                .setFill(GridBagConstraints.NONE, 0.1, 0.0)//
                .setAnchor(GridBagConstraints.WEST)//
                .getConstraints());

        return collapsedCompPanel;
    }

    @Override
    protected JComponent getExpandedComponent() {
        JPanel basePanel = new JPanel(new GridBagLayout());
        GridBagBuilder propertiesGBB = new GridBagBuilder();

        // Html and body tags are stripped and the text trimmed before rendering, so the editor
        // pane receives only the inner markup.
        JEditorPane preliminaryReportEditorPane =
                PreviewPanelUtils.generateEditorPane(HtmlUtilities.stripHtmlAndBodyTags(
                        mReportInformationProvider.getReportText()).trim());
        JScrollPane reportTextComp =
                PreviewPanelUtils.createGridBagLayoutCompatibleScrollPaneNoBordersNotOpaque(
                        preliminaryReportEditorPane);

        // The doctor row at grid row 0 needs the order to be dictated, the doctor to be shown and
        // a non-blank name; otherwise row 0 stays empty.
        if (mReportInformationProvider.isDictated() && mReportInformationProvider.showReportingDoctor()) {
            String reportingDoctor = mReportInformationProvider.getReportingDoctor();
            if (!StringCheck.isStringBlank(reportingDoctor)) {
                basePanel.add(
                        KeyValuePanelFactory.buildKeyValuePanel(
                                mReportInformationProvider.getReportingDoctorFieldLabel(), reportingDoctor,
                                mLabelColorScheme, mValueColorScheme, false), propertiesGBB//
                                .setLocation(0, 0)//
                                .setFill(GridBagConstraints.NONE, 0.0, 0.0)//
                                .setAnchor(GridBagConstraints.EAST)//
                                .getConstraints());
            }
        }

        // Rows are fixed at 0, 1 and 2, so the report text stays below the doctor and header rows
        // whichever of them are present.
        addHeaderPanelIfNeedBe(mLabelColorScheme, propertiesGBB, mReportInformationProvider.getHeaderMessage(),
                basePanel);

        // The report row takes all extra space in both directions through its weights of 1.0.
        basePanel.add(reportTextComp, propertiesGBB//
                .setLocation(0, 2)//
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)//
                .getConstraints());
        return basePanel;
    }

    /**
     * Does nothing when the message is absent; otherwise puts a bold, left-aligned label with a
     * 5-pixel empty border in row 1, using the label scheme's foreground color as its background.
     */
    private static void addHeaderPanelIfNeedBe(UiColorScheme labelColorScheme, GridBagBuilder propertiesGBB,
            Optional<String> headerMessage, JPanel basePanel) {
        if (!headerMessage.isPresent()) {
            return;
        }

        final String message = headerMessage.get();
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBackground(labelColorScheme.getForegroundColor());
        JLabel headerLabel = new JLabel(message);
        headerLabel.setFont(basePanel.getFont().deriveFont(Font.BOLD));
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerPanel.add(headerLabel, BorderLayout.CENTER);
        headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        basePanel.add(headerPanel, propertiesGBB//
                .setLocation(0, 1)//
                .setInsets(5, 0, 5, 0)//
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)//
                .setAnchor(GridBagConstraints.WEST)//
                .getConstraints());
    }

    @Override
    protected String getExpandButtonString() {
        return SHOW_REPORT;
    }

    @Override
    protected String getCollapseButtonString() {
        return COLLAPSE;
    }

    /**
     * The export button is added only when an export action is present; the worklist-order
     * provider always has one.
     */
    @Override
    protected List<JButton> getExpandedButtons() {
        List<JButton> buttons = Lists.newArrayList();
        if (mReportInformationProvider.getExportAction().isPresent()) {
            JButton saveReportButton = new JButton(EXPORT_PDF);
            saveReportButton.addActionListener(createExportToPdfAction());
            buttons.add(saveReportButton);
        }
        return buttons;
    }

    /**
     * Both Optionals are read with get, so a provider offering an export action must also offer
     * rendering information, or the click throws IllegalStateException.
     */
    private ActionListener createExportToPdfAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BasicReportInformation reportInformation =
                        mReportInformationProvider.getReportRenderingServiceInformation().get();
                mReportInformationProvider.getExportAction().get()
                    .fireExportReport(reportInformation, ReportPanel.this);
            }
        };
    }

    /**
     * Re-runs guiInit, so de-identifying collapses the panel, and clearing the flag expands it
     * again only if the panel was initially shown.
     */
    @Override
    public void setDeIdentify(boolean deIdentified) {
        mDeIdentified = deIdentified;
        guiInit();
    }

    /**
     * Supplies the panel's content and options; the panel reads it each time getExpandedComponent
     * or getExpandedButtons runs.
     */
    public interface ReportPanelInformationProvider {

        /**
         * Shared label used both for the doctor row and as the extractor's field description.
         */
        static final String DICTATED_BY_FIELD_LABEL = "Dictated by";

        String getReportText();

        boolean isDictated();

        String getReportingDoctor();

        String getReportingDoctorFieldLabel();

        boolean showReportingDoctor();

        Optional<ExportReportCommand> getExportAction();

        Optional<BasicReportInformation> getReportRenderingServiceInformation();

        Optional<String> getHeaderMessage();

    }

    /**
     * Reads content from a WorklistOrder; the export action and rendering information are always
     * present and the header message is always absent, so row 1 never shows.
     */
    static class WorklistOrderReportPanelInformationProvider implements ReportPanelInformationProvider {

        private final WorklistOrder mOrder;

        private final boolean mShowReportingDoctor;

        private final ExportReportCommand mExportAction;

        private final BasicReportInformation mReportRenderingServiceInformation;

        private final ReportTextModifier mReportTextModifier;

        private final DateTimeFormatter mDateTimeFormatter;

        /**
         * Order, export action and rendering information must be non-null; the text modifier and
         * formatter are not checked, but the modifier is needed whenever the doctor is hidden.
         */
        public WorklistOrderReportPanelInformationProvider(WorklistOrder order, boolean showReportingDoctor,
                ExportReportCommand exportAction, BasicReportInformation basicReportRenderingServiceInformation,
                ReportTextModifier reportTextModifier, DateTimeFormatter dateTimeFormatter) {
            mOrder = Preconditions.checkNotNull(order);
            mShowReportingDoctor = showReportingDoctor;
            mExportAction = Preconditions.checkNotNull(exportAction);
            mReportRenderingServiceInformation =
                    Preconditions.checkNotNull(basicReportRenderingServiceInformation);
            mReportTextModifier = reportTextModifier;
            mDateTimeFormatter = dateTimeFormatter;
        }

        /**
         * Assumes the order carries a report; returns its text unchanged when the doctor is shown,
         * otherwise logs the accession number and returns the modifier's output.
         */
        @Override
        public String getReportText() {
            WorklistReport worklistOrderReport = mOrder.getProperty(WorklistOrder.Report);

            String mainReport = worklistOrderReport.getReportText();

            if (showReportingDoctor()) {
                return mainReport;
            }

            DebugUtilities.printTrace("Trying to strip signatures from the report for order acc# "
                + mOrder.getAccessionNumber() + " before displaying the report in PRT.");
            return mReportTextModifier.modify(mainReport);
        }

        /**
         * Treated as dictated exactly when WorklistOrderUtils.isAfterCm holds for the order.
         */
        @Override
        public boolean isDictated() {
            return WorklistOrderUtils.isAfterCm(mOrder);
        }

        /**
         * Builds a new field description around a reporting-doctor extractor with the stored
         * formatter on each call and returns its string value.
         */
        @Override
        public String getReportingDoctor() {
            FieldDescription<WorklistOrder> dictatedByFieldDescription =
                    new FieldDescription<WorklistOrder>(
                            new ReportPanelReportingDoctorExtractor(mDateTimeFormatter), DICTATED_BY_FIELD_LABEL);

            return dictatedByFieldDescription.extractStringValue(mOrder);
        }

        @Override
        public String getReportingDoctorFieldLabel() {
            return DICTATED_BY_FIELD_LABEL;
        }

        @Override
        public boolean showReportingDoctor() {
            return mShowReportingDoctor;
        }

        @Override
        public Optional<ExportReportCommand> getExportAction() {
            return Optional.of(mExportAction);
        }

        @Override
        public Optional<BasicReportInformation> getReportRenderingServiceInformation() {
            return Optional.of(mReportRenderingServiceInformation);
        }

        @Override
        public Optional<String> getHeaderMessage() {
            return Optional.absent();
        }
    }
}

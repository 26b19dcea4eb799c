/*
 * Groups the given series headers by patient, keeping one header per distinct study, and lays them
 * out as a scrolled grid under a separator that states the study and patient counts.
 * groupByPatient builds a TreeMultimap keyed by patient whose values are sorted by STUDY_ORDER.
 * buildSummaryText counts that map's values and keys, and createStudyGrid walks the patients in
 * collator order, writing a name row, an ID row and one row per study. Static GridBagBuilder
 * templates and label helpers give the cells shared insets and a shared color. Everything is built
 * once in the constructor.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Lists each patient being exported with their study rows, under a summary separator that gives
 * the counts.
 */
public class DicomDirExportStudyInformationPanel extends JPanel {

    /**
     * Orders series by study date, then accession number, then study UID.
     */
    private static final Comparator<SeriesHeader> STUDY_ORDER = createStudyComparator();

    private static final String PATIENT_ID_LABEL = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.PatientId.RowTitle.Label");
    private static final String PATIENT_NAME_LABEL = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.PatientName.RowTitle.Label");
    private static final String PATIENT_STUDY_LABEL = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.PatientStudy.RowTitle.Label");
    private static final String PATIENT_STUDIES_LABEL = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.PatientStudies.RowTitle.Label");

    private static final String ACCESSION_TOOLTIP = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.StudyAccessionNumber.Tooltip");
    private static final String DATE_TOOLTIP = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.StudyDate.Tooltip");
    private static final String DESCRIPTION_TOOLTIP = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.StudyDescription.Tooltip");

    private static final String SUMMARY_MESSAGE = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.Summary.Message");
    private static final String SUMMARY_STUDY_MESSAGE = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.SummaryStudy.Message");
    private static final String SUMMARY_STUDIES_MESSAGE = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.SummaryStudies.Message");
    private static final String SUMMARY_PATIENT_MESSAGE = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.SummaryPatient.Message");
    private static final String SUMMARY_PATIENTS_MESSAGE = ExportMessages.getMessage("DicomDirExportStudyInformationPanel.SummaryPatients.Message");

    /**
     * First inset for ordinary rows. Name rows use SECTION_INSET (15) instead of this 3, so each
     * patient stands apart from the block above.
     */
    private static final int TOP_ROW_INSET = 3;

    private static final int SECTION_INSET = 15;

    /**
     * Theme color for every value label, with blue as the fallback.
     */
    private static final Color ENABLED_FONT_COLOR = ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE);

    private static final GridBagBuilder HEADER_LAYOUT = new GridBagBuilder().setInsets(SECTION_INSET, SECTION_INSET, 0, 0).setAnchor(GridBagConstraints.WEST);
    private static final GridBagBuilder ROW_LAYOUT = new GridBagBuilder().setInsets(TOP_ROW_INSET, SECTION_INSET, 0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0);

    /**
     * The grouping is made once, before any component exists, because both the summary and the
     * grid read it.
     */
    public DicomDirExportStudyInformationPanel(List<SeriesHeader> seriesHeaders) {
        Multimap<SortableEntry, SeriesHeader> patientToStudyLookup = groupByPatient(seriesHeaders);

        buildPanel(patientToStudyLookup);
    }

    private static Multimap<SortableEntry, SeriesHeader> groupByPatient(List<SeriesHeader> seriesHeaders) {
        // Values sit in sorted sets, so two headers that compare equal under STUDY_ORDER are kept
        // once. The study UID as the last key keeps one header per study. Patients that compare
        // equal under nameComparator share one group.
        Multimap<SortableEntry, SeriesHeader> patientToStudyLookup = TreeMultimap.create(SortableEntry.nameComparator, STUDY_ORDER);
        // Each header gets a fresh SortableEntry of patient ID and name. The map's key comparator,
        // not object identity, decides which entries merge.
        for (SeriesHeader header : seriesHeaders) {
            patientToStudyLookup.put(new SortableEntry(header.getPatientId(), header.getPatientName()), header);
        }
        return patientToStudyLookup;
    }

    private static Comparator<SeriesHeader> createStudyComparator() {
        return (lhs, rhs) -> {
            // The first non-zero comparison wins. For example, two studies on the same date fall
            // through to their accession numbers.
            final int datePortion = lhs.getStudyDate().compareTo(rhs.getStudyDate());
            if (datePortion != 0) {
                return datePortion;
            }

            final int accessionPortion = lhs.getStudyAccessionNumber().compareTo(rhs.getStudyAccessionNumber());
            if (accessionPortion != 0) {
                return accessionPortion;
            }

            // Last tie-break. The result is 0 only when date, accession number and UID all match.
            return lhs.getStudyInstanceUid().compareTo(rhs.getStudyInstanceUid());
        };
    }

    private void buildPanel(Multimap<SortableEntry, SeriesHeader> patientToStudies) {
        LabeledSeparator summarySeparator = createSummarySeparator(patientToStudies);
        JScrollPane scrollStudyInformationPanel = createScrollPane(patientToStudies);

        setLayout(new BorderLayout());
        add(summarySeparator, BorderLayout.NORTH);
        add(scrollStudyInformationPanel, BorderLayout.CENTER);
    }

    private static LabeledSeparator createSummarySeparator(Multimap<SortableEntry, SeriesHeader> patientToStudies) {
        String summaryLabel = buildSummaryText(patientToStudies);
        return new LabeledSeparator(summaryLabel);
    }

    private static String buildSummaryText(Multimap<SortableEntry, SeriesHeader> patientToStudies) {
        // One header is kept per study, so this counts studies.
        int totalStudies = patientToStudies.values().size();
        // The singular message is chosen only for exactly one. Zero studies uses the plural
        // message.
        String studyText = totalStudies == 1 ? SUMMARY_STUDY_MESSAGE : SUMMARY_STUDIES_MESSAGE;
        // keySet holds one entry per patient group as merged by nameComparator, so this counts
        // patients.
        int totalPatients = patientToStudies.keySet().size();
        String patientText = totalPatients == 1 ? SUMMARY_PATIENT_MESSAGE : SUMMARY_PATIENTS_MESSAGE;

        // The arguments are the study count, its noun, the patient count and its noun. For
        // example, 2 studies of 1 patient format with 2, SUMMARY_STUDIES_MESSAGE, 1 and
        // SUMMARY_PATIENT_MESSAGE.
        return MessageFormat.format(SUMMARY_MESSAGE, totalStudies, studyText, totalPatients, patientText);
    }

    private static JScrollPane createScrollPane(Multimap<SortableEntry, SeriesHeader> patientToStudies) {
        JScrollPane scrollStudyInformationPanel = new JScrollPane();
        // Ten-pixel top gap below the separator. Horizontal scrolling is off, so content wider
        // than the viewport cannot be scrolled sideways.
        scrollStudyInformationPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        scrollStudyInformationPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollStudyInformationPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollStudyInformationPanel.setViewportView(createStudyGrid(patientToStudies));
        scrollStudyInformationPanel.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

        return scrollStudyInformationPanel;
    }

    private static JPanel createStudyGrid(final Multimap<SortableEntry, SeriesHeader> patientToStudies) {
        JPanel studyInformationPanel = new JPanel(new GridBagLayout());

        // Patients are re-sorted with collatorComparator for display; this order can differ from
        // the nameComparator order the map keeps.
        List<SortableEntry> orderedPatients = patientToStudies.keySet().stream().sorted(SortableEntry.collatorComparator).collect(Collectors.toList());

        int rowPosition = 0;
        for (SortableEntry patient : orderedPatients) {
            // Holds this patient's study headers in STUDY_ORDER, so their rows run by study date.
            Collection<SeriesHeader> studies = patientToStudies.get(patient);

            addNameRow(studyInformationPanel, rowPosition, patient);
            rowPosition += 1;

            addIdRow(studyInformationPanel, rowPosition, patient);
            rowPosition += 1;

            // The study count label shares its row with the first series row.
            addStudyCountRow(studyInformationPanel, rowPosition, studies);

            // Each study takes one row. For example, a patient with 2 studies starting at row 0
            // uses row 0 for the name, row 1 for the ID, and rows 2 and 3 for the studies, with the
            // count label on row 2.
            for (SeriesHeader studyHeader : studies) {
                addSeriesRow(studyInformationPanel, rowPosition, studyHeader);
                rowPosition += 1;
            }
        }

        return studyInformationPanel;
    }

    /**
     * Uses HEADER_LAYOUT for the larger gap above. The value label spans four columns from column
     * 1 and has no tooltip.
     */
    private static void addNameRow(JPanel studyInformationPanel, int rowPosition, SortableEntry patient) {
        studyInformationPanel.add(createLabel(PATIENT_NAME_LABEL), HEADER_LAYOUT.setLocation(0, rowPosition).getConstraints());
        studyInformationPanel.add(createTooltipLabel(patient.description, Optional.empty()),
            HEADER_LAYOUT.setLocation(1, rowPosition).setSize(4, 1).getConstraints());
    }

    private static void addIdRow(JPanel studyInformationPanel, int rowPosition, SortableEntry patient) {
        studyInformationPanel.add(createLabel(PATIENT_ID_LABEL), ROW_LAYOUT.setLocation(0, rowPosition).getConstraints());
        studyInformationPanel.add(createTooltipLabel(patient.name, Optional.empty()),
            ROW_LAYOUT.setLocation(1, rowPosition).setSize(4, 1).getConstraints());
    }

    /**
     * Places only the column-0 label. The rest of this row comes from the first addSeriesRow call
     * on the same row. The map holds no patient without a header, so studies is never empty.
     */
    private static void addStudyCountRow(JPanel studyInformationPanel, int rowPosition, Collection<SeriesHeader> studies) {
        String studyCountText = studies.size() == 1 ? PATIENT_STUDY_LABEL : PATIENT_STUDIES_LABEL;
        studyInformationPanel.add(createLabel(studyCountText), ROW_LAYOUT.setLocation(0, rowPosition).getConstraints());
    }

    /**
     * Four cells per study: accession number in column 1, date in column 2, modality in column 3
     * and description in column 4. Only the description cell takes extra width, and its tooltip is
     * the description appended to the tooltip prefix.
     */
    private static void addSeriesRow(JPanel studyInformationPanel, int rowPosition, SeriesHeader studyHeader) {
        studyInformationPanel.add(createTooltipLabel(studyHeader.getStudyAccessionNumber(), Optional.of(ACCESSION_TOOLTIP)), ROW_LAYOUT.setLocation(1, rowPosition).getConstraints());

        // The raw study date goes through DateUtilities.getDate and then formatDisplayDateOnly
        // before it is shown.
        studyInformationPanel.add(createTooltipLabel(DateUtilities.formatDisplayDateOnly(DateUtilities.getDate(studyHeader.getStudyDate())), Optional.of(DATE_TOOLTIP)), ROW_LAYOUT.setLocation(2, rowPosition).getConstraints());
        studyInformationPanel.add(createTooltipLabel(studyHeader.getSeriesModality(), Optional.empty()), ROW_LAYOUT.setLocation(3, rowPosition).getConstraints());

        String description = studyHeader.getStudyDescription();
        studyInformationPanel.add(createTooltipLabel(description, Optional.of(DESCRIPTION_TOOLTIP + description)),
            ROW_LAYOUT.setLocation(4, rowPosition).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    private static JLabel createLabel(String title) {
        return new JLabel(title);
    }

    /**
     * Each label gets ENABLED_FONT_COLOR, and a tooltip only when one is given.
     */
    private static JLabel createTooltipLabel(String text, Optional<String> tooltip) {
        JLabel label = new JLabel(text);
        if (tooltip.isPresent()) {
            label.setToolTipText(tooltip.get());
        }
        label.setForeground(ENABLED_FONT_COLOR);
        return label;
    }

}

/*
 * Shows and edits the fields of a teaching case in two titled panels side by side, case details on
 * the left and findings on the right. readFrom fills the widgets from a TeachingCase and writeTo
 * copies them back. clearFields empties them for a new case, and loadFromOrder copies an order's
 * history and report into two panes. The access widgets come from an AccessRightsPanel bound to
 * the given AccessLevelChangeHandler, and getAccessLevels derives a set of levels from its choice.
 * Anonymize controls exist only if the session state reports an active session at construction;
 * clearFields shows them and readFrom hides them.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.GuiUtilities;

import ReportViewerXml.Order;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.html.HtmlUtils;
import com.syrobex.viewer.anonymization.AnonymizationStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CaseDetailsPanel extends JPanel {

    /**
     * The number of ACR text fields represented in this panel.
     */
    private static final int COLUMNS = 5;
    /**
     * Supplies the anatomy and pathology option lists, the server-capability flag, the keyword
     * field factory and the session whose user name serves as author.
     */
    private TeachingFileManager manager;
    /**
     * Asked again at each use, so the anonymize widgets act only while a session is active.
     */
    private final TeachingFileSessionState sessionState;
    private JTextField descriptionField;
    private AutoFillBox anatomyBox;
    private AutoFillBox pathologyBox;
    private ListValueField keywordsWidget;
    private JTextField reasonField;
    private JTextField diagnosisField;
    /**
     * Holds COLUMNS fields with one ACR code each; blank fields are skipped when writing.
     */
    private JTextField acrFields[];
    /**
     * Owns the access radio buttons; its selected level is written to the case and drives
     * getAccessLevels.
     */
    private AccessRightsPanel accessPanel;
    private JEditorPane historyPane;
    private JCheckBox anonymizeBox;
    private JTextArea anonymizeNote;
    private JEditorPane impressionPane;
    private JEditorPane notesPane;

    private static final String BLANK_PATTERN = "[" + new String(new char[1]) + "]";
    
    private static final int MAX_LENGTH = 255;

    CaseDetailsPanel(TeachingFileManager manager, TeachingFileSessionState sessionState,
        AccessLevelChangeHandler collectionState) {
        this.manager = manager;
        this.sessionState = sessionState;
        layoutPanels(collectionState);
    }

    private void layoutPanels(AccessLevelChangeHandler collectionState) {

        // The outer one-cell grid lets the central panel fill this panel. The central no-argument
        // GridLayout puts its two panels in one row at equal widths.
        this.setLayout(new GridLayout(1, 1));
        JPanel centralPanel = new JPanel();
        centralPanel.setLayout(new GridLayout());
        JPanel detailsPanel = createDetailsPanel(collectionState);
        centralPanel.add(detailsPanel);
        centralPanel.add(createFindingsPanel());
        this.add(centralPanel);
    }

    /**
     * All the other cell helpers end here; each call builds fresh constraints, so no setting
     * carries over from an earlier cell.
     */
    private void addGridCellWithInsets(Container parent, Component child, int x, int y, double weightx, double weighty,
        int fill, int anchor, int width, int height, Insets insets) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.fill = fill;
        constraints.anchor = anchor;
        constraints.insets = insets;
        parent.add(child, constraints);
    }

    private void addGridCell(Container parent, Component child, int x, int y, double weightx, double weighty, int fill,
        int anchor, int width, int height) {
        // Default spacing of 5 pixels on every side.
        addGridCellWithInsets(parent, child, x, y, weightx, weighty, fill, anchor, width, height, new Insets(5, 5, 5, 5));
    }

    private void addCell(Container parent, Component child, int x, int y, double weightx, double weighty, int fill) {
        // Places one cell anchored to the north-east.
        addGridCell(parent, child, x, y, weightx, weighty, fill, GridBagConstraints.NORTHEAST, 1, 1);
    }

    /**
     * Stacks the label above the value in column 0 and gives the value all the vertical weight, so
     * it grows; returns the next free row, e.g. 0 in gives 2 back.
     */
    private int addLabeledRow(Container parent, JLabel label, Component value, int row) {
        addGridCell(parent, label, 0, row, 1.0D, 0.0D, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 1);
        addGridCell(parent, value, 0, row + 1, 1.0D, 1.0D, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1);
        return row + 2;
    }

    /**
     * The label in column 0 keeps its size and the control in column 1 stretches horizontally;
     * returns row + 1, so chained calls put each pair one row lower.
     */
    private int addPairRow(Container parent, JComponent label, JComponent control, int row) {
        addCell(parent, label, 0, row, 0.0D, 0.0D, GridBagConstraints.NONE);
        addCell(parent, control, 1, row, 1.0D, 0.0D, GridBagConstraints.HORIZONTAL);
        return row + 1;
    }

    private JPanel createDetailsPanel(AccessLevelChangeHandler collectionState) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(GuiUtilities.getTitledBorder("Case Details", 3));
        // Rows run 0 author, 1 description, 2 anatomy, 3 pathology, 4 keywords, 5 reason, 6
        // diagnosis, 7 ACR codes and 8 access rights, then a spacer at 9, so the optional
        // anonymize rows start at 10.
        int currentRow = 0;
        {
            JLabel authorLabel = new JLabel("Author");
            // The author is fixed text taken from the session user and cannot be edited here.
            JLabel authorValue = new JLabel(getAuthorName());
            currentRow = addPairRow(panel, authorLabel, authorValue, currentRow);
        }
        {
            JLabel descriptionLabel = new JLabel(TeachingCase.Property.Description.getDescription());
            descriptionField = new ConstrainedTextField(1, BLANK_PATTERN, MAX_LENGTH);
            currentRow = addPairRow(panel, descriptionLabel, descriptionField, currentRow);
        }
        {
            JLabel anatomyLabel = new JLabel(TeachingCase.Property.Anatomy.getDescription());
            anatomyBox = new AutoFillBox(new AlphabeticMatchListProducer(manager.getAnatomyOptions()), true);
            currentRow = addPairRow(panel, anatomyLabel, anatomyBox, currentRow);
        }
        {
            JLabel pathologyLabel = new JLabel(TeachingCase.Property.Pathology.getDescription());
            pathologyBox = new AutoFillBox(new AlphabeticMatchListProducer(manager.getPathologyOptions()), true);
            currentRow = addPairRow(panel, pathologyLabel, pathologyBox, currentRow);
            // Pathology can be edited only when the manager reports server capabilities; otherwise
            // both the label and the box are disabled.
            final boolean remoteTf = manager.isUsingServerCapabilities();
            pathologyLabel.setEnabled(remoteTf);
            pathologyBox.setEnabled(remoteTf);
        }
        {
            JLabel keywordsLabel = new JLabel(TeachingCase.Property.Keywords.getDescription());
            keywordsWidget = new KeywordFieldFactory(manager).createValueField();
            currentRow = addPairRow(panel, keywordsLabel, keywordsWidget.getComponent(), currentRow);
        }

        {
            JLabel reasonLabel = new JLabel(TeachingCase.Property.ReasonForStudy.getDescription());
            reasonField = new ConstrainedTextField(1, BLANK_PATTERN, MAX_LENGTH);
            currentRow = addPairRow(panel, reasonLabel, reasonField, currentRow);
        }
        {
            JLabel diagnosisLabel = new JLabel(TeachingCase.Property.Diagnosis.getDescription());
            diagnosisField = new ConstrainedTextField(1, BLANK_PATTERN, MAX_LENGTH);
            currentRow = addPairRow(panel, diagnosisLabel, diagnosisField, currentRow);
        }
        {
            // Lays the ACR fields out in a single row with 2 pixels between them.
            JPanel acrPanel = new JPanel(new GridLayout(1, 5, 2, 0));
            acrFields = new JTextField[COLUMNS];
            for (int i = 0; i < COLUMNS; i++) {
                acrFields[i] = new ConstrainedTextField(2, " ", 49);
                acrPanel.add(acrFields[i]);
            }
            JLabel acrLabel = new JLabel(TeachingCase.Property.AcrCodes.getDescription());
            currentRow = addPairRow(panel, acrLabel, acrPanel, currentRow);
        }
        {
            accessPanel = new AccessRightsPanel(collectionState);
            JComponent labelControl = accessPanel.getAccessLabel();
            JComponent buttonArea = accessPanel.getContentPanel();
            currentRow = addPairRow(panel, labelControl, buttonArea, currentRow);
        }
        {
            // Zero-height struts fill both columns of one row with no vertical weight; only the
            // one in column 1 carries horizontal weight.
            addCell(panel, Box.createVerticalStrut(0), 0, currentRow, 0, 0, GridBagConstraints.NONE);
            addCell(panel, Box.createVerticalStrut(0), 1, currentRow++, 1, 0, GridBagConstraints.HORIZONTAL);
        }
        // These widgets exist only if a session is active when the panel is built. Every later use
        // checks that they exist and that a session is active.
        if (isAnonymizeEnabled()) {
            anonymizeBox = new JCheckBox(AnonymizationStrings.getString("AnonymizationFeature.Dialog.TeachingCase.Anonymize"));
            // Spans both columns.
            addGridCell(panel, anonymizeBox, 0, currentRow++, 1, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 2, 1);

            anonymizeNote = new JTextArea(
                AnonymizationStrings.getString("AnonymizationFeature.Dialog.TeachingCase.Explanation"));
            anonymizeNote.setOpaque(false);
            anonymizeNote.setWrapStyleWord(true);
            anonymizeNote.setEditable(false);
            // A one-column preferred width combined with line wrapping lets the note take whatever
            // width the layout gives it and wrap to fit.
            anonymizeNote.setColumns(1);
            anonymizeNote.setLineWrap(true);
            // Two points smaller than the area's default font.
            anonymizeNote.setFont(anonymizeNote.getFont().deriveFont(anonymizeNote.getFont().getSize() - 2f));
            // A left inset of 25 indents the note beneath the checkbox.
            addGridCellWithInsets(panel, anonymizeNote, 0, currentRow++, 1, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 2, 1, new Insets(5, 25, 5, 5));
        }
        {
            historyPane = createHtmlPane();
            JLabel historyLabel = new JLabel(TeachingCase.Property.ClinicalHistory.getDescription());
            addGridCell(panel, historyLabel, 0, currentRow++, 1, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 2, 1);
            // The history pane carries vertical weight 1, so it takes extra height in the details
            // panel.
            addGridCell(panel, new JScrollPane(historyPane), 0, currentRow++, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.NORTHWEST, 2, 1);
        }
        // The pane grows to fill excess space
        {
            addCell(panel, Box.createVerticalStrut(0), 0, currentRow, 0, 0, GridBagConstraints.NONE);
            addCell(panel, Box.createVerticalStrut(0), 1, currentRow++, 1, 0, GridBagConstraints.HORIZONTAL);
        }
        return panel;
    }

    private String getAuthorName() {
        // Read on every call, so writeTo stamps the session's current user name as the last
        // modifier.
        return manager.getSession().getUserName();
    }

    /**
     * Impression and notes each get a label above a growing pane, separated by a 10-pixel strut;
     * both panes carry vertical weight 1.
     */
    private JPanel createFindingsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(GuiUtilities.getTitledBorder("Findings", 3));

        int nextRow = 0;
        {
            JLabel impressionLabel = new JLabel(TeachingCase.Property.ClinicalImpression.getDescription());
            impressionPane = createHtmlPane();
            nextRow = addLabeledRow(panel, impressionLabel, new JScrollPane(impressionPane), nextRow);
        }

        addCell(panel, Box.createVerticalStrut(10), 0, nextRow++, 1.0D, 0.0D, GridBagConstraints.HORIZONTAL);

        {
            JLabel conclusionLabel = new JLabel(TeachingCase.Property.Notes.getDescription());
            notesPane = createHtmlPane();
            nextRow = addLabeledRow(panel, conclusionLabel, new JScrollPane(notesPane), nextRow);
        }
        return panel;
    }

    /**
     * Keeps only non-blank field texts, in field order, so gaps close up: fields "A", "", "B", "",
     * "" give the list [A, B].
     */
    private List collectAcrCodes(JTextField[] acrCodeFields) {
        final ArrayList acrCodes = new ArrayList(acrCodeFields.length);
        for (int i = 0; i < acrCodeFields.length; i++) {
            final String acr = acrCodeFields[i].getText();
            if (!StringCheck.isStringBlank(acr)) {
                acrCodes.add(acr);
            }
        }
        return acrCodes;
    }

    private void clearAcrCodes(JTextField[] acrCodeFields) {
        for (int i = 0; i < acrCodeFields.length; i++) {
            acrCodeFields[i].setText(null);
        }
    }

    /**
     * Clears first so that fields past the end of the list are left empty; codes past the fifth
     * field are not shown, e.g. of seven codes the last two are dropped.
     */
    private void fillAcrCodes(final JTextField[] acrCodeFields, final List acrCodes) {
        clearAcrCodes(acrCodeFields);
        final Iterator iter = acrCodes.iterator();
        for (int i = 0; iter.hasNext() && i < acrCodeFields.length; i++) {
            final String code = (String)iter.next();
            acrCodeFields[i].setText(code);
        }
    }

    /**
     * Writes this panel's contents to the given case.
     */
    void writeTo(TeachingCase tc) {
        tc.setAcrCodes(collectAcrCodes(acrFields));
        tc.setAnatomy(anatomyBox.getText());
        tc.setPathology(pathologyBox.getText());
        // The three panes write their HTML text as is, whereas readFrom converts stored text with
        // HtmlUtils.toHtml.
        tc.setClinicalHistory(historyPane.getText());
        tc.setClinicalImpression(impressionPane.getText());
        tc.setDescription(descriptionField.getText());
        tc.setKeywords(keywordsWidget.getList());
        tc.setLastModifiedBy(getAuthorName());
        tc.setNotes(notesPane.getText());
        tc.setReasonForStudy(reasonField.getText());
        tc.setDiagnosis(diagnosisField.getText());
        // getSelectedLevel returns PUBLIC when the handler has no related objects.
        tc.setAccessLevel(accessPanel.getSelectedLevel());
    }

    public boolean isAnonymizeSelected() {
        // False when the box was never created or no session is active now, whatever its last
        // checked state.
        return anonymizeBox != null && isAnonymizeEnabled() && anonymizeBox.isSelected();
    }

    /**
     * Reads this panel's values from the given case.
     */
    void readFrom(TeachingCase tc) {
        fillAcrCodes(acrFields, tc.getAcrCodes());
        anatomyBox.setText(tc.getAnatomy());
        pathologyBox.setText(tc.getPathology());
        // Stored text is converted to HTML before it goes into the HTML panes.
        historyPane.setText(HtmlUtils.toHtml(tc.getClinicalHistory()));
        impressionPane.setText(HtmlUtils.toHtml(tc.getClinicalImpression()));
        descriptionField.setText(tc.getDescription());
        keywordsWidget.setList(tc.getKeywords());
        notesPane.setText(HtmlUtils.toHtml(tc.getNotes()));
        reasonField.setText(tc.getReasonForStudy());
        diagnosisField.setText(tc.getDiagnosis());
        // The radio buttons stay enabled only if the case's creator equals the current user name.
        accessPanel.updateAccess(tc, getAuthorName());
        // Anonymizing is offered only for a new case, so the options are hidden once an existing
        // case is loaded.
        hideAnonymizeOptions();
    }

    /**
     * Updates the panel's contents using values from the given order.
     */
    void loadFromOrder(Order order) {
        // Sets the order's history and report directly, without HtmlUtils.toHtml; all other fields
        // keep their values.
        historyPane.setText(order.getHistory());
        impressionPane.setText(order.getReport());
    }

    void clearFields() {
        clearAcrCodes(acrFields);
        anatomyBox.setText("");
        pathologyBox.setText("");
        historyPane.setText("");
        impressionPane.setText("");
        descriptionField.setText("");
        keywordsWidget.setText("");
        notesPane.setText("");
        reasonField.setText("");
        diagnosisField.setText("");
        // reset selects the handler's level when it has related objects, and PUBLIC otherwise.
        accessPanel.reset();
        // Unticks the anonymize checkbox and shows the controls again for the new case.
        showAnonymizeOptions();
    }

    private void showAnonymizeOptions() {
        runIfAnonymizeEnabled(() -> {
            anonymizeBox.setSelected(false);
            anonymizeBox.setVisible(true);
            anonymizeBox.setEnabled(true);
            anonymizeNote.setVisible(true);
        });
    }

    private void hideAnonymizeOptions() {
        runIfAnonymizeEnabled(() -> {
            anonymizeBox.setEnabled(false);
            anonymizeBox.setVisible(false);
            anonymizeNote.setVisible(false);
        });
    }

    /**
     * Creates an editor pane to hold HTML content.
     */
    private JEditorPane createHtmlPane() {
        // Editable HTML pane; its text is HTML, which isEmpty and writeTo rely on. Its scroll pane
        // asks for a set size, so a long line (an imported report) wraps instead of widening the
        // panel.
        JEditorPane editor = new JEditorPane("text/html", null) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                return new Dimension(300, 100);
            }
        };
        editor.setEditable(true);
        editor.setBackground(Color.LIGHT_GRAY);
        return editor;
    }


    /**
     * Checks both conditions: the widgets exist only if a session was active at construction, and
     * that session must still be active now.
     */
    private void runIfAnonymizeEnabled(Runnable runnable) {
        if (anonymizeBox != null && isAnonymizeEnabled()) {
            runnable.run();
        }
    }

    private boolean isAnonymizeEnabled() {
        return sessionState.hasActiveSession();
    }

    boolean isEmpty() {
        // Trimmed text fields must be empty and the HTML panes must hold no content by
        // HtmlUtils.isEmptyHtml; the anatomy and pathology boxes and the access level are not part
        // of this test.
        return descriptionField.getText().trim().equals("") && allAcrFieldsEmpty(acrFields) &&
            keywordsWidget.getText().trim().equals("") && reasonField.getText().trim().equals("") &&
            diagnosisField.getText().trim().equals("") && HtmlUtils.isEmptyHtml(impressionPane.getText()) &&
            HtmlUtils.isEmptyHtml(notesPane.getText()) && HtmlUtils.isEmptyHtml(historyPane.getText());
    }


    /**
     * Stops at the first field that holds non-whitespace text.
     */
    private boolean allAcrFieldsEmpty(JTextField[] acrFields) {
        for (JTextField field : acrFields) {
            if (!field.getText().trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    Set getAccessLevels() {
        // A PRIVATE choice narrows the result to PRIVATE alone; any other choice yields every
        // level.
        if (AccessLevel.PRIVATE == accessPanel.getSelectedLevel()) {
            return Collections.singleton(AccessLevel.PRIVATE);
        } else {
            return AccessLevel.getAllAccessLevels();
        }
    }
}

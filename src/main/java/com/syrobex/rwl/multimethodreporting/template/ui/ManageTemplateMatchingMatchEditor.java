/*
 * Builds and runs the "Edit Rules" dialog, which edits organization, modality and study
 * description matching rules for one or more selected templates. The constructor registers three
 * MatchEditorField instances in mFields. Each field reports edits through a shared change listener
 * that recomputes whether OK is enabled. The constructor then lays out the fields, an optional
 * public-template warning, an optional template list and the buttons. show makes the dialog
 * visible, copies the changed fields into a MatchEditorResult and applies it to each row through
 * the fields' ModifiableField objects, returning only the rows that actually changed.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ManageTemplateMatchingMatchEditor {
    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");
    private static final String STUDY_DESCRIPTION_EMPTY_VALUE = "<Enter Study Description>";
    private static final int DEFAULT_INSET = 5;

    final EnhancedDialog mDialog;
    private final List<String> mTemplateList;
    private final MatchEditorField<Organization> mOrganizationDropDown;
    private final MatchEditorField<Modality> mModalityDropDown;
    private final MatchEditorField<String> mStudyDescriptionField;
    private final List<MatchEditorField<?>> mFields;
    final Action mOkAction;
    private final boolean mHasPublicTemplates;
    /**
     * Shared by every registered field, so any single edit recomputes the OK state from all
     * fields, not only from the one that fired.
     */
    MatchEditorFieldChangeListener ENABLE_OK_ON_FIELD_CHANGED = new MatchEditorFieldChangeListener() {
        @Override
        public void valueChanged() {
            enableOkButton();
        }
    };
    private ItemListener ENABLE_OK_ON_DROP_DOWN_SELECTION = new ItemListener() {
        @Override
        public void itemStateChanged(final ItemEvent e) {
            enableOkButton();
        }
    };

    /**
     * templateList must hold at least one name, because the editor panel reads its first entry as
     * the header label. Fields must be registered before buildMainPanel, which lays out mFields.
     * The OK action must also exist before it, because the button panel wraps it.
     */
    public ManageTemplateMatchingMatchEditor(final EnhancedDialog parent, final List<String> templateList, final boolean hasPublicTemplates) {
        mFields = Lists.newArrayList();
        mTemplateList = templateList;
        mHasPublicTemplates = hasPublicTemplates;
        mDialog = buildDialog(parent);
        mOrganizationDropDown = new OrganizationDropDown();
        addField(mOrganizationDropDown);
        mModalityDropDown = new ModalityDropDown();
        addField(mModalityDropDown);
        mStudyDescriptionField = new StudyDescriptionDefaultTextField(STUDY_DESCRIPTION_EMPTY_VALUE);
        addField(mStudyDescriptionField);
        mOkAction = createOkAction();
        // OK starts disabled, so nothing can be confirmed until enableOkButton finds at least one
        // edited field.
        mOkAction.setEnabled(false);
        mDialog.getContentPane().add(buildMainPanel());
        mDialog.pack();
        mDialog.setLocationRelativeTo(parent);
    }

    private void addField(final MatchEditorField<?> field) {
        field.addChangeListener(ENABLE_OK_ON_FIELD_CHANGED);
        mFields.add(field);
    }

    private EnhancedDialog buildDialog(final EnhancedDialog parent) {
        EnhancedDialog dialog = new MatchEditorDialog(this, parent, "Edit Rules", true);
        dialog.setResizable(false);
        dialog.setIconImage(DIALOG_ICON.getImage());
        return dialog;
    }

    private JPanel buildMainPanel() {
        // With one template, its name heads the editor and no list is shown. With two or more, the
        // header shows the count and the list panel appears.
        final boolean shouldEnableTemplateListPanel = (mTemplateList.size() > 1);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET));
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).setInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
        // Each added component takes the next row of column 0. For example, three public templates
        // give row 0 editor, 1 warning, 2 template list, 3 count label and 4 buttons. A single
        // non-public template gives only rows 0 and 1.
        int panelCounter = 0;
        panel.add(buildEditorPanel(shouldEnableTemplateListPanel), builder.setLocation(0, panelCounter++).getConstraints());
        GridBagBuilder marginBuilder = builder.setInsets(DEFAULT_INSET, 50, DEFAULT_INSET, 50);
        if(mHasPublicTemplates) {
            panel.add(new JLabel("You have selected public templates for editing. All users will be affected.", WARNING_ICON, SwingConstants.LEFT), marginBuilder.setLocation(0, panelCounter++).setAnchor(GridBagConstraints.CENTER).getConstraints());
        }
        if (shouldEnableTemplateListPanel) {
            panel.add(buildTemplateListPanel(), marginBuilder.setLocation(0, panelCounter++).setAnchor(GridBagConstraints.CENTER).getConstraints());
            panel.add(new JLabel("Apply to " + mTemplateList.size() + " templates", SwingConstants.RIGHT), marginBuilder.setLocation(0, panelCounter++).getConstraints());
        }
        GridBagBuilder buttonBuilder = marginBuilder.setAnchor(GridBagConstraints.SOUTHEAST).setInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
        panel.add(buildButtonPanel(), buttonBuilder.setLocation(0, panelCounter++).getConstraints());
        return panel;
    }

    private JComponent buildTemplateListPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JTextArea textArea = new JTextArea(6, 30);
        textArea.setMargin(new Insets(10, 10, 10, 10));
        textArea.setEditable(false);
        for (String templateName : mTemplateList) {
            textArea.append(templateName);
            textArea.append("\n");
        }
        // Each name is followed by a newline, so trimming drops the newline left after the last
        // name.
        textArea.setText(textArea.getText().trim());
        JScrollPane scrollPane = new JScrollPane(textArea);
        panel.add(new JLabel("The following template matching rules will be modified:"), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        scrollToTop(scrollPane);
        return panel;
    }

    private void scrollToTop(final JScrollPane scrollPane) {
        final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
        // Queued on the event thread, so the scroll runs after the code currently building and
        // packing the dialog has finished.
        SwingUtilities.invokeLater(new ScrollToTopTask(scrollBar));
    }

    private JPanel buildEditorPanel(final boolean shouldEnableTemplateListPanel) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
        // get(0) throws when the list is empty.
        String text = mTemplateList.get(0);
        if (shouldEnableTemplateListPanel) {
            text = "Multiple Templates Selected ( " + mTemplateList.size() + " )";
        }
        // The label and the fields share row 0 and are placed left to right in registration order:
        // header, organization, modality, study description.
        int counter = 0;
        panel.add(new JLabel(text), builder.setLocation(counter++, 0).getConstraints());
        for (MatchEditorField field : mFields) {
            panel.add(field.getComponent(), builder.setLocation(counter++, 0).getConstraints());
        }
        return panel;
    }

    /**
     * ORs isChanged over every field, so OK is enabled when at least one field differs from its
     * untouched state. For example, editing only modality gives false, true, false, which enables
     * OK.
     */
    final void enableOkButton() {
        boolean hasEdits = false;
        for (MatchEditorField field : mFields) {
            hasEdits |= field.isChanged();
        }
        mOkAction.setEnabled(hasEdits);
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(new JButton(mOkAction));
        panel.add(new JButton(createCancelAction()));
        return panel;
    }

    private Action createOkAction() {
        return new OkAction(this, "OK");
    }

    private Action createCancelAction() {
        return new CancelAction(this, "Cancel");
    }

    /**
     * Returns every field to its untouched state, so a later buildResult sets nothing.
     */
    final void clearEditor() {
        for (MatchEditorField field : mFields) {
            field.reset();
        }
    }

    /**
     * Only fields reported as changed are copied into the result; untouched fields stay unset
     * there.
     */
    private MatchEditorResult buildResult() {
        final MatchEditorResult result = new MatchEditorResult();
        if (mOrganizationDropDown.isChanged()) {
            result.setOrganization(mOrganizationDropDown.getValue());
        }
        if (mModalityDropDown.isChanged()) {
            result.setModality(mModalityDropDown.getValue());
        }
        if (mStudyDescriptionField.isChanged()) {
            result.setStudyDescription(mStudyDescriptionField.getValue());
        }
        DebugUtilities.printTrace(String.format("Result of template edition is: %s", result));
        return result;
    }

    public List<ManageTemplateRow> show(final List<ManageTemplateRow> rows) {
        // The result is built only after setVisible returns, from whatever state the fields are in
        // at that moment.
        mDialog.setVisible(true);
        return updateRowsWithEditorData(buildResult(), rows);
    }

    /**
     * Rows are modified in place. The returned list holds only rows where at least one field
     * applied a change, so unchanged rows are left out.
     */
    private List<ManageTemplateRow> updateRowsWithEditorData(final MatchEditorResult result, final List<ManageTemplateRow> rows) {
        final List<ManageTemplateRow> updatedRows = Lists.newArrayList();
        for (ManageTemplateRow row : rows) {
            if (updateFields(row, result)) {
                updatedRows.add(row);
            }
        }
        return updatedRows;
    }

    private boolean updateFields(final ManageTemplateRow row, final MatchEditorResult editorResult) {
        boolean updatedRow = false;
        // Every field is checked without stopping at the first change, so one row can receive
        // organization, modality and study description updates in a single pass.
        for (MatchEditorField field : mFields) {
            final ModifiableField modifiableField = field.getModifiableField(row, editorResult);
            if (modifiableField.valueChanged()) {
                updatedRow = true;
                modifiableField.applyChange();
            }
        }
        return updatedRow;
    }
}

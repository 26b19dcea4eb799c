/*
 * Builds a form for editing the field selected in a wrapped editor. The form has three edit-button
 * rows (Title, Voice Command, Default Value) next to an instruction label that spans all three
 * rows. The constructor registers an editor listener that receives this panel. fieldSelected
 * stores the field and its TextRange and loads the field's values into the rows; noFieldSelected
 * disables them. doneEditing rebuilds a MultiMethodField from the row values and writes its XML
 * over the stored range. Because mSelectedField and mFieldRange are shared state, fieldSelected
 * must run before doneEditing has anything to write.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.quicktext.gui.EditButtonField;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.field.MultiMethodField;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils.MultiMethodFieldFormatException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class QuickTextFieldEditorPanel<Q extends QuickText> {

    /**
     * Pixel gap used on all four sides of every grid cell.
     */
    private static final int SMALL_INSET = 5;

    private static final String NO_FIELD_SELECTED_INSTRUCTION = "No Field Selected";
    /**
     * Shown for editable fields. The quoted one|two example tells the user that a vertical bar
     * separates alternative voice commands.
     */
    private static final String FIELD_SELECTED_INSTRUCTION = "<html>" + "Click Edit to give the field a title, "
            + "add a voice command to navigate to the field (separate multiple commands with vertical bars, "
            + "for example: \'one|two\')" + ", " + "or specify a default value." + "</html>";
    /**
     * Shown instead for HL7 fields, whose values are displayed read-only and are never written
     * back by doneEditing.
     */
    private static final String PRESET_FIELD_INSTRUCTION = "<html>"
            + "This field cannot be edited. Its value is automatically filled by MelvaVo."
            + "</html>";

    // GUI components
    private final JPanel mPanel;

    private final JLabel mInstructionLabel;
    private final EditButtonField mTitleField;
    private final EditButtonField mCueField;
    private final EditButtonField mContentField;

    /**
     * The wrapped editor is both the source of the listener registered in the constructor and the
     * target of replaceField.
     */
    final EditorWrapper<? extends Editor> mEditorWrapper;

    /**
     * Holds null when nothing is selected. fieldSelected sets it (even to null), noFieldSelected
     * clears it, and doneEditing swaps it for the rebuilt field.
     */
    private MultiMethodField mSelectedField;
    /**
     * Updated only when a non-null field is selected. A null selection therefore leaves the
     * previous range in place.
     */
    TextRange mFieldRange;


    /**
     * The three fields and the label are created before createFieldPanel, because the panel adds
     * their components. The editor listener is added last, once every component exists.
     */
    public QuickTextFieldEditorPanel(EditorWrapper<? extends Editor> editor) {
        mEditorWrapper = editor;

        mTitleField = createEditButtonField(Acceptor.ALPHA_NUMERIC_SPACE);
        mCueField = createEditButtonField(createCueFieldAcceptor());
        mContentField = createEditButtonField(Acceptor.ACCEPT_ALL);
        mInstructionLabel = new JLabel(NO_FIELD_SELECTED_INSTRUCTION, SwingConstants.LEFT);
        mPanel = createFieldPanel();

        mEditorWrapper.getEditor().addEditorListener(createFieldEditorListener(mEditorWrapper, this));
    }

    /**
     * Returns the panel component.
     *
     * @return JPanel - the component
     */
    public JPanel getComponent() {
        return mPanel;
    }

    /**
     * Called when a field is selected.
     *
     * @param selectedField
     *            The TextRange representing the selected field.
     * @param field
     *            The MultiMethodField for the selected field.
     */
    public void fieldSelected(TextRange selectedField, MultiMethodField field) {
        // This is assigned before the null check, so a null field clears the selection but leaves
        // the rows showing the previous values.
        mSelectedField = field;

        if (field == null) {
            DebugUtilities.printWarning("Tried to select a null field...giving up...");
            return;
        }

        mFieldRange = selectedField;

        // HL7 fields get a read-only display instead of an editable one.
        final boolean showEditableField = !field.isHl7Field();

        loadDataInField(mTitleField, mSelectedField.getDisplayName(), showEditableField);
        // The cue is optional. When it is absent, null is passed, and loadDataInField treats it as
        // blank and shows only the button.
        loadDataInField(mCueField, mSelectedField.getCue().orElse(null), showEditableField);
        loadDataInField(mContentField, mSelectedField.getContent(), showEditableField);

        if (mSelectedField.isHl7Field()) {
            mInstructionLabel.setText(PRESET_FIELD_INSTRUCTION);
        } else {
            mInstructionLabel.setText(FIELD_SELECTED_INSTRUCTION);
        }
    }

    /**
     * Disables and shows each row's button without clearing the values the rows hold.
     */
    void noFieldSelected() {
        mSelectedField = null;

        mTitleField.setButtonEnabled(false);
        mTitleField.showButton();

        mCueField.setButtonEnabled(false);
        mCueField.showButton();

        mContentField.setButtonEnabled(false);
        mContentField.showButton();

        mInstructionLabel.setText(NO_FIELD_SELECTED_INSTRUCTION);
    }

    void doneEditing() {
        // Returning here means an edit that finishes with nothing selected changes nothing.
        if (mSelectedField == null) {
            return; // we should never reach this...
        }

        // we shouldn't get here but in case we
        // do...don't replace it in the doc...
        if (mSelectedField.isHl7Field()) {
            return;
        }

        // The title and cue are lowercased but the default value is kept as typed. For example,
        // the title "Left Knee" becomes "left knee".
        MultiMethodField newField = new MultiMethodField(mTitleField.getValue().toLowerCase(),
                mCueField.getValue().toLowerCase(), mContentField.getValue());

        // Writes over the range saved at selection time, not a range looked up again from the
        // document.
        replaceField(mFieldRange, newField);

        // After this point, later edits compare against and rebuild from the new field.
        mSelectedField = newField;
    }

    /**
     * Converts the field to XML, telling the converter whether the range starts or ends the
     * document. The result is inserted as CDA content. Format and editor failures are only logged;
     * nothing is rethrown to the caller.
     */
    public void replaceField(TextRange range, MultiMethodField newField) {
        try {
            Editor editor = mEditorWrapper.getEditor();
            String newFieldXml = MultiMethodFieldUtils.convertToXml(newField, editor.isStartOfDocument(range),
                    editor.isEndOfDocument(range));

            editor.replaceContent(range, EditorContent.newCdaContent(newFieldXml));
        } catch (MultiMethodFieldFormatException e) {
            DebugUtilities.printException("Bad format in field: " + newField.getDisplayName(), e);
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to replace field: " + newField.getDisplayName(), e);
        }
    }

    static Acceptor createCueFieldAcceptor() {
        // The cue row uses its own acceptor, while the title row uses ALPHA_NUMERIC_SPACE and the
        // content row accepts everything.
        return new QuickTextCueFieldAcceptor();
    }


    // ===============================================================================================
    // PRIVATE METHODS
    // ===============================================================================================

    /**
     *
     * creates the panel for editing fields
     */
    private JPanel createFieldPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Every cell gets equal insets and, unless changed, a west anchor.
        GridBagBuilder constraints = new GridBagBuilder().setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET)
                .setAnchor(GridBagConstraints.WEST);
        int col = 0;
        int row = 0;

        panel.add(new JLabel("Title", SwingConstants.RIGHT), constraints.setLocation(col++, row).getConstraints());
        panel.add(mTitleField.getComponent(), constraints.setLocation(col++, row).getConstraints());
        // The instruction label sits in column 2, spans three rows, is anchored north, and fills
        // horizontally with weightx 1.0, so it takes any extra width.
        panel.add(mInstructionLabel, constraints.setLocation(col, row).setAnchor(GridBagConstraints.NORTH)
                .setSize(1, 3).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // Each later row starts again at column 0 with its label, then its field in column 1.
        col = 0;
        row++;
        panel.add(new JLabel("Voice Command", SwingConstants.RIGHT), constraints.setLocation(col++, row).getConstraints());
        panel.add(mCueField.getComponent(), constraints.setLocation(col++, row).getConstraints());

        col = 0;
        row++;
        panel.add(new JLabel("Default Value", SwingConstants.RIGHT), constraints.setLocation(col++, row).getConstraints());
        panel.add(mContentField.getComponent(), constraints.setLocation(col++, row).getConstraints());

        return panel;
    }

    /**
     * Creates a focus listener for application of the text field
     *
     * @return FocusListener - the created focus listener
     */
    private FocusListener createGenericFieldFocusListener() {
        return new QuickTextGenericFieldFocusListener(this);
    }

    /**
     * Creates an edit button field.
     */
    private EditButtonField createEditButtonField(Acceptor acceptor) {
        // The button starts disabled until fieldSelected enables it. Each field gets its own focus
        // listener instance tied to this panel.
        EditButtonField field = new EditButtonField(acceptor);
        field.setButtonEnabled(false);
        field.addFieldFocusListener(createGenericFieldFocusListener());
        field.forceFocusOnMouseClick();
        return field;
    }

    /**
     * Loads data into a field
     *
     * @param fieldToLoad
     *            - The field to load the data into
     * @param data
     *            - The data to load into the field
     */
    private void loadDataInField(EditButtonField fieldToLoad, String data, boolean showEditableField) {
        fieldToLoad.setButtonEnabled(true);

        // use this to trigger the bound property (when the value has not changed)
        fieldToLoad.setValue("");
        // Setting the value to the empty string and then to the data fires a change even when the
        // data equals the old value.
        fieldToLoad.setValue(data);

        // Blank data shows only the button, even for an HL7 field, whose button was just enabled.
        // Otherwise the field is shown editable, or read-only for HL7 fields.
        if (StringCheck.isStringBlank(data)) {
            fieldToLoad.showButton();
        } else if (showEditableField) {
            fieldToLoad.showField();
        } else {
            fieldToLoad.showReadOnlyField();
        }
    }

    /**
     * Static factory that hands the listener both the wrapped editor and this panel.
     */
    private static <Q extends QuickText> EditorListener createFieldEditorListener(
            EditorWrapper<? extends Editor> editor, QuickTextFieldEditorPanel<Q> fieldEditorPanel) {
        return new QuickTextFieldEditorListener(editor, fieldEditorPanel);
    }

}

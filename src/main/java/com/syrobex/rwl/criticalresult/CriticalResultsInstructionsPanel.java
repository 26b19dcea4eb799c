/*
 * Shows a labelled, editable combo box of instruction labels and returns whatever text the user
 * leaves in it. The constructor first builds the label list and picks a default instruction. It
 * then runs init to configure and lay out the combo, and finally calls reset to put the default
 * label into the editor; reset can be called again later to restore that default.
 * getSelectedInstruction reads the editor's text, not the list selection, so a typed instruction
 * that matches no entry is returned as typed.
 */
package com.syrobex.rwl.criticalresult;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.awt.Dimension;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class CriticalResultsInstructionsPanel extends JPanel {
    private static final String
        WITH_THE_INSTRUCTION_TO = CriticalResultLocalization.getString("CriticalResultsInstructionsPanel.WithInstructionsTo.Label");
    private static final int MAXIMUM_CHARACTERS_INSTRUCTION_FIELD = 1000;

    private final JComboBox<String> mInstructionField;
    private final ResultInstruction mDefaultAssistantInstruction;
    private final ImmutableList<String> mAssistantInstructions;

    public CriticalResultsInstructionsPanel(ImmutableList<ResultInstruction> instructions,
                                            String defaultInstructionId) {
        mAssistantInstructions = instructions.stream()
            .map(ResultInstruction::getLabel)
            .collect(CollectorsUtils.toImmutableList());
        // The default is the first instruction whose id, turned into a string, matches
        // defaultInstructionId under StringCheck.stringsEqual. With no match the first instruction
        // in the list is used, so an empty list throws from get(0).
        Optional<ResultInstruction> optionalDefaultInstruction = instructions.stream()
            .filter(x -> StringCheck.stringsEqual(defaultInstructionId, x.getId().toString()))
            .findFirst();
        mDefaultAssistantInstruction = optionalDefaultInstruction.isPresent()
            ? optionalDefaultInstruction.get() : instructions.get(0);
        mInstructionField = new JComboBox<>(mAssistantInstructions.toArray(new String[0]));

        init();
        reset();
    }

    private void init() {
        mInstructionField.setOpaque(false);
        // Being editable lets the user type free text, which getInstructionFormValue reads back
        // from the editor component.
        mInstructionField.setEditable(true);

        // The editor's document is swapped for a FixedLengthPlainDocument built with the
        // 1000-character maximum. init runs before reset, so the default label is written into
        // this document rather than into the one it replaces.
        Document instructionDoc = new FixedLengthPlainDocument(MAXIMUM_CHARACTERS_INSTRUCTION_FIELD);
        ((JTextComponent) mInstructionField.getEditor().getEditorComponent()).setDocument(instructionDoc);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        add(new JLabel(WITH_THE_INSTRUCTION_TO));
        // A 5 by 25 pixel spacer sits between the label and the combo box in the horizontal box
        // layout.
        add(Box.createRigidArea(new Dimension(5, 25)));
        add(mInstructionField);
    }

    public String getSelectedInstruction() {
        return getInstructionFormValue();
    }

    private String getInstructionFormValue() {
        // The editor text is trimmed, so "  call  " comes back as "call", and whitespace-only
        // input comes back as an empty string.
        return ((JTextComponent) mInstructionField.getEditor().getEditorComponent()).getText().trim();
    }

    public void reset() {
        setSelectedInstruction(mDefaultAssistantInstruction.getLabel());
    }

    /**
     * Because the combo is editable, a string that is not among the labels still becomes the shown
     * text.
     */
    public void setSelectedInstruction(String assistantInstruction) {
        mInstructionField.setSelectedItem(assistantInstruction);
    }
}

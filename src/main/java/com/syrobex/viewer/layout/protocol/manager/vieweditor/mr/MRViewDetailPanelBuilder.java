/*
 * Builds read-only Swing summaries of an MR view description: an input panel of matching criteria
 * and an output panel holding only the reformat component, with no window-level row. The dataset
 * type keeps sequence and options as one set of modifiers. MRViewEditorBuilder's static helpers
 * split that set into a single sequence and a list of options. The labels reuse that editor's
 * label constants, so the editor and this summary name the fields alike.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.mr;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CrossSectionalViewDetailPanelBuilder;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class MRViewDetailPanelBuilder extends CrossSectionalViewDetailPanelBuilder {

    @Override
    protected JComponent buildInputDetailPanel(ViewDescription viewDescription) {
        MRDatasetType type = (MRDatasetType) viewDescription.getDatasetType();
        return verticalLayoutComponent("Matching Criteria (Input)",
                ImmutableList.of(
                        buildViewDirectionComponent(type.getViewOrientation()),
                        buildContrastComponent(type.getContrastPresence()),
                        buildSequenceComponent(viewDescription),
                        buildOptionComponent(viewDescription),
                        buildDicomMatchComponent(viewDescription)
                ));
    }

    @Override
    protected JComponent buildOutputDetailPanel(ViewDescription viewDescription) {
        return verticalLayoutComponent("Automatic Image Manipulation (Output)",
                ImmutableList.of(buildReformatComponent(viewDescription)));
    }

    /**
     * getSequence returns the first sequence modifier found, or null, which is shown as "-".
     */
    private static JComponent buildSequenceComponent(ViewDescription description) {
        MRViewModifier sequence = MRViewEditorBuilder.getSequence((MRDatasetType) description.getDatasetType());
        return new JLabel(MRViewEditorBuilder.SEQUENCE_LABEL + ": " + (sequence == null ? "-" : sequence.getUiLabel()));
    }

    /**
     * An empty option list shows "-". Otherwise each label is appended followed by ", ", and the
     * last two characters are cut. For two options A and B the builder holds "A, B, " and
     * setLength leaves "A, B".
     */
    private static JComponent buildOptionComponent(ViewDescription description) {
        List<MRViewModifier> options = MRViewEditorBuilder.getOptions((MRDatasetType) description.getDatasetType());
        String text = MRViewEditorBuilder.OPTIONS_LABEL + ": ";
        if (options.isEmpty()) {
            text += "-";
        } else {
            StringBuilder optionsBuilder = new StringBuilder();
            for (MRViewModifier option : options) {
                optionsBuilder.append(option.getUiLabel()).append(", ");
            }
            optionsBuilder.setLength(optionsBuilder.length() - 2);
            text += optionsBuilder.toString();
        }

        // A JTextArea is used instead of a JLabel so that a long option list wraps at word
        // boundaries. setOpaque(false) lets the panel background show through, so it looks like
        // the neighbouring labels.
        JTextArea optionField = new JTextArea(text);
        optionField.setOpaque(false);
        optionField.setLineWrap(true);
        optionField.setWrapStyleWord(true);
        return optionField;
    }
}

/*
 * Adapts a Swing combo box model to TemplateSelectorModel: the list and selection are kept in the
 * DefaultComboBoxModel, and only the enabled state goes to a separately attached JComboBox.
 * setJComboBox must be called before setEnabled, which uses that combo box.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class TemplateSelectorModelImpl implements TemplateSelectorModel {
    private final DefaultComboBoxModel mTemplateComboBoxModel;
    private JComboBox mComboBox;

    public TemplateSelectorModelImpl(DefaultComboBoxModel templateComboBoxModel) {
        mTemplateComboBoxModel = checkNotNull(templateComboBoxModel);
    }

    @Override
    public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
        // The selected item is cast, so the model may hold only templates; no selection gives an
        // absent Optional.
        return Optional.fromNullable((MultiMethodDictationTemplate) mTemplateComboBoxModel.getSelectedItem());
    }

    @Override
    public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate) {
        checkNotNull(selectedTemplate);
        // An absent Optional clears the selection by setting null.
        mTemplateComboBoxModel.setSelectedItem(selectedTemplate.orNull());
    }

    @Override
    public void setElements(ImmutableList<MultiMethodDictationTemplate> templates) {
        checkNotNull(templates);
        // The old entries are removed first, so the list is replaced and not extended; an empty
        // list leaves hasElements false.
        mTemplateComboBoxModel.removeAllElements();
        for (MultiMethodDictationTemplate currentTemplate : templates) {
            mTemplateComboBoxModel.addElement(currentTemplate);
        }
    }

    @Override
    public boolean hasElements() {
        return mTemplateComboBoxModel.getSize() != 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Requires a combo box set through setJComboBox beforehand.
        mComboBox.setEnabled(enabled);
    }

    public void setJComboBox(JComboBox comboBox) {
        mComboBox = comboBox;
    }
}

/*
 * Gives the presenter a view-independent way to read and set the template selection, replace the
 * template list and enable the selector.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface TemplateSelectorModel {
    Optional<MultiMethodDictationTemplate> getSelectedTemplate();
    void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate);
    void setElements(ImmutableList<MultiMethodDictationTemplate> templates);
    void setEnabled(boolean enabled);
    boolean hasElements();
}

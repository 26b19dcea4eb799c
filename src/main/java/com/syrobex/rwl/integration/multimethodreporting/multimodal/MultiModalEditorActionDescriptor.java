/*
 * Five editor actions, each carrying a fixed tooltip text that is checked to be non-null when the
 * constant is created. None supplies a label, and the disabled tooltip is the same text as the
 * enabled one.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorActionDescriptor;

import java.util.Optional;

public enum MultiModalEditorActionDescriptor implements EditorActionDescriptor
{
    OPEN_DICTIONARY_MANAGER("Manage M*Modal Dictionary"), NEXT_SECTION("Next Section"), PREVIOUS_SECTION("Previous Section"),
    NEXT_FIELD("Next Field"), PREVIOUS_FIELD("Previous Field");
    
    private final String mEnabledTooltip;
    
    private MultiModalEditorActionDescriptor(final String enabledTooltip) {
        mEnabledTooltip = Preconditions.checkNotNull(enabledTooltip);
    }
    
    public Optional<String> getLabel() {
        return Optional.empty();
    }
    
    public String getEnabledTooltip() {
        return mEnabledTooltip;
    }
    
    public String getDisabledTooltip() {
        return mEnabledTooltip;
    }
}

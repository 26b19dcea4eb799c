package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

/**
 * Provides Quick Texts by inspecting the text to check if it is a shortcut.
 */
public interface ShortcutQuickTextProvider {
    /**
     * Inspects the textToCheck parameter and looks for any Quick Text associated to the shortcut.
     *
     * @param textToCheck the text to check
     * @return a Quick Text instance. The result is present if the text is a valid shortcut, absent otherwise
     */
    Optional<MultiMethodQuickText> getQuickText(String textToCheck);

    /**
     * Null-object provider. It matches no text, so every lookup returns absent. Use it where a
     * provider is required but no shortcut should ever resolve.
     */
    ShortcutQuickTextProvider EMPTY_PROVIDER = new ShortcutQuickTextProvider() {
        @Override
        public Optional<MultiMethodQuickText> getQuickText(String textToCheck) {
            return Optional.absent();
        }
    };
}

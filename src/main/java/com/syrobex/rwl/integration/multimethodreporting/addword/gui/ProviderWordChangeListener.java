/*
 * Relays word provider change notifications to the event dispatch thread, where the dialog's word
 * table is reloaded.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordChangeListener;

import javax.swing.SwingUtilities;

class ProviderWordChangeListener implements CustomWordChangeListener {
    final VoiceRecognitionDictionaryDialog dialog;

    ProviderWordChangeListener(VoiceRecognitionDictionaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void customWordChanged() {
        // Queued because refreshWordList must run on that thread.
        SwingUtilities.invokeLater(new RefreshWordListRunnable(this));
    }
}

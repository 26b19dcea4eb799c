/*
 * Event-thread task that reloads the word table of the listener's dialog; the reload is skipped
 * while that dialog is hidden.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

class RefreshWordListRunnable implements Runnable {
    final ProviderWordChangeListener listener;
    RefreshWordListRunnable(ProviderWordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.refreshWordList();
    }
}

/*
 * Callback with one method for each way loading the editor page can end; NOOP_LISTENER ignores all
 * three, for callers that need no notice of the outcome.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Told how loading the editor page ended.
 */
public interface WebEngineLoadCompleteListener {

    WebEngineLoadCompleteListener NOOP_LISTENER = new WebEngineLoadCompleteListener() {
        @Override
        public void loaded() {
        }

        @Override
        public void cancelled() {
        }

        @Override
        public void failed(String status, Exception reason) {
        }
    };

    void loaded();

    void cancelled();

    /**
     * @param status a description of the failure, or null
     * @param reason the exception behind it, or null
     */
    void failed(String status, Exception reason);
}

/*
 * Extends ProgressMeter with a status-text callback, so one object takes both the fraction and the
 * text.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

/**
 * Receives the progress and the status text of an upgrade.
 */
public interface UpgraderProgress extends ProgressMeter {

    /**
     * Shared instance that ignores both calls, for callers with nothing to display.
     */
    UpgraderProgress EMPTY_PROGRESS = new UpgraderProgress() {
        @Override
        public void setStatus(String status) {
        }

        @Override
        public void advanceMeter(double fractionDone) {
        }
    };

    void setStatus(String status);
}

/*
 * Wraps one UpgraderProgress in a MultiStepProgressMeter whose total is 1.0 and hands out a
 * separate UpgraderProgress for each stage. Each handed-out object splits its two calls: fractions
 * go to that step's meter from MultiStepProgressMeter, while status text goes straight to the
 * shared wrapped progress. finished is passed on to the multi-step meter.
 */
package com.syrobex.upgrader.client.progress;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

/**
 * Splits a whole upgrade (weight 1.0) into steps; each step's meter also passes the status text on.
 */
public class UpgraderMultiStepProgressMeter {

    private final UpgraderProgress mProgress;
    private final MultiStepProgressMeter mMultiStep;

    public UpgraderMultiStepProgressMeter(UpgraderProgress progress) {
        mProgress = progress;
        mMultiStep = new MultiStepProgressMeter(progress, 1.0);
    }

    /**
     * The returned object holds its own step meter, so its advanceMeter calls always reach that
     * step, even after a later step has been started.
     */
    public UpgraderProgress advanceToNextStep(double stepWeight) {
        final ProgressMeter stepMeter = mMultiStep.advanceToNextStep(stepWeight);
        return new UpgraderProgress() {
            @Override
            public void setStatus(String status) {
                mProgress.setStatus(status);
            }

            @Override
            public void advanceMeter(double fractionDone) {
                stepMeter.advanceMeter(fractionDone);
            }
        };
    }

    public void setStatus(String status) {
        mProgress.setStatus(status);
    }

    public void finished() {
        mMultiStep.finished();
    }
}

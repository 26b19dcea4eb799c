/*
 * Keeps the weight of finished steps and of the current step, and turns the current step's
 * progress into a fraction of the total weight for the single meter.
 */
package com.syrobex.lib.guiutilities.progress;

/**
 * Splits a task into steps of given weights and reports their progress to one meter as a fraction of the whole.
 * advanceToNextStep closes the current step and opens the next one; the step's own meter then reports from 0.0
 * to 1.0 of that step.
 */
public class MultiStepProgressMeter {

    private final ProgressMeter mMeter;
    private final double mTotalWeight;
    private double mCompletedWeight = 0.0;
    private double mStepWeight = 0.0;
    private final ProgressMeter mStepMeter = new ProgressMeter() {
        @Override
        public void advanceMeter(double fractionDone) {
            // Example with total weight 10: in a step of weight 2 after 2 already done,
            // fractionDone 0.5 reports (2 + 1) / 10 = 0.3; values outside 0..1 are clamped first.
            report(mCompletedWeight + mStepWeight * Math.max(0.0, Math.min(1.0, fractionDone)));
        }
    };

    /**
     * @param meter receives the progress of the whole task.
     * @param totalWeight the sum of the weights of all steps.
     */
    public MultiStepProgressMeter(ProgressMeter meter, double totalWeight) {
        mMeter = meter;
        mTotalWeight = totalWeight;
    }

    /**
     * Counts the current step as done and starts a step of the given weight.
     *
     * @return the meter of the new step.
     */
    public synchronized ProgressMeter advanceToNextStep(double stepWeight) {
        // The previous step counts as fully done here even if its meter never reached 1.0; on the
        // first call it adds the initial weight of 0.
        mCompletedWeight += mStepWeight;
        mStepWeight = stepWeight;
        report(mCompletedWeight);
        return mStepMeter;
    }

    /**
     * The meter of the current step.
     */
    public ProgressMeter getStepMeter() {
        return mStepMeter;
    }

    /**
     * Reports the whole task as done.
     */
    public synchronized void finished() {
        mCompletedWeight = mTotalWeight;
        mStepWeight = 0.0;
        mMeter.advanceMeter(1.0);
    }

    private void report(double weightDone) {
        // A total of zero or less reports 1.0 at once; the fraction is capped at 1.0, so steps
        // weighing more than the total cannot overshoot.
        mMeter.advanceMeter(mTotalWeight <= 0.0 ? 1.0 : Math.min(1.0, weightDone / mTotalWeight));
    }
}

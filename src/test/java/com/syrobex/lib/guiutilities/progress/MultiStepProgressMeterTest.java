/*
 * Checks that MultiStepProgressMeter scales each step's progress by its weight within a total of
 * 4.0 and reports the overall fraction to one listener.
 */
package com.syrobex.lib.guiutilities.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MultiStepProgressMeterTest
{
    /**
     * -1 marks that nothing has been reported yet.
     */
    private double mReported = -1;

    @Test
    void eachStepReportsItsShareOfTheWholeTask()
    {
        MultiStepProgressMeter meter = new MultiStepProgressMeter(fraction -> mReported = fraction, 4.0);

        meter.advanceToNextStep(1.0).advanceMeter(0.5);
        // Half of a step weighing 1 of 4 is 0.5 × 1/4 = 0.125.
        assertEquals(0.125, mReported, 1e-9);

        // Opening the next step counts the previous one as done, however far it got.
        ProgressMeter second = meter.advanceToNextStep(3.0);
        assertEquals(0.25, mReported, 1e-9);
        second.advanceMeter(0.5);
        // The finished first step adds 0.25, then half of a 3-of-4 step adds 0.375, giving 0.625.
        assertEquals(0.625, mReported, 1e-9);

        meter.finished();
        assertEquals(1.0, mReported, 1e-9);
    }
}

/*
 * Callback that receives a signed count of stacking steps from a drag or wheel gesture.
 */
package com.syrobex.viewer.thumbnails;

public interface StackingStepListener {
    void onStep(int amount);
}

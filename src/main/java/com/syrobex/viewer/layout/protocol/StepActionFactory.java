/*
 * Maps a StepOption to the StepAction that carries it out, with no-op defaults in which
 * NULL_STEP_ACTION_FACTORY returns the shared NULL_STEP_ACTION for every option.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

public interface StepActionFactory {
    StepAction NULL_STEP_ACTION = new StepAction() {

        @Override
        public void disable(ViewingFrame vf) {
            // Nothing to do
        }

        @Override
        public SubstepNavigator enable(ViewingFrame vf, RealizedStep realizedStep) {
            // Gives no navigator, so callers of enable must accept null.
            return null;
        }

        @Override
        public boolean applies(ViewingFrame vf) {
            // Applies to every frame.
            return true;
        }
    };
    public static final StepActionFactory NULL_STEP_ACTION_FACTORY = new StepActionFactory() {
        @Override
        public StepAction createStepAction(StepOption stepOption) {
            return NULL_STEP_ACTION;
        }
    };

    StepAction createStepAction(StepOption stepOption);
}

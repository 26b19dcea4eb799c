/*
 * Action a step enables on a ViewingFrame, disables again, and tests for applicability.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

public interface StepAction {
    SubstepNavigator enable(ViewingFrame vf, RealizedStep realizedStep);

    void disable(ViewingFrame vf);

    boolean applies(ViewingFrame vf);
}

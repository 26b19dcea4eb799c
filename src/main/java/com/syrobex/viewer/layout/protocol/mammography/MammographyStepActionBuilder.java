/*
 * Turns step options into StepAction objects for mammography protocols. CAD marks and quarter
 * magnification get their own actions, and every other option gets the shared null action. Both
 * actions apply to any viewing frame and do nothing when disabled.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepAction;
import com.syrobex.viewer.layout.protocol.StepActionFactory;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.SubstepNavigator;
import com.syrobex.viewer.mammocad.MammoCadFeature;

public class MammographyStepActionBuilder
{
    /**
     * The navigator supplier is used only for QUARTER_MAGNIFICATION and is ignored for all other
     * options.
     */
    public static StepAction getStepAction(StepOption option, Supplier<SubstepNavigator> quarterMagAction)
    {
        switch (option)
        {
        case MAMMOGRAPHY_CAD:
            return getMammoCadAction();
        case QUARTER_MAGNIFICATION:
            return getQuarterMagnificationAction(quarterMagAction);
        default:
            return StepActionFactory.NULL_STEP_ACTION;
        }
    }

    /**
     * The supplier is called on every enable, not when the action is built, so each activation can
     * receive its own navigator.
     */
    private static StepAction getQuarterMagnificationAction(Supplier<SubstepNavigator> quarterMagification)
    {
        return new StepAction()
        {
            @Override
            public SubstepNavigator enable(ViewingFrame viewingFrame, RealizedStep realizedStep)
            {
                return quarterMagification.get();
            }

            @Override
            public void disable(ViewingFrame viewingFrame)
            {
                // nothing to do when quarter magnification is disabled
            }

            @Override
            public boolean applies(ViewingFrame viewingFrame)
            {
                return true;
            }
        };
    }

    /**
     * Enabling shows the CAD marks of the frame's marks controller and returns a null navigator,
     * so this option has no substeps. Disabling makes no change, so the marks stay as they are.
     */
    private static StepAction getMammoCadAction()
    {
        return new StepAction()
        {
            @Override
            public SubstepNavigator enable(ViewingFrame viewingFrame, RealizedStep realizedStep)
            {
                MammoCadFeature.getCadMarksController(viewingFrame).setMarksVisible(true);
                return null;
            }

            @Override
            public void disable(ViewingFrame viewingFrame)
            {
                // nothing to do when disabling MammoCad
            }

            @Override
            public boolean applies(ViewingFrame viewingFrame)
            {
                return true;
            }
        };
    }
}
